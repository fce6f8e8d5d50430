/*
 * Accesses CentralControl rows in central_table on the database DaoCenter opens by default, or on
 * the one named in getMyCentral(String). add inserts a row, takes the value insert returns as the
 * new id and reads that row back within the same open, so the caller gets the stored record. The
 * getMyCentral methods return only the first row of the whole table, while getMyCentrals returns
 * all of its non-null rows.
 */
package com.rensanex.app.framework.db.dao;

import com.rensanex.app.framework.db.entity.CentralControl;
import com.rensanex.app.framework.db.utils.DaoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBCentralDao {
	/* table name */
	private String tableName = "central_table";
	private static DBCentralDao DataDetailDao;

	/**
	 * Created lazily on the first call without locking; later calls return the same object.
	 */
	public static DBCentralDao getInstance() {
		if (DataDetailDao == null) {
			DataDetailDao = new DBCentralDao();
		}
		return DataDetailDao;
	}

	/**
	 * 插入一条
	 */
	public CentralControl add(CentralControl info) {
		DaoCenter.getInstance().open();
		CentralControl data = null;
		long res = -1;
		if (info != null) {
			res = DaoCenter.getInstance().getDao()
					.insert(tableName, info, "id");
		}
		/* 查询条件 */
		// The value returned by insert is read back as the new row's id. With null info it stays
		// -1, so the lookup is for id '-1'.
		String where = "id = '" + res + "'";
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, CentralControl.class, where);
		DaoCenter.getInstance().close();
		if (dat != null && dat.size() > 0) {
			data = (CentralControl) dat.get(0);
		}
		return data;
	}

	/**
	 * 返回控制中心
	 */
	public CentralControl getMyCentral() {
		CentralControl data = null;
		/* 打开数据库 */
		DaoCenter.getInstance().open();
		/* 查询指定数据 */
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, CentralControl.class);
		/* 关闭数据库 */
		DaoCenter.getInstance().close();
		if (dat != null && dat.size() > 0) {
			data = (CentralControl) dat.get(0);
		}
		return data;
	}

	/**
	 * 返回控制中心
	 */
	public CentralControl getMyCentral(String name) {
		// Same as getMyCentral() but opens the database named by name; it still ends with the
		// shared no-argument close.
		CentralControl data = null;
		/* 打开数据库 */
		DaoCenter.getInstance().open(name);
		/* 查询指定数据 */
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, CentralControl.class);
		/* 关闭数据库 */
		DaoCenter.getInstance().close();
		if (dat != null && dat.size() > 0) {
			data = (CentralControl) dat.get(0);
		}
		return data;
	}

	/**
	 * 返回控制中心
	 */
	public List<CentralControl> getMyCentrals() {
		List<CentralControl> datas = new ArrayList<CentralControl>();
		/* 打开数据库 */
		DaoCenter.getInstance().open();
		/* 查询指定数据 */
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, CentralControl.class);
		/* 关闭数据库 */
		DaoCenter.getInstance().close();
		// No rows, or a null result, yields null rather than an empty list; null elements are
		// skipped.
		if (dat != null && dat.size() > 0) {
			for (int i = 0; i < dat.size(); i++) {
				if (dat.get(i) != null) {
					datas.add((CentralControl) dat.get(i));
				}
			}
		} else {
			datas = null;
		}
		return datas;
	}
}
