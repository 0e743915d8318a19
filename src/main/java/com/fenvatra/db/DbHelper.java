/*
 * Opens the app's database file briteto.db and, when the file is new, creates the five DAO tables
 * from each DAO's CREATE_TABLE statement. getInstance keeps one helper per application context,
 * and getSQLiteDatabase hands out its writable database.
 */
package com.fenvatra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import briteto.ecsion.com.db.dao.CityInfoDao;
import briteto.ecsion.com.db.dao.CustomerFareDao;
import briteto.ecsion.com.db.dao.ManualFareDao;
import briteto.ecsion.com.db.dao.PastTripDao;
import briteto.ecsion.com.db.dao.RiderIssueDao;

/**
 * Unica conexion a la BD de la aplicacion; crea sus tablas.
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "briteto.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases. onCreate
	 * runs only for a new file.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DbHelper instance;
	private final Context context;

	private DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public static synchronized DbHelper getInstance(Context context) {
		// Storing the application context keeps the static instance from holding an Activity
		// alive.
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new DbHelper(appContext);
		}
		return instance;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		// The first call opens the file, running onCreate if the database is new. Later calls
		// return the same open database.
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate in a transaction, so if any statement throws, no table is
		// kept and creation is tried again on the next open.
		db.execSQL(PastTripDao.CREATE_TABLE);
		db.execSQL(RiderIssueDao.CREATE_TABLE);
		db.execSQL(CustomerFareDao.CREATE_TABLE);
		db.execSQL(ManualFareDao.CREATE_TABLE);
		db.execSQL(CityInfoDao.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
