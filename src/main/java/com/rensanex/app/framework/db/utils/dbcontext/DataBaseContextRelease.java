/*
 * The release database context, which adds nothing to DataBaseContext beyond its own type.
 */
package com.rensanex.app.framework.db.utils.dbcontext;

import android.content.Context;

public class DataBaseContextRelease extends DataBaseContext {

	public DataBaseContextRelease(Context base) {
		super(base);
	}
	
}
