/*
 * Maps PastTrip objects to and from rows of the tb_past_trips SQLite table through BaseDAO. values
 * flattens a trip into ContentValues covering all 32 data columns, fromCursor rebuilds a trip from
 * the current cursor row, and findAllTripsBetweenDates hands a where clause to the inherited
 * findAll to list one user's trips whose end_time falls in a range. Positions, addresses, fares,
 * the fare breakdown, segments, tariff and issue fields are all kept as text, so any structure
 * inside them is handled outside this class; only the review flag is an INTEGER column and the
 * saved and rejected flags are BOOLEAN.
 */
package briteto.ecsion.com.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvatra.db.CursorUtils;
import com.fenvatra.db.dao.BaseDAO;
import com.fenvatra.db.dao.DAOException;

import java.util.List;

import briteto.ecsion.com.db.model.PastTrip;

public class PastTripDao extends BaseDAO<PastTrip> {

    public static final String TABLE_NAME = "tb_past_trips";
    /**
     * Each constant is used in three places, the CREATE_TABLE text, fromCursor and values, so a
     * column name is changed in one spot here; tables already created keep the old name, though.
     * The fields are not final, yet CREATE_TABLE captures their values once at class load, so
     * reassigning one at run time splits the schema text from the two mapping methods.
     */
    public static String START_POSITION = "start_position";
    public static String END_POSITION = "end_position";
    public static String APP_OS = "app_os";
    public static String APP_VERSION = "app_version";
    public static String START_ADDRESS = "start_address";
    public static String END_ADDRESS = "end_address";
    public static String START_TIME = "start_time";
    public static String END_TIME = "end_time";
    public static String TOTAL_TIME = "total_time";
    public static String ISFARE_REVIEWED = "isfare_reviewed";
    public static String RIDER_FARE_ISSUES = "rider_fare_issues";
    public static String CUSTOMER_FARE_ISSUES = "customer_fare_issues";
    public static String START_DATE_ONLY = "start_date_only";
    /**
     * UUID and UID name separate columns; the date-range query filters on uid alone.
     */
    public static String UUID = "uuid";
    public static String UID = "uid";
    public static String CAR_NAME = "car_name";
    public static String CITY_NAME = "city_name";
    public static String CAR_ID = "car_id";
    public static String CITY_ID = "city_id";
    public static String FARE = "fare";
    public static String TOTAL_FARE = "total_fare";
    public static String UBER_FARE = "uber_fare";
    public static String TOLLS = "tolls";
    public static String TRIP_DISTANCE = "trip_distance";
    public static String TRIP_SEGMENTS = "trip_segments";
    public static String SURGE_PRICING = "surge_pricing";
    public static String FARE_TYPE = "fare_type";
    public static String FLAT_FARE_ID = "flat_fare_id";
    public static String FARE_BREAKDOWN = "fare_breakdown";
    public static String TARIFF = "tariff";
    public static String IS_SAVED = "is_saved";
    public static String IS_REJECTED = "is_rejected";


    /**
     * Column order here differs from the constant list and from values, which does no harm because
     * writes and reads address columns by name. IF NOT EXISTS keeps an existing table as it is, so
     * a column added here is absent on any device whose table already exists, and SQLite rejects
     * writes that name a missing column. The _id key is generated by SQLite and is neither read
     * nor written by this class.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ISFARE_REVIEWED + " INTEGER,"
            + START_TIME + " TEXT,"
            + END_TIME + " TEXT,"
            + START_DATE_ONLY + " TEXT,"
            + TOTAL_TIME + " TEXT,"
            + TOTAL_FARE + " TEXT,"
            + START_POSITION + " TEXT,"
            + END_POSITION + " TEXT,"
            + APP_OS + " TEXT,"
            + APP_VERSION + " TEXT,"
            + END_ADDRESS + " TEXT,"
            + UUID + " TEXT,"
            + UID + " TEXT,"
            + CAR_NAME + " TEXT,"
            + CITY_NAME + " TEXT,"
            + CAR_ID + " TEXT,"
            + CITY_ID + " TEXT,"
            + RIDER_FARE_ISSUES + " TEXT,"
            + CUSTOMER_FARE_ISSUES + " TEXT,"
            + TOLLS + " TEXT,"
            + FARE_TYPE + " TEXT,"
            + IS_SAVED + " BOOLEAN,"
            + IS_REJECTED + " BOOLEAN,"
            + TARIFF + " TEXT,"
            + FLAT_FARE_ID + " TEXT,"
            + FARE + " TEXT,"
            + UBER_FARE + " TEXT,"
            + FARE_BREAKDOWN + " TEXT,"
            + TRIP_DISTANCE + " TEXT,"
            + SURGE_PRICING + " TEXT,"
            + TRIP_SEGMENTS + " TEXT,"
            + START_ADDRESS + " TEXT"
            + ");";

    public PastTripDao(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public PastTrip findByPrimaryKey(Long id) throws DAOException {
        return null;
    }

    @Override
    public void delete(Long id) throws DAOException {

    }

    @Override
    public boolean exists(Long id) throws DAOException {
        return false;
    }

    /**
     * Rows are matched on uid and their end_time, not start_time or start_date_only, is compared
     * inclusively at both ends. Since end_time is TEXT, the comparison follows string order, so
     * fromDate and toDate must use the same fixed-width format as the stored values: a trip ending
     * exactly at toDate is included, but an unpadded 9 sorts after 10. A null argument becomes the
     * literal word null inside the quotes and so matches only that text.
     */
    public List<PastTrip> findAllTripsBetweenDates(String uid,String fromDate, String toDate) {
        return findAll("where uid = '" + escapeSql(uid) + "' AND end_time BETWEEN '" + escapeSql(fromDate) + "' AND '"
                + escapeSql(toDate) + "'");
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public PastTrip fromCursor(Cursor c) {
        // Reads back all 32 data columns that values writes, so a field added to one method must
        // be added to the other or it vanishes on a round trip. The review flag is read with the
        // integer extractor to match its INTEGER column, and the saved and rejected flags, stored
        // as 1 or 0, with the boolean extractor. Columns are fetched by name, so the cursor's
        // column order does not matter.
        PastTrip pastTrip = new PastTrip();
        pastTrip.setUuid(CursorUtils.extractStringOrNull(c, UUID));
        pastTrip.setUid(CursorUtils.extractStringOrNull(c, UID));
        pastTrip.setApp_version(CursorUtils.extractStringOrNull(c, APP_VERSION));
        pastTrip.setApp_os(CursorUtils.extractStringOrNull(c, APP_OS));
        pastTrip.setStart_position(CursorUtils.extractStringOrNull(c, START_POSITION));
        pastTrip.setEnd_position(CursorUtils.extractStringOrNull(c, END_POSITION));
        pastTrip.setEnd_time(CursorUtils.extractStringOrNull(c, END_TIME));
        pastTrip.setStart_time(CursorUtils.extractStringOrNull(c, START_TIME));
        pastTrip.setStart_address(CursorUtils.extractStringOrNull(c, START_ADDRESS));
        pastTrip.setEnd_address(CursorUtils.extractStringOrNull(c, END_ADDRESS));
        pastTrip.setFare_break_down(CursorUtils.extractStringOrNull(c, FARE_BREAKDOWN));
        pastTrip.setFare_type(CursorUtils.extractStringOrNull(c, FARE_TYPE));
        pastTrip.setTotal_fare(CursorUtils.extractStringOrNull(c, TOTAL_FARE));
        pastTrip.setFare(CursorUtils.extractStringOrNull(c, FARE));
        pastTrip.setUber_fare(CursorUtils.extractStringOrNull(c, UBER_FARE));
        pastTrip.setFlat_fare_id(CursorUtils.extractStringOrNull(c, FLAT_FARE_ID));
        pastTrip.setTotal_time(CursorUtils.extractStringOrNull(c, TOTAL_TIME));
        pastTrip.setTrip_distance(CursorUtils.extractStringOrNull(c, TRIP_DISTANCE));
        pastTrip.setTrip_segments(CursorUtils.extractStringOrNull(c, TRIP_SEGMENTS));
        pastTrip.setSurge_pricing(CursorUtils.extractStringOrNull(c, SURGE_PRICING));
        pastTrip.setTolls(CursorUtils.extractStringOrNull(c, TOLLS));
        pastTrip.setIsfare_reviewed(CursorUtils.extractIntegerOrNull(c, ISFARE_REVIEWED));
        pastTrip.setSaved(CursorUtils.extractBoolean(c, IS_SAVED));
        pastTrip.setRejected(CursorUtils.extractBoolean(c, IS_REJECTED));
        pastTrip.setRider_fare_issues(CursorUtils.extractStringOrNull(c, RIDER_FARE_ISSUES));
        pastTrip.setCustomer_fare_issues(CursorUtils.extractStringOrNull(c, CUSTOMER_FARE_ISSUES));
        pastTrip.setTariff(CursorUtils.extractStringOrNull(c, TARIFF));
        pastTrip.setStart_date_only(CursorUtils.extractStringOrNull(c, START_DATE_ONLY));
        pastTrip.setCar_name(CursorUtils.extractStringOrNull(c, CAR_NAME));
        pastTrip.setCity_name(CursorUtils.extractStringOrNull(c, CITY_NAME));
        pastTrip.setCar_id(CursorUtils.extractStringOrNull(c, CAR_ID));
        pastTrip.setCity_id(CursorUtils.extractStringOrNull(c, CITY_ID));
        return pastTrip;
    }

    @Override
    public ContentValues values(PastTrip obj) {
        // Writes every data column except _id, which SQLite assigns on insert. ContentValues keeps
        // each value's Java type, and SQLite stores the Boolean saved and rejected flags as 1 or
        // 0; every other value lands in a TEXT column except the review flag.
        ContentValues values = new ContentValues();
        values.put(PastTripDao.START_ADDRESS, obj.getStart_address());
        values.put(PastTripDao.RIDER_FARE_ISSUES, obj.getRider_fare_issues());
        values.put(PastTripDao.CUSTOMER_FARE_ISSUES, obj.getCustomer_fare_issues());
        values.put(PastTripDao.FARE_BREAKDOWN, obj.getFare_break_down());
        values.put(PastTripDao.TARIFF, obj.getTariff());
        values.put(PastTripDao.END_ADDRESS, obj.getEnd_address());
        values.put(PastTripDao.ISFARE_REVIEWED, obj.getIsfare_reviewed());
        values.put(PastTripDao.APP_OS, obj.getApp_os());
        values.put(PastTripDao.APP_VERSION, obj.getApp_version());
        values.put(PastTripDao.UBER_FARE, obj.getUber_fare());
        values.put(PastTripDao.FARE, obj.getFare());
        values.put(PastTripDao.TOTAL_FARE, obj.getTotal_fare());
        values.put(PastTripDao.TOTAL_TIME, obj.getTotal_time());
        values.put(PastTripDao.END_TIME, obj.getEnd_time());
        values.put(PastTripDao.START_TIME, obj.getStart_time());
        values.put(PastTripDao.START_DATE_ONLY, obj.getStart_date_only());
        values.put(PastTripDao.SURGE_PRICING, obj.getSurge_pricing());
        values.put(PastTripDao.UUID, obj.getUuid());
        values.put(PastTripDao.UID, obj.getUid());
        values.put(PastTripDao.CAR_NAME, obj.getCar_name());
        values.put(PastTripDao.FARE_TYPE, obj.getFare_type());
        values.put(PastTripDao.CITY_NAME, obj.getCity_name());
        values.put(PastTripDao.TOLLS, obj.getTolls());
        values.put(PastTripDao.TRIP_DISTANCE, obj.getTrip_distance());
        values.put(PastTripDao.TRIP_SEGMENTS, obj.getTrip_segments());
        values.put(PastTripDao.IS_SAVED, obj.isSaved());
        values.put(PastTripDao.IS_REJECTED, obj.isRejected());
        values.put(PastTripDao.FLAT_FARE_ID, obj.getFlat_fare_id());
        values.put(PastTripDao.CAR_ID, obj.getCar_id());
        values.put(PastTripDao.CITY_ID, obj.getCity_id());
        values.put(PastTripDao.START_POSITION, obj.getStart_position());
        values.put(PastTripDao.END_POSITION, obj.getEnd_position());

        return values;
    }
}
