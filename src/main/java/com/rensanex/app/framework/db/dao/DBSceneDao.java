/*
 * Stores and reads Scene rows in scene_table through DaoCenter, opening it before and closing it
 * after each call. Rows are inserted with add or addHard and read back by the id the insert
 * returns. They can be listed all at once or by rid, fetched by id, and deleted one at a time or
 * all together. clearAndKeepLocalScene combines getAllScene and delete to remove only the scenes
 * whose rid is below -1.
 */
package com.rensanex.app.framework.db.dao;

import android.util.Log;

import com.rensanex.app.framework.db.entity.Scene;
import com.rensanex.app.framework.db.utils.DaoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBSceneDao {

	private String tableName;

	private static DBSceneDao DataDetailDao;

	public DBSceneDao() {
		this.tableName = "scene_table";
	}

	public static DBSceneDao getInstance() {
		if (DataDetailDao == null) {
			DataDetailDao = new DBSceneDao();
		}
		return DataDetailDao;
	}

	/**
	 * Returns the stored row, or null when the lookup by the returned id finds none.
	 */
	public Scene add(Scene floor) {
		long id = -1;

		DaoCenter.getInstance().open();

		if (floor != null) {
			id = DaoCenter.getInstance().getDao().insert(tableName, floor, "id");
		}

		String whereClause = "id = " + "'" + id + "'";

		List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, Scene.class, whereClause);

		DaoCenter.getInstance().close();

		return (list != null && list.size() > 0) ? (Scene) list.get(0) : null;
	}

	/**
	 * Differs from add only in passing null where add passes "id" to insert.
	 */
	public Scene addHard(Scene floor) {
		long id = -1;

		DaoCenter.getInstance().open();

		if (floor != null) {
			id = DaoCenter.getInstance().getDao().insert(tableName, floor, null);
		}

		String whereClause = "id = " + "'" + id + "'";

		List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, Scene.class, whereClause);

		DaoCenter.getInstance().close();

		return (list != null && list.size() > 0) ? (Scene) list.get(0) : null;
	}

	public List<Scene> getAllScene() {
		List<Scene> dbFloors = new ArrayList<Scene>();

		DaoCenter.getInstance().open();

		List<Object> list = DaoCenter.getInstance().getDao().queryAllData(tableName, Scene.class);

		if (list != null && list.size() > 0) {
			for (Object object : list) {
				dbFloors.add((Scene) object);
			}
		}

		DaoCenter.getInstance().close();

		return dbFloors;
	}

	/**
	 * Runs the same deletion as delete but without the log line; true only when 1 or more rows
	 * were reported deleted.
	 */
	public boolean remove(Scene scene) {
		boolean isDelete = false;

		DaoCenter.getInstance().open();
		if (scene != null) {
			long id = DaoCenter.getInstance().getDao().deleteOneData(tableName, "id", scene.getId());

			isDelete = id >= 1 ? true : false;
		}
		DaoCenter.getInstance().close();

		return isDelete;
	}

	public List<Scene> getByRoom(int rid) {
		List<Scene> dbScenes = new ArrayList<Scene>();

		DaoCenter.getInstance().open();

		// rid is written unquoted here, unlike the other lookups, so rid 4 gives rid = 4.
		String whereClause = "rid = " + rid;

		List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, Scene.class, whereClause);

		DaoCenter.getInstance().close();

		if (list != null && list.size() > 0) {
			for (Object object : list) {
				dbScenes.add((Scene) object);
			}
		}

		return dbScenes;
	}
	
	/**
	 * Re-reads the scene by its id to get the stored copy; null input or no match returns null,
	 * and close runs on both branches.
	 */
	public Scene getById(Scene scene) {
		Scene dbScenes = null;

		DaoCenter.getInstance().open();

		if (scene != null) {
			
			String whereClause = "id = " + "'" + scene.getId() + "'";
			
			List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, Scene.class, whereClause);
			
			DaoCenter.getInstance().close();
			
			if (list != null && list.size() > 0) {
				dbScenes = (Scene) list.get(0);
			}
		} else {
			DaoCenter.getInstance().close();
		}

		return dbScenes;
	}

	public boolean delete(Scene scene) {
		// Logs the scene at error level before every deletion attempt, including when scene is
		// null.
		Log.e("DBSceneDao", "delete: " + scene);
		boolean isDelete = false;

		DaoCenter.getInstance().open();
		if (scene != null) {
			long id = DaoCenter.getInstance().getDao().deleteOneData(tableName, "id", scene.getId());
			
			isDelete = id >= 1 ? true : false;
			
		}
		DaoCenter.getInstance().close();

		return isDelete;
	}
	public void clear() {

		DaoCenter.getInstance().open();

		DaoCenter.getInstance().getDao().deleteAllData(tableName);

		DaoCenter.getInstance().close();
	}

	/**
	 * Deletes the scenes whose rid is below -1.
	 */
	public void clearAndKeepLocalScene() {

		DaoCenter.getInstance().open();

		// getAllScene and delete each open and close the helper themselves, inside this method's
		// own open.
		List<Scene> list = getAllScene();

		if (list != null) {
			for (Scene scene : list) {
				// With this test, rid -2 is deleted while rid -1 and 0 are kept.
				if (scene.getRid() < -1) {
					delete(scene);
				}
			}
		}


		DaoCenter.getInstance().close();
	}
}
