/*
 * A plain ContextWrapper subclass that is the shared return type of the factory's debug and
 * release contexts.
 */
package com.rensanex.app.framework.db.utils.dbcontext;

import android.content.Context;
import android.content.ContextWrapper;

public class DataBaseContext extends ContextWrapper {

	public DataBaseContext(Context base) {
		super(base);
	}
	
}
