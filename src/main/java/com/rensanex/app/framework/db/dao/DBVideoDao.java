/*
 * Stores and reads VideoRecord rows in video_table through VideoCenter instead of DaoCenter,
 * opening it before and closing it after each operation. add and addHard insert a record and read
 * it back by the id the insert returns. getAllVideo copies every row, and getById re-reads one
 * record by its id. remove and delete both delete one row by id.
 */
package com.rensanex.app.framework.db.dao;

import com.rensanex.app.framework.db.entity.VideoRecord;
import com.rensanex.app.framework.db.utils.VideoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBVideoDao {

	private String tableName;

	private static DBVideoDao DataDetailDao;

	public DBVideoDao() {
		this.tableName = "video_table";
	}

	public static DBVideoDao getInstance() {
		if (DataDetailDao == null) {
			DataDetailDao = new DBVideoDao();
		}
		return DataDetailDao;
	}

	/**
	 * Returns the stored record, or null when the lookup by the returned id finds nothing; a null
	 * argument makes the lookup search for id -1.
	 */
	public VideoRecord add(VideoRecord floor) {
		long id = -1;

		VideoCenter.getInstance().open();

		if (floor != null) {
			id = VideoCenter.getInstance().getDao().insert(tableName, floor, "id");
		}

		String whereClause = "id = " + "'" + id + "'";

		List<Object> list = VideoCenter.getInstance().getDao().queryOneData(tableName, VideoRecord.class, whereClause);

		VideoCenter.getInstance().close();

		return (list != null && list.size() > 0) ? (VideoRecord) list.get(0) : null;
	}

	/**
	 * Differs from add only in passing null where add passes "id" to insert.
	 */
	public VideoRecord addHard(VideoRecord floor) {
		long id = -1;

		VideoCenter.getInstance().open();

		if (floor != null) {
			id = VideoCenter.getInstance().getDao().insert(tableName, floor, null);
		}

		String whereClause = "id = " + "'" + id + "'";

		List<Object> list = VideoCenter.getInstance().getDao().queryOneData(tableName, VideoRecord.class, whereClause);

		VideoCenter.getInstance().close();

		return (list != null && list.size() > 0) ? (VideoRecord) list.get(0) : null;
	}

	/**
	 * Returns an empty list, not null, when the table has no rows.
	 */
	public List<VideoRecord> getAllVideo() {
		List<VideoRecord> dbFloors = new ArrayList<VideoRecord>();

		VideoCenter.getInstance().open();

		List<Object> list = VideoCenter.getInstance().getDao().queryAllData(tableName, VideoRecord.class);

		if (list != null && list.size() > 0) {
			for (Object object : list) {
				dbFloors.add((VideoRecord) object);
			}
		}

		VideoCenter.getInstance().close();

		return dbFloors;
	}

	/**
	 * True only when deleteOneData reports 1 or more rows; a null record returns false after
	 * opening and closing the helper.
	 */
	public boolean remove(VideoRecord scene) {
		boolean isDelete = false;

		VideoCenter.getInstance().open();
		if (scene != null) {
			long id = VideoCenter.getInstance().getDao().deleteOneData(tableName, "id", scene.getId());

			isDelete = id >= 1 ? true : false;
		}
		VideoCenter.getInstance().close();

		return isDelete;
	}

	/**
	 * close is called on both branches, so the helper is closed again whether or not a record was
	 * given; returns null when none matches.
	 */
	public VideoRecord getById(VideoRecord videoRecord) {
		VideoRecord dbScenes = null;

		VideoCenter.getInstance().open();

		if (videoRecord != null) {
			
			String whereClause = "id = " + "'" + videoRecord.getId() + "'";
			
			List<Object> list = VideoCenter.getInstance().getDao().queryOneData(tableName, VideoRecord.class, whereClause);
			
			VideoCenter.getInstance().close();
			
			if (list != null && list.size() > 0) {
				dbScenes = (VideoRecord) list.get(0);
			}
		} else {
			VideoCenter.getInstance().close();
		}

		return dbScenes;
	}

	/**
	 * Performs the same deletion by id as remove and gives the same result.
	 */
	public boolean delete(VideoRecord videoRecord) {
		boolean isDelete = false;

		VideoCenter.getInstance().open();
		if (videoRecord != null) {
			long id = VideoCenter.getInstance().getDao().deleteOneData(tableName, "id", videoRecord.getId());
			
			isDelete = id >= 1 ? true : false;
			
		}
		VideoCenter.getInstance().close();

		return isDelete;
	}
}
