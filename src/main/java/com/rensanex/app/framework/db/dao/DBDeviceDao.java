/*
 * Manages Device rows in device_table on DaoCenter's default database, with queries by id, did,
 * room id and type ordinal, each optionally limited to isGlobal = 1. Each method opens the
 * database, runs one query or change and closes it; add reads the inserted row back by the value
 * insert returns before closing. getByRoom and getByType can drop repeated did values, keeping the
 * last row for each did. update flags a record non-scene and inserts it through add, and
 * clearNotScene deletes every flagged row found by getAllDevice(false).
 */
package com.rensanex.app.framework.db.dao;

import android.util.Log;

import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Room;
import com.rensanex.app.framework.db.utils.DaoCenter;
import com.rensanex.app.main.bean.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class DBDeviceDao {
	/* table name */
	private String tableName = "device_table";

	private static DBDeviceDao DataDetailDao;

	public static DBDeviceDao getInstance() {
		if (DataDetailDao == null) {
			DataDetailDao = new DBDeviceDao();
		}
		return DataDetailDao;
	}

	/**
	 * 插入一条
	 */
	public Device add(Device info) {
		long res = -1;
		DaoCenter.getInstance().open();

		if (info != null) {
			res = DaoCenter.getInstance().getDao()
					.insert(tableName, info, "id");
		}
		/* 查询条件 */
		// Insert's return value is used as the id to read back. Null info leaves it at -1, so the
		// lookup is for id '-1'.
		String where = "id = '" + res + "'";
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Device.class, where);
		DaoCenter.getInstance().close();
		Device device = null;
		if (dat != null && dat.size() > 0) {
			device = (Device) dat.get(0);
		}
		return device;
	}

	/**
	 * 返回所有
	 */
	public List<Device> getAllDevice(boolean flag) {
		// With flag true only rows with isGlobal = 1 are returned, otherwise the whole table; no
		// rows give an empty list.
		List<Device> datas = new ArrayList<Device>();
		DaoCenter.getInstance().open();
		List<Object> dat;
		if (flag) {
			String where = "isGlobal = 1";
			dat = DaoCenter.getInstance().getDao()
					.queryOneData(tableName, Device.class, where);
		} else {
			dat = DaoCenter.getInstance().getDao()
					.queryAllData(tableName, Device.class);
		}
		if (dat != null && dat.size() > 0) {
			for (Object object : dat) {
				datas.add((Device) object);
			}
		}
		DaoCenter.getInstance().close();

		return datas;
	}

	/**
	 * id查询所有
	 */
	public List<Device> getById(String[] id) {
		List<Device> datas = new ArrayList<Device>();
		DaoCenter.getInstance().open();

		/* 查询条件 */
		String where = "id in ('";
		for (int i = 0; i < id.length; i++) {
			if (i == (id.length - 1)) {
				where += String.valueOf(id[i]).replace("'", "''") + "'";
			} else {
				where += String.valueOf(id[i]).replace("'", "''") + "','";
			}
		}
		where += ")";
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Device.class, where);

		DaoCenter.getInstance().close();

		if (dat != null && dat.size() > 0) {
			for (Object object : dat) {
				datas.add((Device) object);
			}
		}
		return datas;
	}

	/**
	 * did查询所有
	 */
	public List<Device> getByDid(String[] id) {
		List<Device> datas = new ArrayList<Device>();
		DaoCenter.getInstance().open();

		/* 查询条件 */
		String where = "did in ('";
		for (int i = 0; i < id.length; i++) {
			if (i == (id.length - 1)) {
				where += String.valueOf(id[i]).replace("'", "''") + "'";
			} else {
				where += String.valueOf(id[i]).replace("'", "''") + "','";
			}
		}
		where += ")";
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Device.class, where);

		DaoCenter.getInstance().close();

		if (dat != null && dat.size() > 0) {
			for (Object object : dat) {
				datas.add((Device) object);
			}
		}
		return datas;
	}

	/**
	 * 通过房间返回控制列表
	 */
	public List<Device> getByRoom(Room room, boolean isGlobal, boolean isDistinct) {
		List<Device> datas = new ArrayList<Device>();
		List<Device> realdatas = null;
		DaoCenter.getInstance().open();
		/* 查询条件 */
		if (room == null) {
			// A null room closes the database just opened and returns null, unlike the empty list
			// returned when no rows match.
			DaoCenter.getInstance().close();
			return null;
		}
		Object id = room.getRid();
		// The room's rid is quoted as a literal; isGlobal adds the isGlobal = 1 condition.
		String where = "rid = '" + id + "' ";
		if (isGlobal) {
			where = "rid = '" + id + "' and isGlobal = 1";
		}
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Device.class, where);
		DaoCenter.getInstance().close();
		if (dat != null && dat.size() > 0) {
			for (Object object : dat) {
				datas.add((Device) object);
			}
		} else {
			return datas;
		}

		// Keeps an element only if no later element has the same did, so the last occurrence of
		// each did wins. E.g. dids A, B, A: index 0 matches index 2 and is dropped, B is kept, and
		// the final A is appended, giving B, A.
		if (isDistinct) {
			realdatas = new ArrayList<Device>();
			for (int i = 0; i < datas.size() - 1; i++) {
				boolean isHave = false;
				for (int j = i + 1; j < datas.size(); j++) {
					Device item1 = datas.get(i);
					Device item2 = datas.get(j);
					if (item1.getDid().equals(item2.getDid())) {
						isHave = true;
						break;
					}
				}
				if (!isHave) {
					realdatas.add(datas.get(i));
				}
			}
			// The last element has no later one to compare with, so it is always kept; with a
			// single row the loop does not run and only this add applies.
			realdatas.add(datas.get(datas.size() - 1));
			datas.clear();
			return realdatas;
		} else {
			return datas;
		}
	}

	/**
	 * 通过房间返回控制列表
	 */
	public List<Device> getByRoomId(int id, boolean isGlobal) {
		// Same condition as getByRoom but built from a raw room id, with no null check or
		// de-duplication; no rows give an empty list.
		List<Device> datas = new ArrayList<Device>();
		DaoCenter.getInstance().open();
		/* 查询条件 */
		String where = "rid = '" + id + "' ";
		if (isGlobal) {
			where = "rid = '" + id + "' and isGlobal = 1";
		}
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Device.class, where);
		DaoCenter.getInstance().close();
		if (dat != null && dat.size() > 0) {
			for (Object object : dat) {
				datas.add((Device) object);
			}
		}
		return datas;
	}

	/**
	 * 通过类型返回设备列表
	 */
	public List<Device> getByType(DeviceType type, boolean isGlobal, boolean isDistinct) {
		List<Device> datas = new ArrayList<Device>();
		List<Device> realdatas = null;
		DaoCenter.getInstance().open();
		/* 查询条件 */
		int id = type.ordinal();
		// Rows are matched on the enum's ordinal, so reordering the DeviceType constants changes
		// which rows match.
		String where = "type = '" + id + "' ";
		if (isGlobal) {
			where = "type = '" + id + "' and isGlobal = 1";
		}
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Device.class, where);
		DaoCenter.getInstance().close();
		if (dat != null && dat.size() > 0) {
			for (Object object : dat) {
				datas.add((Device) object);
				// Each matched device is logged at error level under a fixed tag.
				Log.e("============///", "getByType: " + (Device) object);
			}
		} else {
			return datas;
		}

		if (isDistinct) {
			// The raw list is cleared once datas holds the cast copies; de-duplication then works
			// as in getByRoom.
			dat.clear();
			realdatas = new ArrayList<Device>();
			for (int i = 0; i < datas.size() - 1; i++) {
				boolean isHave = false;
				for (int j = i + 1; j < datas.size(); j++) {
					Device item1 = datas.get(i);
					Device item2 = datas.get(j);
					if (item1.getDid().equals(item2.getDid())) {
						isHave = true;
						break;
					}
				}
				if (!isHave) {
					realdatas.add(datas.get(i));
				}
			}
			realdatas.add(datas.get(datas.size() - 1));
			datas.clear();
			return realdatas;
		} else {
			return datas;
		}
	}

	/**
	 * 删除
	 */
	public boolean delete(Device info) {
		// Deletes by the id column; returns true only when at least one row was removed, and null
		// info just opens and closes.
		DaoCenter.getInstance().open();
		boolean flag = false;
		if (info != null) {
			/* 删除数据 */
			long res = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, "id", info.getId());
			if (res >= 1) {
				flag = true;
			}
		}
		DaoCenter.getInstance().close();

		return flag;
	}

	/**
	 * 更新
	 */
	public Device update(Device scene) {
		// Marks the device non-scene and inserts it through add, returning the row read back by
		// the new id.
		scene.setIsNotScene(1);
		return add(scene);
	}

	/**
	 * 清除非场景数据
	 */
	public void clearNotScene() {
		// getAllDevice(false) reads the whole table and closes the database, so each delete opens
		// and closes by itself.
		List<Device> dat = getAllDevice(false);
		if (dat != null && dat.size() != 0) {
			for (Device ma : dat) {
				if (ma.getIsNotScene() == 1) {
					delete(ma);
				}
			}
		}
	}
}
