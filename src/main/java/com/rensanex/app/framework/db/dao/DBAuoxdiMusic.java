/*
 * Keeps Music rows in the auoxdi_music table, keyed by musicId, on the Auoxdi database that
 * DaoCenter opens. Each method wraps its own work in openAuoxdi and close, so the getByMusicId
 * lookup inside update has closed before update opens the database again. update acts as an
 * upsert: the lookup decides between insert and updateOneData, which is given musicId as the key
 * and also in the String array passed with the data. queryByDirId and queryAll copy the returned
 * objects into a typed list.
 */
package com.rensanex.app.framework.db.dao;

import com.rensanex.app.auoxdi.entity.Music;
import com.rensanex.app.framework.db.utils.DaoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBAuoxdiMusic {
	private static DBAuoxdiMusic instance = null;

	public static DBAuoxdiMusic getInstance() {
		if (instance == null) {
			synchronized (DBAuoxdiMusic.class) {
				if (instance == null) {
					instance = new DBAuoxdiMusic();
				}
			}
		}
		return instance;
	}

	private String tableName = "auoxdi_music";

	private DBAuoxdiMusic() {
	}

	/**
	 * 插入一条
	 */
	public void insert(Music data) {
		DaoCenter.getInstance().openAuoxdi();
		if (data != null) {
			DaoCenter.getInstance().getDao().insert(tableName, data, null);
		}
		DaoCenter.getInstance().close();
	}

	/**
	 * 删除一条
	 */
	public boolean delete(Music data) {
		boolean is = false;
		DaoCenter.getInstance().openAuoxdi();
		if (data != null) {
			long res = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, "musicId", data.getMusicId());
			if (res >= 1) {
				is = true;
			}
		}
		DaoCenter.getInstance().close();
		return is;
	}

	/**
	 * 根据musicId,查询一条
	 */
	public Music getByMusicId(String musicId) {
		Music data = null;
		DaoCenter.getInstance().openAuoxdi();
		/* 查询条件 */
		Object i = musicId;
		String where = "musicId = '" + String.valueOf(i).replace("'", "''") + "' ";
		List<Object> dat = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Music.class, where);
		DaoCenter.getInstance().close();
		if (dat != null && dat.size() > 0) {
			data = (Music) dat.get(0);
		}
		return data;
	}

	/**
	 * 单条更新，如果找不到将执行插入操作
	 */
	public long update(Music data) {
		// Stays -1 when data is null or when the row was missing and was inserted; only the update
		// path returns the value from updateOneData.
		long res = -1;
		if (data != null) {
			Music temp = getByMusicId(data.getMusicId());
			if (temp == null) {
				insert(data);
			} else {
				DaoCenter.getInstance().openAuoxdi();
				res = DaoCenter
						.getInstance()
						.getDao()
						.updateOneData(tableName, "musicId",
								data.getMusicId(), data, new String[] { "musicId" });
				DaoCenter.getInstance().close();
			}
		}
		return res;

	}

	/**
	 * 多条更新
	 */
	public void update(List<Music> datas) {
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				Music data = datas.get(i);
				update(data);
			}
		}
	}

	/**
	 * 查询所有数据数据
	 */
	public List<Music> queryAll() {
		DaoCenter.getInstance().openAuoxdi();
		List<Object> buffer = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Music.class, null);
		List<Music> musics = new ArrayList<Music>();
		for (int i = 0; i < buffer.size(); i++) {
			musics.add((Music) buffer.get(i));
		}
		DaoCenter.getInstance().close();
		return musics;
	}
	
	/**
	 * 根据musicDirId查询
	 */
	public List<Music> queryByDirId(int musicDirId) {
		DaoCenter.getInstance().openAuoxdi();
		// The int is written inside quotes, e.g. 7 gives musicDirId = '7'; a number needs no quote
		// escaping.
		String where = "musicDirId = '" + musicDirId + "'";
		List<Object> buffer = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Music.class,where);
		DaoCenter.getInstance().close();
		List<Music> musics = new ArrayList<Music>();
		// A null or empty result gives an empty list rather than null.
		if (buffer != null && buffer.size() > 0) {
			for (int i = 0; i < buffer.size(); i++) {
				musics.add((Music) buffer.get(i));
			}
		}
		return musics;
	}
}
