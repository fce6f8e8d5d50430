/*
 * Serves ViewPager pages by position from a list of fragments.
 */
package com.rensanex.app.framework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面为给定的 Fragment 列表
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments;

	public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, and getCount reads its size on every call.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
