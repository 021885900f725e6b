/*
 * Creates and upgrades an SQLite schema from annotated model classes through Android's
 * SQLiteOpenHelper. onCreate runs one CREATE TABLE per class passed to the constructor, built by
 * createTableSql from the class's @Table name and its @Column fields, and onUpgrade drops those
 * same tables and calls onCreate again. The database itself is opened lazily by the helper, so
 * these callbacks run on the first getWritableDatabase or getReadableDatabase.
 */
package com.welrarix.sqlite.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;

import java.lang.reflect.Field;

/**
 * Opens the database and creates one table per model class, from the class's @Table, @Column and
 * @Id annotations.
 */
public class SmartDBHelper extends SQLiteOpenHelper {

	private Class<?>[] modelClasses;

	public SmartDBHelper(Context context, String databaseName,
			CursorFactory factory, int databaseVersion, Class<?>[] modelClasses) {
		super(context, databaseName, factory, databaseVersion);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL(createTableSql(clazz));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every listed table and recreates it empty, so stored rows do
		// not survive an upgrade.
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS "
					+ clazz.getAnnotation(Table.class).name());
		}
		onCreate(db);
	}

	/**
	 * e.g. CREATE TABLE SHOME_PLACE (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_ID varchar(30), ...)
	 */
	static String createTableSql(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ")
				.append(clazz.getAnnotation(Table.class).name()).append(" (");
		String separator = "";
		// Fields without @Column are skipped; the separator starts empty so the first column gets
		// no leading comma.
		for (Field field : clazz.getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column == null) {
				continue;
			}
			sql.append(separator).append(column.name()).append(' ');
			separator = ", ";
			// @Id takes precedence over any type or length given in the same field's @Column.
			if (field.isAnnotationPresent(Id.class)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (column.type().length() > 0) {
				sql.append(column.type());
				// For example type "varchar" with length 30 gives "varchar(30)", while length 0
				// gives just "varchar".
				if (column.length() > 0) {
					sql.append('(').append(column.length()).append(')');
				}
			} else {
				sql.append(sqlType(field.getType()));
			}
		}
		return sql.append(')').toString();
	}

	/**
	 * String maps to TEXT, float and double (boxed or not) to REAL, and every other Java type,
	 * including int, long and boolean, to INTEGER.
	 */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == float.class || type == Float.class
				|| type == double.class || type == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}
}
