/*
 * Stores and reads Floor rows in floor_table through the shared DaoCenter helper, which is opened
 * before and closed after each operation. add inserts a row and reads it back by the id the insert
 * returns. update looks a floor up by its fid through getById, then either adds it or overwrites
 * the stored row in place. getAllFloor skips entries already collected, as judged by Floor's
 * equals, while getAllFloorNoDistinc keeps every non-null entry.
 */
package com.rensanex.app.framework.db.dao;

import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.db.utils.DaoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBFloorDao {

	private String tableName;

	/**
	 * Instance handed out by getInstance, created on the first call and reused after that.
	 */
	private static DBFloorDao DataDetailDao;

	public DBFloorDao() {
		this.tableName = "floor_table";
	}

	public static DBFloorDao getInstance() {
		
		if (DataDetailDao == null) {
			DataDetailDao = new DBFloorDao();
		}
			
		return DataDetailDao;
	}
	
	/**
	 * Returns the row as stored, or null when the lookup finds nothing; a null floor skips the
	 * insert, so the lookup searches for id -1.
	 */
	public Floor add(Floor floor) {

		long id = -1;
		
		DaoCenter.getInstance().open();
		
		if (floor != null) {
			id = DaoCenter.getInstance().getDao().insert(tableName, floor, "id");
		}
		
		// The id is written as a quoted literal, so id 7 gives id = '7'.
		String whereClause = "id = " + "'" + id + "'" ;
		
		List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, Floor.class, whereClause);
		
		DaoCenter.getInstance().close();
		
		return (list != null && list.size() > 0) ? (Floor) list.get(0) : null;
	}

	/**
	 * Returns all floors, skipping duplicates.
	 */
	public List<Floor> getAllFloor() {
		List<Floor> dbFloors = new ArrayList<Floor>();
		
		DaoCenter.getInstance().open();
		
		List<Object> list = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, Floor.class);
		
		if (list != null && list.size() > 0) {
			for (Object object : list) {
				// contains relies on Floor.equals and scans the list built so far, so each row
				// costs a pass over the earlier ones.
				if (!dbFloors.contains((Floor) object)) {
					dbFloors.add((Floor) object);
				}
			}
		}
		
		DaoCenter.getInstance().close();
		
		return dbFloors;
	}

	public List<Floor> getAllFloorNoDistinc() {
		List<Floor> dbFloors = new ArrayList<Floor>();
		
		DaoCenter.getInstance().open();
		
		List<Object> list = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, Floor.class);
		
		if (list != null && list.size() > 0) {
			for (Object object : list) {
				if (object != null) {
					dbFloors.add((Floor) object);
				}
			}
		}
		
		DaoCenter.getInstance().close();
		
		return dbFloors;
	}
	
	public void clear() {
		
		DaoCenter.getInstance().open();
		
		DaoCenter.getInstance().getDao()
				.deleteAllData(tableName);
		
		DaoCenter.getInstance().close();
	}
	
	/**
	 * Matches the fid column rather than the generated id, and returns the first match or null.
	 */
	private Floor getById(String floorId) {
		
		Floor floor = null;
		
		DaoCenter.getInstance().open();
		
		// quotes are doubled so the value stays inside the SQL literal
		String whereClause = "fid = " + "'" + String.valueOf(floorId).replace("'", "''") + "'" ;
		
		List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, Floor.class, whereClause);
		
		floor = (list != null && list.size() > 0) ? 
				(Floor) list.get(0) : null;
				
		DaoCenter.getInstance().close();
		
		return floor;
	}

	public synchronized void update(Floor floor) {
		if (floor == null) {
			return;
		}

		// getById and add each open and close the helper themselves, so both run before this
		// method opens it for the update branch.
		Floor flFloorQuery = getById(floor.getFid());
		if (flFloorQuery == null) {
			add(floor);
		} else {
			DaoCenter.getInstance().open();
			
			// The fid is parsed with Long.valueOf, so a non-numeric or null fid throws
			// NumberFormatException here; the one-element array names the id column as left
			// unchanged.
			DaoCenter.getInstance().getDao().updateOneData(tableName, "fid",
				Long.valueOf(floor.getFid()), floor,
				new String[] { "id" });
			
			DaoCenter.getInstance().close();
		}
	}

}
