/*
 * Keeps one debug and one release DataBaseContext, both built from the first Context given to
 * getInstance, and chooses between them by a version code.
 */
package com.rensanex.app.framework.db.utils.dbcontext;

import android.content.Context;

public class DataBaseContextFactory {
	public static final int VERSION_DEBUG = 1;
	public static final int VERSION_RELEASE = 2;
	
	private static DataBaseContextFactory instance = null;
	private static DatabaseContextDebug debug;
	private static DataBaseContextRelease release;
	
	/**
	 * Once the instance exists, any Context passed to later calls is ignored.
	 */
	private DataBaseContextFactory(Context context){
		if(debug == null){
			debug = new DatabaseContextDebug(context);
		}
		if(release == null){
			release = new DataBaseContextRelease(context);
		}
	}
	
	public static DataBaseContextFactory getInstance(Context context){
		if(instance == null){
			synchronized (DataBaseContextFactory.class) {
				if(instance == null){
					instance = new DataBaseContextFactory(context);
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Any value other than VERSION_DEBUG, such as 0 or 3, gets the release context.
	 */
	public DataBaseContext getDatabaseContext(int version){
		return version == VERSION_DEBUG ? debug : release;
	}
	
}
