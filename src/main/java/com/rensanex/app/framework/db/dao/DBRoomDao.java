/*
 * Persists Room rows in room_table through DaoCenter, calling open and close around each
 * operation. Rooms are reached by two keys: the generated id column, used by add, addHard and
 * delete, and the rid column, used by getById and update. update looks a room up by rid, then
 * either adds it or overwrites the stored row, optionally keeping its stored drawable and colour
 * columns. getByFloor lists rooms by fid, and getCount returns the table's row count.
 */
package com.rensanex.app.framework.db.dao;

import com.rensanex.app.framework.db.entity.Room;
import com.rensanex.app.framework.db.utils.DaoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBRoomDao {

	private String tableName;

	private static DBRoomDao DataDetailDao;

	public DBRoomDao() {
		this.tableName = "room_table";
	}

	public static DBRoomDao getInstance() {
		if (DataDetailDao == null) {
			DataDetailDao = new DBRoomDao();
		}
		return DataDetailDao;
	}

	/**
	 * Reads the new row back by the id the insert returns and gives null when no row is found.
	 */
	public Room add(Room floor) {
		long id = -1;
		DaoCenter.getInstance().open();
		if (floor != null) {
			id = DaoCenter.getInstance().getDao().insert(tableName, floor, "id");
		}
		String whereClause = "id = " + "'" + id + "'";

		List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, Room.class, whereClause);

		DaoCenter.getInstance().close();

		return (list != null && list.size() > 0) ? (Room) list.get(0) : null;
	}

	/**
	 * Differs from add only in passing null where add passes "id" to insert.
	 */
	public Room addHard(Room floor) {
		long id = -1;
		DaoCenter.getInstance().open();
		if (floor != null) {
			id = DaoCenter.getInstance().getDao()
					.insert(tableName, floor,null);
		}
		String whereClause = "id = " + "'" + id + "'" ;
		
		List<Object> list = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Room.class, whereClause);
		
		DaoCenter.getInstance().close();
		
		return (list != null && list.size() > 0) ? 
				(Room) list.get(0) : null;
	}

	public List<Room> getAllRoom() {
		List<Room> rooms = new ArrayList<Room>();
		DaoCenter.getInstance().open();

		List<Object> list = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, Room.class);

		if (list != null && list.size() > 0) {
			for (Object object : list) {
				rooms.add((Room) object);
			}
		}
		DaoCenter.getInstance().close();

		return rooms;
	}

	/**
	 * Lists every room whose fid equals superName; the result is empty, never null, when there is
	 * no match.
	 */
	public List<Room> getByFloor(String superName) {
		List<Room> dbRooms = new ArrayList<Room>();

		DaoCenter.getInstance().open();

		// quotes are doubled so the value stays inside the SQL literal
		String whereClause = "fid = " + "'" + String.valueOf(superName).replace("'", "''") + "'";

		List<Object> list = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Room.class, whereClause);

		DaoCenter.getInstance().close();

		if (list != null && list.size() > 0) {
			for (Object object : list) {
				dbRooms.add((Room) object);
			}
		}

		return dbRooms;
	}

	/**
	 * Matches the rid column, not the generated id, and returns the first match or null.
	 */
	public Room getById(int rid) {
		DaoCenter.getInstance().open();

		String whereClause = "rid = " + "'" + rid + "'";

		List<Object> list = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Room.class, whereClause);

		DaoCenter.getInstance().close();

		return (list != null && list.size() > 0) ? 
				(Room) list.get(0) : null;
		
	}

	public long getCount() {
		DaoCenter.getInstance().open();

		long count = DaoCenter.getInstance().getDao()
				.queryCount(tableName);

		DaoCenter.getInstance().close();

		return count;
		
	}
	
	/**
	 * Deletes by the generated id and reports true only when deleteOneData returns 1 or more; a
	 * null room still opens and closes the helper and returns false.
	 */
	public boolean delete(Room room) {
		boolean isDelete = false;
		
		DaoCenter.getInstance().open();
		if (room != null) {
			long id = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, "id", room.getId());
			
			isDelete = id >= 1 ? true : false;
		}
		DaoCenter.getInstance().close();
		
		return isDelete;
	}

	/**
	 * Inserts the room if it is unknown, otherwise updates it by rid.
	 * When flag is false the stored drawable and colours are kept.
	 */
	public long update(Room floor, boolean flag) {
		long id = -1;
		if (floor == null) {
			return id;
		}
		
		// rid is read as text and parsed with Integer.parseInt, so a null or non-numeric rid
		// throws NumberFormatException before any database call.
		Room flFloorQuery = getById(Integer.parseInt(floor.getRid()));
		
		if (flFloorQuery == null) {
			// The result of add is discarded, so this path returns -1 even when the insert
			// succeeds.
			add(floor);
		} else {
			
			DaoCenter.getInstance().open();
			
			// The id column is left unchanged in both branches.
			if (flag) {
				id = DaoCenter.getInstance().getDao().updateOneData(tableName, "rid",
						Long.valueOf(floor.getRid()), floor,
						new String[] { "id"});
			}else {
				id = DaoCenter.getInstance().getDao().updateOneData(tableName, "rid",
						Long.valueOf(floor.getRid()), floor,
						new String[] { "id", "textBgColor", "drawable", "textColorId"});
			}
			
			DaoCenter.getInstance().close();
		}
		return id;
	}
}
