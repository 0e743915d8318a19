/*
 * Reads a column by name from the cursor's current row. A missing column and SQL NULL are treated
 * alike: null for strings and integers, false for booleans. Any nonzero integer counts as true.
 */
package com.fenvatra.db;

import android.database.Cursor;

/**
 * Lectura de columnas de un cursor por su nombre.
 */
public class CursorUtils {

	public static String extractStringOrNull(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index == -1 || c.isNull(index) ? null : c.getString(index);
	}

	public static Integer extractIntegerOrNull(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index == -1 || c.isNull(index) ? null : c.getInt(index);
	}

	public static boolean extractBoolean(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index != -1 && !c.isNull(index) && c.getInt(index) != 0;
	}
}
