/*
 * Stores and reads Receive rows in receive_table through DaoCenter, opening it around each
 * operation. add inserts a row and reads it back by the id the insert returns. getAllReceive
 * copies every row, and getById fetches a group of rows with a single IN query.
 */
package com.rensanex.app.framework.db.dao;

import com.rensanex.app.framework.db.entity.Receive;
import com.rensanex.app.framework.db.utils.DaoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBReceiveDao {

	private String tableName;

	private static DBReceiveDao DataDetailDao;

	public DBReceiveDao() {
		this.tableName = "receive_table";
	}

	public static DBReceiveDao getInstance() {
		if (DataDetailDao == null) {
			DataDetailDao = new DBReceiveDao();
		}
		return DataDetailDao;
	}

	/**
	 * A null argument skips the insert, and the lookup then searches for id '-1'; the method
	 * returns null when no row comes back.
	 */
	public Receive add(Receive floor) {
		long id = -1;
		DaoCenter.getInstance().open();
		if (floor != null) {
			id = DaoCenter.getInstance().getDao()
					.insert(tableName, floor, "id");
		}
		String whereClause = "id = " + "'" + id + "'";

		List<Object> list = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Receive.class, whereClause);

		DaoCenter.getInstance().close();

		return (list != null && list.size() > 0) ? (Receive) list.get(0) : null;
	}

	public List<Receive> getAllReceive() {
		List<Receive> rooms = new ArrayList<Receive>();
		DaoCenter.getInstance().open();

		List<Object> list = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, Receive.class);

		if (list != null && list.size() > 0) {
			for (Object object : list) {
				rooms.add((Receive) object);
			}
		}
		DaoCenter.getInstance().close();

		return rooms;
	}

	/**
	 * Builds one IN clause for all the ids, so {"3","5"} gives id in ('3','5'). Rows come back in
	 * the order queryOneData returns them, not in the order of the array.
	 */
	public List<Receive> getById(String[] id) {
		List<Receive> receives = new ArrayList<Receive>();

		DaoCenter.getInstance().open();

		// quotes are doubled so each value stays inside its SQL literal
		String whereClause = "id in ('";
		for (int i = 0; i < id.length; i++) {
			// The last id closes its own quote, and every earlier one appends the ',' separator
			// that opens the next.
			if (i == id.length - 1) {
				whereClause += String.valueOf(id[i]).replace("'", "''") + "'";
			} else {
				whereClause += String.valueOf(id[i]).replace("'", "''") + "','";
			}
		}
		whereClause += ")";
		List<Object> list = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Receive.class, whereClause);

		DaoCenter.getInstance().close();

		if (list != null && list.size() > 0) {
			for (Object object : list) {
				receives.add((Receive) object);
			}
		}

		return receives;
	}
}
