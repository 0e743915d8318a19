/*
 * Persists CustomerReviewModel objects in the tb_customer_review SQLite table through BaseDAO,
 * each row holding a rider_id, a name and a selection flag. values converts a model into
 * ContentValues and fromCursor reverses that for the current cursor row. The table has the same
 * three columns as the one RiderIssueDao writes, only under a different table name, so the two
 * classes can be changed side by side.
 */
package briteto.ecsion.com.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvatra.db.CursorUtils;
import com.fenvatra.db.dao.BaseDAO;
import com.fenvatra.db.dao.DAOException;

import briteto.ecsion.com.db.model.CustomerReviewModel;

public class CustomerFareDao extends BaseDAO<CustomerReviewModel> {

    public static final String TABLE_NAME = "tb_customer_review";
    public static String RIDER_ID = "rider_id";
    public static String NAME = "name";
    public static String IS_SELECTED = "is_selected";


    /**
     * SQLite has no true boolean type: a BOOLEAN column gets numeric affinity, and ContentValues
     * stores a Java Boolean as 1 or 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + RIDER_ID + " TEXT,"
            + NAME + " TEXT,"
            + IS_SELECTED + " BOOLEAN"
            + ");";

    public CustomerFareDao(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public CustomerReviewModel findByPrimaryKey(Long id) throws DAOException {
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
    public CustomerReviewModel fromCursor(Cursor c) {
        // The selection flag is read back from that 1 or 0 with the boolean extractor, while name
        // and rider_id come back as text; the _id key is not copied into the model.
        CustomerReviewModel reviewModel = new CustomerReviewModel();
        reviewModel.setSelected(CursorUtils.extractBoolean(c, IS_SELECTED));
        reviewModel.setName(CursorUtils.extractStringOrNull(c, NAME));
        reviewModel.setRiderId(CursorUtils.extractStringOrNull(c, RIDER_ID));

        return reviewModel;
    }

    @Override
    public ContentValues values(CustomerReviewModel obj) {

        // The three keys must match CREATE_TABLE exactly, since SQLite rejects a write that names
        // a column the table lacks.
        ContentValues values = new ContentValues();
        values.put(CustomerFareDao.NAME, obj.getName());
        values.put(CustomerFareDao.RIDER_ID, obj.getRiderId());
        values.put(CustomerFareDao.IS_SELECTED, obj.isSelected());
        return values;
    }
}
