package com.fenvatra.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Operaciones comunes de un DAO sobre la tabla de su modelo.
 */
public abstract class BaseDAO<T> implements DAO<T> {

	/**
	 * Columna con el identificador unico de un registro sincronizado.
	 */
	public static final String UUID_COLUMN = "uuid";

	protected final Context context;
	protected final SQLiteDatabase db;

	public BaseDAO(Context context, SQLiteDatabase db) {
		this.context = context;
		this.db = db;
	}

	/**
	 * Obtiene el nombre de la tabla del modelo.
	 */
	public abstract String getTableName();

	@Override
	public void create(T t) throws DAOException {
		if (db.insert(getTableName(), null, values(t)) == -1) {
			throw new DAOException("No se pudo crear el registro en " + getTableName());
		}
	}

	/**
	 * Los modelos no guardan su id: un registro se actualiza por su uuid (updateUUID).
	 */
	@Override
	public void update(T t) throws DAOException {
		throw new DAOException("Actualice el registro por su uuid en " + getTableName());
	}

	/**
	 * Sin id que buscar, el registro se crea.
	 */
	@Override
	public void createOrUpdate(T t) throws DAOException {
		create(t);
	}

	public void createOrUpdate(List<T> list) throws DAOException {
		db.beginTransaction();
		try {
			for (T t : list) {
				createOrUpdate(t);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Actualiza el registro cuya columna uuid es la dada.
	 */
	public void updateUUID(T t, String uuid) throws DAOException {
		db.update(getTableName(), values(t), UUID_COLUMN + " = ?", new String[]{uuid});
	}

	public List<T> findAll() {
		return findAll("");
	}

	/**
	 * Busca los registros que cumplen una clausula que empieza por "where".
	 */
	public List<T> findAll(String clause) {
		return list(db.rawQuery("SELECT * FROM " + getTableName() + " " + clause, null));
	}

	public List<T> findAllByField(String column, String value, String orderBy) {
		return list(db.query(getTableName(), null, column + " = ?", new String[]{value}, null, null, orderBy));
	}

	public T findFirstByField(String column, String value) throws DAOException {
		List<T> list = list(db.query(getTableName(), null, column + " = ?", new String[]{value}, null, null, null, "1"));
		return list.isEmpty() ? null : list.get(0);
	}

	public void deleteByField(String column, String value) {
		db.delete(getTableName(), column + " = ?", new String[]{value});
	}

	public void deleteAll() {
		db.delete(getTableName(), null, null);
	}

	private List<T> list(Cursor c) {
		List<T> list = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
