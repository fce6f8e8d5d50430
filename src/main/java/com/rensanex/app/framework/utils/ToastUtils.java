/*
 * Gates toast messages by a numeric type: each public show method checks its type against
 * type_show. When the type passes, the text or string resource goes to the private
 * showPersonalToast pair, where a resource id is first turned into text and then displayed.
 */
package com.rensanex.app.framework.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static final  int SHOW_DEBUG =  0;// 用于显示在调试时弹出的toast消息
	public static final  int SHOW_PART  =  1;// 用于标示平时使用过程中的显示的部分toast消息
	
	private static final int type_show  =  0;// 显示toast的最低类型，为0时所有类型都显示
	
	private static Toast toast = null;

	public  static void showShort(Context context,  String text , int type){
		// With type_show at 0, SHOW_DEBUG (0) and SHOW_PART (1) both pass, so only a negative type
		// is dropped.
		if( type >= type_show ){
			showPersonalToast(context, text, Toast.LENGTH_SHORT);
		}
	}

	public  static void showLong(Context context,  String text , int type){
		if( type >= type_show ){
			showPersonalToast(context, text, Toast.LENGTH_LONG);
		}
	}
	
	public  static void showShort(Context context,  int resourseId , int type){
		if( type >= type_show ){
			showPersonalToast(context.getApplicationContext(), resourseId, Toast.LENGTH_SHORT);
		}
	}

	public  static void showLong(Context context,  int resourseId , int type){
		if( type >= type_show ){
			showPersonalToast(context, resourseId, Toast.LENGTH_LONG);
		}
	}
	
	private static void showPersonalToast(Context ctx,int res,int duration){
		// Resolves the resource id through the given context and hands off to the String overload,
		// so both overload families end in the same display call.
		String text = ctx.getResources().getString(res);
		showPersonalToast(ctx, text, duration);
	}
	
	/**
	 * show tongyong toast ，ｔｏａｓｔ显示改在这里做
	 * @param ctx 上下文
	 * @param text 内容
	 * @param duration 时间　即长短时间（当前始终以短时间显示）
	 */
	private static void showPersonalToast(Context ctx,String text,int duration){
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
	
}
