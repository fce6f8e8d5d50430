/*
 * Launches activities through one shared instance. Each overload builds an explicit Intent for the
 * target class, adds at most two extras and starts it. The startResultActivity overloads cast the
 * context to Activity, so the caller receives onActivityResult with the given request code.
 */
package com.rensanex.app.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rensanex.app.main.bean.DeviceBean;

/**
 * 启动界面并带上各界面读取的参数："Tag" 为 int，"Select" 等为 String，设备放在 "device" 下。
 */
public class IntentUtils {

	/**
	 * Created eagerly; the class holds no state, so all callers share this one object.
	 */
	private static final IntentUtils instance = new IntentUtils();

	public static IntentUtils getInstance() {
		return instance;
	}

	public void startActivity(Context context, Class<? extends Activity> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public void startActivity(Context context, Class<? extends Activity> cls, String key, int value) {
		context.startActivity(new Intent(context, cls).putExtra(key, value));
	}

	public void startActivity(Context context, Class<? extends Activity> cls, String key, String value) {
		context.startActivity(new Intent(context, cls).putExtra(key, value));
	}

	/**
	 * Both extras go on the same Intent, so the target can read an int and a String from one
	 * launch.
	 */
	public void startActivity(Context context, Class<? extends Activity> cls, String key, int value,
							  String key2, String value2) {
		context.startActivity(new Intent(context, cls).putExtra(key, value).putExtra(key2, value2));
	}

	/**
	 * The context must be an Activity; an application or service context throws ClassCastException
	 * at this cast.
	 */
	public void startResultActivity(Context context, Class<? extends Activity> cls, int requestCode) {
		((Activity) context).startActivityForResult(new Intent(context, cls), requestCode);
	}

	/**
	 * The device always goes under the fixed key "device", which the target screen must read back
	 * under that name.
	 */
	public void startResultActivity(Context context, Class<? extends Activity> cls, DeviceBean device, int requestCode) {
		((Activity) context).startActivityForResult(new Intent(context, cls).putExtra("device", device), requestCode);
	}

	public void startResultActivity(Context context, Class<? extends Activity> cls, String key, String value,
									int requestCode) {
		((Activity) context).startActivityForResult(new Intent(context, cls).putExtra(key, value), requestCode);
	}
}
