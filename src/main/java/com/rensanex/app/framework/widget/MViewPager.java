/*
 * ViewPager subclass that adds nothing beyond the two-argument constructor used when inflating
 * from XML.
 */
package com.rensanex.app.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页楼层和图表页使用的 ViewPager
 */
public class MViewPager extends ViewPager {

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
