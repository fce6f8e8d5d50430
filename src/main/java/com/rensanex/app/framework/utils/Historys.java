/*
 * Keeps a static list of open screens so exit() can finish them all.
 */
package com.rensanex.app.framework.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开界面的栈，exit() 时全部关闭
 */
public class Historys {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void put(Activity activity) {
		// Walks backwards so that removing an entry does not shift indexes still to be visited;
		// finishing screens are pruned before the new one is added.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		activities.add(activity);
	}

	public static void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clears the list after each screen has been asked to finish, so a later put starts from
		// empty.
		activities.clear();
	}
}
