package com.rensanex.app.framework.db.utils.dbcontext;

import android.content.Context;

/**
 * Has no behaviour of its own; the factory returns it for VERSION_DEBUG.
 */
public class DatabaseContextDebug extends DataBaseContext {

	public DatabaseContextDebug(Context base) {
		super(base);
	}
	
}
