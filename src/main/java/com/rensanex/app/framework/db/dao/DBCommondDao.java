/*
 * Stores Commond records in commond_table on DaoCenter's default database, with lookups by id and
 * an isNotScene flag that marks rows as non-scene. add and addHard insert and read the row back by
 * the value insert returns, differing only in the third argument passed to insert. update marks
 * the record non-scene and goes through add, and clearNotScene later reads every row and deletes
 * those marked 1. Each method opens and closes the database around its own work.
 */
package com.rensanex.app.framework.db.dao;

import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.utils.DaoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBCommondDao {
	/* table name */
	private String tableName = "commond_table";

	private static DBCommondDao DataDetailDao;

	public static DBCommondDao getInstance() {
		if (DataDetailDao == null) {
			DataDetailDao = new DBCommondDao();
		}
		return DataDetailDao;
	}

	/**
	 * 插入一条
	 */
	public Commond add(Commond info) {
		DaoCenter.getInstance().open();
		Commond data = null;
		long res = -1;
		if (info != null) {
			res = DaoCenter.getInstance().getDao()
					.insert(tableName, info, "id");
		}
		/* 查询条件 */
		// Insert's return value is read back as the new row's id. With null info it stays -1 and
		// the lookup uses id '-1'.
		String where = "id = '" + res + "'";
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Commond.class, where);
		DaoCenter.getInstance().close();
		if (dat != null && dat.size() > 0) {
			data = (Commond) dat.get(0);
		}
		return data;
	}

	/**
	 * 插入一条
	 */
	public Commond addHard(Commond info) {
		// Like add, but passes null instead of "id" as the third insert argument; null info reads
		// back id '-1'.
		Commond data = null;
		long res = -1;
		DaoCenter.getInstance().open();
		if (info != null) {
			res = DaoCenter.getInstance().getDao().insert(tableName, info, null);
		}
		/* 查询条件 */
		String where = "id = '" + res + "'";
		List<Object> dat = DaoCenter.getInstance().getDao().queryOneData(tableName, Commond.class, where);
		DaoCenter.getInstance().close();
		if (dat != null && dat.size() > 0) {
			data = (Commond) dat.get(0);
		}
		return data;
	}

	/**
	 * 删除一条
	 */
	public boolean delete(Commond comm) {
		boolean is = false;
		DaoCenter.getInstance().open();
		if (comm != null) {
			long res = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, "id", comm.getId());
			if (res >= 1) {
				is = true;
			}
		}
		DaoCenter.getInstance().close();
		return is;
	}

	/**
	 * 查询所有
	 */
	public List<Commond> getAllCommond() {
		// Returns an empty list, never null, when the table has no rows or the query gives null.
		List<Commond> datas = new ArrayList<Commond>();
		DaoCenter.getInstance().open();

		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, Commond.class);
		if (dat != null && dat.size() > 0) {
			for (Object object : dat) {
				datas.add((Commond) object);
			}
		}
		DaoCenter.getInstance().close();

		return datas;
	}

	/**
	 * id查询所有
	 */
	public List<Commond> getById(String[] id) {
		List<Commond> datas = new ArrayList<Commond>();
		DaoCenter.getInstance().open();
		// 查询条件
		String where = "id in ('";
		// Builds a quoted IN list with each value's quotes doubled, e.g. {"3","5"} gives id in
		// ('3','5').
		for (int i = 0; i < id.length; i++) {
			if (i == (id.length - 1)) {
				where += String.valueOf(id[i]).replace("'", "''") + "'";
			} else {
				where += String.valueOf(id[i]).replace("'", "''") + "','";
			}
		}
		where += ")";
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Commond.class, where);
		DaoCenter.getInstance().close();

		if (dat != null && dat.size() > 0) {
			for (Object object : dat) {
				datas.add((Commond) object);
			}
		}
		return datas;
	}

	/**
	 * id查询
	 */
	public Commond getById(String id) {
		DaoCenter.getInstance().open();
		// The id is appended without quotes, e.g. "4" gives the condition id=4.
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Commond.class, "id=" + id);
		DaoCenter.getInstance().close();
		Commond data = null;
		if (dat != null && dat.size() > 0) {
			data = (Commond) dat.get(0);
		}
		return data;
	}

	/**
	 * 更新
	 */
	public Commond update(Commond comm) {
		// Setting the flag before add makes the inserted row one that clearNotScene will later
		// remove.
		comm.setIsNotScene(1);
		return add(comm);
	}

	/**
	 * 清除非场景数据
	 */
	public void clearNotScene() {
		// getAllCommond has closed the database before the loop, so each delete opens and closes
		// on its own.
		List<Commond> dat = getAllCommond();
		if (dat != null && dat.size() != 0) {
			for (Commond ma : dat) {
				if (ma.getIsNotScene() == 1) {
					delete(ma);
				}
			}
		}
	}
}
