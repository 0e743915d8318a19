/*
 * Stores ManualFare records in the tb_manual_fare SQLite table through BaseDAO and fetches one
 * user's records within a range. values and fromCursor map the five text columns one to one, and
 * findAllTripsBetweenDates builds a where clause that the inherited findAll runs against this same
 * table.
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

import briteto.ecsion.com.db.model.ManualFare;

public class ManualFareDao extends BaseDAO<ManualFare> {
    public static final String TABLE_NAME = "tb_manual_fare";


    public static String DATE = "date";
    public static String TIME = "time";
    public static String FARE = "fare";
    public static String UBER_FARE = "uber_fare";
    public static String UID = "uid";


    /**
     * Every data column is TEXT, both fares included, so numeric sorting or arithmetic on them
     * needs a conversion first.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + UID + " TEXT,"
            + DATE + " TEXT,"
            + TIME + " TEXT,"
            + UBER_FARE + " TEXT,"
            + FARE + " TEXT"
            + ");";


    public ManualFareDao(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public ManualFare findByPrimaryKey(Long id) throws DAOException {
        return null;
    }

    @Override
    public void delete(Long id) throws DAOException {

    }

    /**
     * The range is tested on the time column, not on date. BETWEEN is inclusive at both ends and
     * compares TEXT as strings, so bounds work only if stored values sort as text in time order:
     * fixed-width 09 comes before 10, but unpadded 9 sorts after 10. A null argument is
     * concatenated as the word null inside the quotes, so it matches only that literal text, never
     * a SQL NULL.
     */
    public List<ManualFare> findAllTripsBetweenDates(String userId, String startDate, String endDate) {
        return findAll("where uid = '" + escapeSql(userId) + "' AND time BETWEEN '" + escapeSql(startDate) + "' AND '"
                + escapeSql(endDate) + "'");
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public boolean exists(Long id) throws DAOException {
        return false;
    }

    @Override
    public ManualFare fromCursor(Cursor c) {
        // Columns are fetched by name, so their order in the cursor is irrelevant; _id is not
        // carried into the model.
        ManualFare manualFare = new ManualFare();
        manualFare.setUid(CursorUtils.extractStringOrNull(c, UID));
        manualFare.setDate(CursorUtils.extractStringOrNull(c, DATE));
        manualFare.setTime(CursorUtils.extractStringOrNull(c, TIME));
        manualFare.setFare(CursorUtils.extractStringOrNull(c, FARE));
        manualFare.setUberFare(CursorUtils.extractStringOrNull(c, UBER_FARE));
        return manualFare;
    }

    @Override
    public ContentValues values(ManualFare obj) {
        // These five keys mirror fromCursor exactly; a field added to one method but not the other
        // is lost on a round trip.
        ContentValues values = new ContentValues();

        values.put(ManualFareDao.UID, obj.getUid());
        values.put(ManualFareDao.DATE, obj.getDate());
        values.put(ManualFareDao.TIME, obj.getTime());
        values.put(ManualFareDao.FARE, obj.getFare());
        values.put(ManualFareDao.UBER_FARE, obj.getUberFare());

        return values;
    }
}
