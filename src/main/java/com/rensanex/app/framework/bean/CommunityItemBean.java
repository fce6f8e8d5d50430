/*
 * A function block of the community home screen, holding its title, icon and id.
 */
package com.rensanex.app.framework.bean;

/**
 * 社区首页的一个功能块：标题、图标、编号
 */
public class CommunityItemBean {
	private String title;
	/**
	 * A drawable resource id, not a bitmap.
	 */
	private int drawableRes;
	private int id;

	public CommunityItemBean(String title, int drawableRes, int id) {
		this.title = title;
		this.drawableRes = drawableRes;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public int getDrawableRes() {
		return drawableRes;
	}

	public int getId() {
		return id;
	}
}
