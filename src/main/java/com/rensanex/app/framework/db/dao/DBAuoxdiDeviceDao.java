/*
 * Stores Device records in the auoxdi_device table through the shared DaoCenter, keyed by the id
 * column. Every public method opens the Auoxdi database with openAuoxdi, makes its call on
 * getDao() and closes before returning, so the database is not held open between calls. update
 * first looks the row up with getByDeviceId, which closes again, and then either inserts or
 * updates it; the list form of update repeats that for each element.
 */
package com.rensanex.app.framework.db.dao;

import com.rensanex.app.auoxdi.entity.Device;
import com.rensanex.app.framework.db.utils.DaoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBAuoxdiDeviceDao {
	private static DBAuoxdiDeviceDao instance = null;

	/**
	 * Double-checked lazy creation under the class lock; later calls return the same instance
	 * without locking.
	 */
	public static DBAuoxdiDeviceDao getInstance() {
		if (instance == null) {
			synchronized (DBAuoxdiDeviceDao.class) {
				if (instance == null) {
					instance = new DBAuoxdiDeviceDao();
				}
			}
		}
		return instance;
	}

	private String tableName = "auoxdi_device";

	private DBAuoxdiDeviceDao() {
	}

	/**
	 * 插入一条
	 */
	public void insert(Device data) {
		DaoCenter.getInstance().openAuoxdi();
		if (data != null) {
			DaoCenter.getInstance().getDao().insert(tableName, data, null);
		}
		DaoCenter.getInstance().close();
	}

	/**
	 * 删除一条
	 */
	public boolean delete(Device data) {
		// True only when deleteOneData reports at least one removed row; null data skips the
		// delete but still opens and closes the database.
		boolean is = false;
		DaoCenter.getInstance().openAuoxdi();
		if (data != null) {
			long res = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, "id", data.getId());
			if (res >= 1) {
				is = true;
			}
		}
		DaoCenter.getInstance().close();
		return is;
	}

	/**
	 * 根据id,查询一条
	 */
	public Device getByDeviceId(String did) {
		Device data = null;
		DaoCenter.getInstance().openAuoxdi();
		/* 查询条件 */
		Object i = did;
		// Single quotes are doubled so the value stays inside the literal, e.g. O'Neil becomes
		// 'O''Neil'; a null did becomes the text null through String.valueOf.
		String where = "id = '" + String.valueOf(i).replace("'", "''") + "'";
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Device.class, where);
		DaoCenter.getInstance().close();
		if (dat != null && dat.size() > 0) {
			data = (Device) dat.get(0);
		}
		return data;
	}

	/**
	 * 单条更新，如果找不到将执行插入操作
	 */
	public long update(Device data) {
		long res = -1;
		if (data != null) {
			Device temp = getByDeviceId(data.getId());
			if (temp == null) {
				insert(data);
			} else {
				DaoCenter.getInstance().openAuoxdi();
				res = DaoCenter
						.getInstance()
						.getDao()
						.updateOneData(tableName, "id",
								data.getId(), data, new String[] { "id" });
				DaoCenter.getInstance().close();
			}
		}
		return res;

	}
	/**
	 * 多条更新
	 */
	public void update(List<Device> datas) {
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				Device data = datas.get(i);
				update(data);
			}
		}
	}

	/**
	 * 查询所有数据数据
	 */
	public List<Device> queryAll() {
		DaoCenter.getInstance().openAuoxdi();
		List<Object> buffer = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Device.class, null);
		List<Device> devices = new ArrayList<Device>();
		for (int i = 0; i < buffer.size(); i++) {
			devices.add((Device) buffer.get(i));
		}
		DaoCenter.getInstance().close();
		return devices;
	}
	
}
