/*
 * Reads LocationInfo rows from the regions table through DaoCenter and never writes to it. Each
 * method builds a where clause, runs queryOneData, closes the helper and copies every returned row
 * into a new list. When nothing matches, that list is empty rather than null.
 */
package com.rensanex.app.framework.db.dao;

import com.rensanex.app.framework.db.entity.LocationInfo;
import com.rensanex.app.framework.db.utils.DaoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBLocationDao {

	private String tableName;

	private static DBLocationDao DataDetailDao;

	public DBLocationDao() {
		this.tableName = "regions";
	}

	public static DBLocationDao getInstance() {
		
		if (DataDetailDao == null) {
			DataDetailDao = new DBLocationDao();
		}
			
		return DataDetailDao;
	}
	
	/**
	 * Filters on region_type equal to the fixed literal in the clause; every matching row is
	 * returned, not only the first.
	 */
	public List<LocationInfo> getAllProvinces() {
		
		List<LocationInfo> dbRooms = new ArrayList<LocationInfo>();
		
		DaoCenter.getInstance().open();
		
		String whereClause = "region_type = '省份'" ;
		
		List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, LocationInfo.class, whereClause);
		
		DaoCenter.getInstance().close();
		
		if (list != null && list.size() > 0) {
			for (Object object : list) {
				dbRooms.add((LocationInfo) object);
			}
		}
		
		DaoCenter.getInstance().close();
		
		return dbRooms;
	}

	/**
	 * Matches row_code; a null rowId becomes the text null through String.valueOf instead of
	 * throwing.
	 */
	public List<LocationInfo> getByRowId(String rowId) {
		
		List<LocationInfo> dbRooms = new ArrayList<LocationInfo>();
		
		DaoCenter.getInstance().open();
		
		// quotes are doubled so the value stays inside the SQL literal
		String whereClause = "row_code = "+ "'" +String.valueOf(rowId).replace("'", "''")+ "'" ;
		
		List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, LocationInfo.class, whereClause);
		
		DaoCenter.getInstance().close();
		
		if (list != null && list.size() > 0) {
			for (Object object : list) {
				dbRooms.add((LocationInfo) object);
			}
		}
		
		DaoCenter.getInstance().close();
		
		return dbRooms;
	}
	
	/**
	 * Matches children on parent_code, so superName 110000 gives the clause parent_code =
	 * '110000'.
	 */
	public List<LocationInfo> getBySuper(String superName) {
		
		List<LocationInfo> dbRooms = new ArrayList<LocationInfo>();
		
		DaoCenter.getInstance().open();
		
		// quotes are doubled so the value stays inside the SQL literal
		String whereClause = "parent_code = "+ "'" +String.valueOf(superName).replace("'", "''")+ "'" ;
		
		List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, LocationInfo.class, whereClause);
		
		DaoCenter.getInstance().close();
		
		if (list != null && list.size() > 0) {
			for (Object object : list) {
				dbRooms.add((LocationInfo) object);
			}
		}
		
		DaoCenter.getInstance().close();
		
		return dbRooms;
	}
}
