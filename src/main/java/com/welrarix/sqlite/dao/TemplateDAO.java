package com.welrarix.sqlite.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Insert, delete, update and query of one model class T (the type argument of the subclass), by
 * reflection over its @Table/@Column/@Id annotations. Values are read and written by the field's
 * Java type. Where clauses take their values as "?" arguments.
 * <p>
 * Every DAO opens its own helper on the same file, from the UI thread and the push thread, so all
 * of them take one lock and open and close the database around each call.
 */
public class TemplateDAO<T> {

	private static final Object LOCK = new Object();

	private SmartDBHelper dbHelper;
	private Class<T> clazz;
	private String tableName;
	private Field idField;
	private List<Field> fields = new ArrayList<Field>();

	@SuppressWarnings("unchecked")
	public TemplateDAO(SmartDBHelper dbHelper) {
		this.dbHelper = dbHelper;
		clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		tableName = clazz.getAnnotation(Table.class).name();
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				if (field.isAnnotationPresent(Id.class)) {
					idField = field;
				} else {
					fields.add(field);
				}
			}
		}
	}

	/**
	 * Inserts the non-null fields; the new row id is written back to the @Id field.
	 * 
	 * @return the row id, -1 on failure
	 */
	public long insert(T entity) {
		synchronized (LOCK) {
			try {
				return insert(dbHelper.getWritableDatabase(), entity);
			} finally {
				dbHelper.close();
			}
		}
	}

	/**
	 * Inserts all rows in one transaction.
	 */
	public void insertList(List<T> entities) {
		synchronized (LOCK) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (T entity : entities) {
					insert(db, entity);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.close();
			}
		}
	}

	/**
	 * @param where
	 *            e.g. "USER_ID=?"; null deletes every row
	 */
	public int delete(String where, String... whereArgs) {
		synchronized (LOCK) {
			try {
				return dbHelper.getWritableDatabase().delete(tableName, where,
						whereArgs);
			} finally {
				dbHelper.close();
			}
		}
	}

	/**
	 * Writes the entity's non-null fields (not the @Id) to the rows that match.
	 */
	public int update(T entity, String where, String... whereArgs) {
		synchronized (LOCK) {
			try {
				return dbHelper.getWritableDatabase().update(tableName,
						toValues(entity), where, whereArgs);
			} finally {
				dbHelper.close();
			}
		}
	}

	/**
	 * @param limit
	 *            e.g. "10" or "20,10" (offset 20, 10 rows); null for all
	 */
	public List<T> find(String where, String[] whereArgs, String orderBy,
			String limit) {
		List<T> list = new ArrayList<T>();
		synchronized (LOCK) {
			try {
				Cursor cursor = dbHelper.getReadableDatabase().query(tableName,
						null, where, whereArgs, null, null, orderBy, limit);
				try {
					while (cursor.moveToNext()) {
						T entity = clazz.newInstance();
						if (idField != null) {
							read(cursor, idField, entity);
						}
						for (Field field : fields) {
							read(cursor, field, entity);
						}
						list.add(entity);
					}
				} finally {
					cursor.close();
				}
			} catch (InstantiationException e) {
				throw new IllegalStateException(e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} finally {
				dbHelper.close();
			}
		}
		return list;
	}

	private long insert(SQLiteDatabase db, T entity) {
		long rowId = db.insert(tableName,
				idField == null ? null : idField.getAnnotation(Column.class).name(),
				toValues(entity));
		try {
			if (idField != null && rowId != -1) {
				idField.set(entity, (int) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return rowId;
	}

	private ContentValues toValues(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				String name = field.getAnnotation(Column.class).name();
				Object value = field.get(entity);
				if (value == null) {
					continue;
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else if (value instanceof Boolean) {
					values.put(name, (Boolean) value);
				} else if (value instanceof Float) {
					values.put(name, (Float) value);
				} else if (value instanceof Double) {
					values.put(name, (Double) value);
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private void read(Cursor cursor, Field field, T entity)
			throws IllegalAccessException {
		int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
		if (index < 0 || cursor.isNull(index)) {
			return;
		}
		Class<?> type = field.getType();
		if (type == int.class || type == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(entity, cursor.getInt(index) != 0);
		} else if (type == float.class || type == Float.class) {
			field.set(entity, cursor.getFloat(index));
		} else if (type == double.class || type == Double.class) {
			field.set(entity, cursor.getDouble(index));
		} else {
			field.set(entity, cursor.getString(index));
		}
	}
}
