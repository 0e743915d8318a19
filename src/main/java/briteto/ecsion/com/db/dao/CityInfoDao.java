/*
 * Maps CityModel objects to and from rows of the tb_city_info SQLite table for the BaseDAO
 * superclass. CREATE_TABLE defines the schema, values turns a model into ContentValues for
 * writing, and fromCursor rebuilds a model from the current cursor row. Every column, json
 * included, is stored and read as plain text, so any parsing of the cars or flat fares data
 * happens outside this class.
 */
package briteto.ecsion.com.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvatra.db.CursorUtils;
import com.fenvatra.db.dao.BaseDAO;
import com.fenvatra.db.dao.DAOException;

import briteto.ecsion.com.db.model.CityModel;

public class CityInfoDao extends BaseDAO<CityModel> {

    public static final String TABLE_NAME = "tb_city_info";
    /**
     * These column names are public but not final, while CREATE_TABLE copies them once when the
     * class loads; reassigning one later changes fromCursor and values but not the schema string,
     * and the two would then disagree.
     */
    public static String JSON = "json";
    public static String CITY_ID = "city_id";
    public static String CURRENCY = "currency";
    public static String NAME = "name";
    public static String FLAT_FARES = "flat_fares";
    public static String CARS = "cars";


    /**
     * IF NOT EXISTS leaves an existing table untouched, so a column added here never reaches a
     * device whose table was already created, and SQLite rejects writes naming a column the table
     * lacks.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + JSON + " TEXT,"
            + CITY_ID + " TEXT,"
            + NAME + " TEXT,"
            + CURRENCY + " TEXT,"
            + FLAT_FARES + " TEXT,"
            + CARS + " TEXT"
            + ");";

    public CityInfoDao(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public CityModel findByPrimaryKey(Long id) throws DAOException {
        return null;
    }

    @Override
    public void delete(Long id) throws DAOException {

    }

    @Override
    public boolean exists(Long id) throws DAOException {
        return false;
    }

    @Override
    public CityModel fromCursor(Cursor c) {
        // Columns are fetched by name rather than position, so the cursor's column order does not
        // matter; _id is not copied into the model.
        CityModel cityModel = new CityModel();
        cityModel.setJson(CursorUtils.extractStringOrNull(c, JSON));
        cityModel.setCity_id(CursorUtils.extractStringOrNull(c, CITY_ID));
        cityModel.setName(CursorUtils.extractStringOrNull(c, NAME));
        cityModel.setCars(CursorUtils.extractStringOrNull(c, CARS));
        cityModel.setFlat_fares(CursorUtils.extractStringOrNull(c, FLAT_FARES));
        cityModel.setCurrency(CursorUtils.extractStringOrNull(c, CURRENCY));
        return cityModel;
    }

    @Override
    public ContentValues values(CityModel obj) {
        // Only the six data columns are written; _id is left out, so on an insert SQLite assigns
        // it through AUTOINCREMENT.
        ContentValues values = new ContentValues();
        values.put(CityInfoDao.JSON, obj.getJson());
        values.put(CityInfoDao.NAME, obj.getName());
        values.put(CityInfoDao.CITY_ID, obj.getCity_id());
        values.put(CityInfoDao.CURRENCY, obj.getCurrency());
        values.put(CityInfoDao.FLAT_FARES, obj.getFlat_fares());
        values.put(CityInfoDao.CARS, obj.getCars());
        return values;
    }
}
