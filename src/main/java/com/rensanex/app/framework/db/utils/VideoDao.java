package com.rensanex.app.framework.db.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection DAO: an entity's fields are the columns of the same name (int, long and String
 * fields). One database is open at a time.
 */
public class VideoDao {
	private Context context;
	private SQLiteDatabase db;
	private String dbName;
	/* the database dropSqlite() removes */
	private String dropName;

	public VideoDao(Context context) {
		this.context = context;
	}

	/**
	 * Opens dbName (kept open if it is already the open one) and runs the create statements on it.
	 */
	public void open(String dbName, String[] creates, String dropName) {
		this.dropName = dropName;
		if (db != null && db.isOpen() && dbName.equals(this.dbName)) {
			return;
		}
		close();
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		this.dbName = dbName;
		for (String sql : creates) {
			db.execSQL(sql);
		}
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Every field but idColumn (null: every field) is written. Returns the new row id, -1 on error.
	 */
	public long insert(String table, Object entity, String idColumn) {
		return db.insert(table, null, values(entity, idColumn == null ? new String[0] : new String[] { idColumn }));
	}

	/**
	 * Rows matching where (null: all rows), each built with the class's no-arg constructor.
	 */
	public List<Object> queryOneData(String table, Class<?> cls, String where) {
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = db.query(table, null, where, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				Object entity = cls.getDeclaredConstructor().newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = field(cls, cursor.getColumnName(i));
					if (field == null) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(i));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(i));
					} else {
						field.set(entity, cursor.getString(i));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public List<Object> queryAllData(String table, Class<?> cls) {
		return queryOneData(table, cls, null);
	}

	public long queryCount(String table) {
		return DatabaseUtils.queryNumEntries(db, table);
	}

	/**
	 * Writes the entity's fields, except those in skip, to the rows where column = value. Returns
	 * the number of rows changed.
	 */
	public long updateOneData(String table, String column, Object value, Object entity, String[] skip) {
		return db.update(table, values(entity, skip), column + " = ?", new String[] { String.valueOf(value) });
	}

	/**
	 * Returns the number of rows deleted.
	 */
	public long deleteOneData(String table, String column, Object value) {
		return db.delete(table, column + " = ?", new String[] { String.valueOf(value) });
	}

	public void deleteAllData(String table) {
		db.delete(table, null, null);
	}

	/**
	 * Closes and deletes the database named by the last open's dropName.
	 */
	public void dropSqlite() {
		if (dropName != null) {
			dropSqlite(dropName);
		}
	}

	/**
	 * Deletes the named database file, closing it first if it is the open one.
	 */
	public boolean dropSqlite(String name) {
		if (name.equals(dbName)) {
			close();
		}
		return context.deleteDatabase(name);
	}

	private static ContentValues values(Object entity, String[] skip) {
		ContentValues values = new ContentValues();
		try {
			for (Class<?> c = entity.getClass(); c != Object.class; c = c.getSuperclass()) {
				fields: for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					for (String s : skip) {
						if (s.equals(field.getName())) {
							continue fields;
						}
					}
					field.setAccessible(true);
					Object value = field.get(entity);
					if (value instanceof Integer) {
						values.put(field.getName(), (Integer) value);
					} else if (value instanceof Long) {
						values.put(field.getName(), (Long) value);
					} else if (value == null) {
						values.putNull(field.getName());
					} else {
						values.put(field.getName(), value.toString());
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static Field field(Class<?> cls, String name) {
		for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
