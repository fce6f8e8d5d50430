/*
 * Reads and writes MusicDir rows in the auoxdi_music_dir table, keyed by an int id, with a
 * deviceId column that getByDeviceId filters on. Every method brackets one DaoCenter query or
 * change with openAuoxdi and close. update looks the row up by id through getByDirId and inserts
 * when none exists, otherwise it updates the row with the same id. getByDeviceId and queryAll
 * return typed lists built from the raw object lists.
 */
package com.rensanex.app.framework.db.dao;

import com.rensanex.app.auoxdi.entity.MusicDir;
import com.rensanex.app.framework.db.utils.DaoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBAuoxdiMusicDirDao {
	private static DBAuoxdiMusicDirDao instance = null;

	public static DBAuoxdiMusicDirDao getInstance() {
		if (instance == null) {
			synchronized (DBAuoxdiMusicDirDao.class) {
				if (instance == null) {
					instance = new DBAuoxdiMusicDirDao();
				}
			}
		}
		return instance;
	}

	private String tableName = "auoxdi_music_dir";

	private DBAuoxdiMusicDirDao() {
	}

	/**
	 * 插入一条
	 */
	public void insert(MusicDir data) {
		DaoCenter.getInstance().openAuoxdi();
		if (data != null) {
			DaoCenter.getInstance().getDao().insert(tableName, data, null);
		}
		DaoCenter.getInstance().close();
	}

	/**
	 * 删除一条
	 */
	public boolean delete(MusicDir data) {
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
	 * 根据Id,查询一条
	 */
	public MusicDir getByDirId(int dirId) {
		MusicDir data = null;
		DaoCenter.getInstance().openAuoxdi();
		/* 查询条件 */
		Object i = dirId;
		// The id is quoted as a string literal, e.g. 12 becomes id = '12'.
		String where = "id = '" + i + "'";
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, MusicDir.class, where);
		DaoCenter.getInstance().close();
		if (dat != null && dat.size() > 0) {
			data = (MusicDir) dat.get(0);
		}
		return data;
	}

	/**
	 * 根据DeviceId查询
	 */
	public List<MusicDir> getByDeviceId(String deviceId) {
		List<MusicDir> data = null;
		DaoCenter.getInstance().openAuoxdi();
		/* 查询条件 */
		String where = "deviceId = '" + String.valueOf(deviceId).replace("'", "''") + "' ";
		// The condition doubles quotes inside deviceId to keep it within the literal; a null
		// deviceId becomes the text null and matches only that string.
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, MusicDir.class, where);
		DaoCenter.getInstance().close();
		// Each returned object is cast to MusicDir in the order the query gave them; no match
		// gives an empty list.
		data = new ArrayList<MusicDir>();
		for (int i = 0; i < dat.size(); i++) {
			data.add((MusicDir) dat.get(i));
		}

		return data;
	}

	/**
	 * 单条更新，如果找不到将执行插入操作
	 */
	public long update(MusicDir data) {
		// Returns -1 for null data and when the row was inserted; otherwise the value from
		// updateOneData.
		long res = -1;
		if (data != null) {
			MusicDir temp = getByDirId(data.getId());
			if (temp == null) {
				insert(data);
			} else {
				DaoCenter.getInstance().openAuoxdi();
				res = DaoCenter
						.getInstance()
						.getDao()
						.updateOneData(tableName, "id", data.getId(),
								data, new String[] { "id" });
				DaoCenter.getInstance().close();
			}
		}
		return res;

	}

	/**
	 * 多条更新
	 */
	public void update(List<MusicDir> datas) {
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				MusicDir data = datas.get(i);
				update(data);
			}
		}
	}

	/**
	 * 查询所有数据数据
	 */
	public List<MusicDir> queryAll() {
		// Passes a null condition to queryOneData and casts each result; the database is closed
		// only after the copy.
		DaoCenter.getInstance().openAuoxdi();
		List<Object> buffer = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, MusicDir.class, null);
		List<MusicDir> musics = new ArrayList<MusicDir>();
		for (int i = 0; i < buffer.size(); i++) {
			musics.add((MusicDir) buffer.get(i));
		}
		DaoCenter.getInstance().close();
		return musics;
	}
}
