/*
 * Declares a BaseActivity subclass with no members of its own.
 */
package com.rensanex.app.main.activity.home.setting;

import com.rensanex.app.framework.activity.BaseActivity;

public class InfoActivity extends BaseActivity {
	
	
	
}
