/*
 * Holds one process-wide VideoDao and the schema of the video_table it opens. getInstance returns
 * the shared object, initDaoCenter builds the DAO from a Context, and open and close then act on
 * that DAO.
 */
package com.rensanex.app.framework.db.utils;

import android.content.Context;

import com.rensanex.app.framework.db.MyContent;

public class VideoCenter {
	private static VideoCenter videoCenter = null;
	private VideoDao dao = null;
	
	public static VideoCenter getInstance(){
		if(videoCenter == null){
			videoCenter = new VideoCenter();
		}
		return videoCenter;
	}
	
	/**
	 * Must run before open, close or getDao. Until then dao is null, and open or close throws
	 * NullPointerException.
	 */
	public void initDaoCenter(Context context){
		dao = new VideoDao(context);
	}
	
	public void open(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("create table if not exists video_table( ")
		.append("id integer primary key autoincrement, ")
		.append("user varchar(100), ")
		.append("passwd varchar(100), ")
		.append("device_ip varchar(50), ")
		.append("devicename varchar(100), ")
		.append("drawableId integer)");
		
		dao.open(MyContent.DB_VIDEO_NAME, new String[]{buffer.toString()}, MyContent.DB_VIDEO_NAME);
	}
	
	public void close(){
		dao.close();
	}
	
	public VideoDao getDao() {
		return dao;
	}
	public void setDao(VideoDao dao) {
		this.dao = dao;
	}
	
}
