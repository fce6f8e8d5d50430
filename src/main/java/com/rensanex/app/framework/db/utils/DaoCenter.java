package com.rensanex.app.framework.db.utils;

import android.content.Context;

import com.rensanex.app.R;
import com.rensanex.app.framework.db.MyContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gateway's database (MyContent.DB_NAME, read at each open) and the Auoxdi one, shared through
 * one VideoDao. dropSqlite() on it removes the gateway's database.
 */
public class DaoCenter {
	private static final String AUOXDI_DB_NAME = "auoxdi.db";
	private static DaoCenter daoCenter = null;
	private VideoDao dao = null;
	/* MyContent.getCreateStr() and the regions table of the city picker (res/raw/regions.sql) */
	private String[] creates;

	public static DaoCenter getInstance() {
		if (daoCenter == null) {
			daoCenter = new DaoCenter();
		}
		return daoCenter;
	}

	/**
	 * Must be called before the other methods. Each call replaces the dao with a new one.
	 */
	public void initDaoCenter(Context context) {
		dao = new VideoDao(context);
		List<String> list = new ArrayList<String>(Arrays.asList(MyContent.getCreateStr()));
		try {
			InputStream in = context.getResources().openRawResource(R.raw.regions);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			// one statement a line
			for (String line : out.toString("UTF-8").split("\n")) {
				if (line.trim().length() > 0) {
					list.add(line);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		creates = list.toArray(new String[0]);
	}

	public void open() {
		open(MyContent.DB_NAME);
	}

	public void open(String dbName) {
		dao.open(dbName, creates, MyContent.DB_NAME);
	}

	public void openAuoxdi() {
		dao.open(AUOXDI_DB_NAME, new String[] { MyContent.AUOXDI_DEVICE_CREATE,
				MyContent.AUOXDI_MUSICDIR_CREATE, MyContent.AUOXDI_MUSIC_CREATE }, MyContent.DB_NAME);
	}

	public void close() {
		dao.close();
	}

	public VideoDao getDao() {
		return dao;
	}
}
