/*
 * Stores Widget rows in widget_table through DaoCenter, opening and closing it around each call.
 * add inserts a widget and reads it back by the id the insert returns. update sets isNotScene to 1
 * and inserts through add. clearNotScene lists all widgets and removes each one with isNotScene
 * equal to 1 through the private delete.
 */
package com.rensanex.app.framework.db.dao;

import com.rensanex.app.framework.db.entity.Widget;
import com.rensanex.app.framework.db.utils.DaoCenter;

import java.util.ArrayList;
import java.util.List;

public class DBWidgetDao {

	private String tableName;

	private static DBWidgetDao DataDetailDao;

	public DBWidgetDao() {
		this.tableName = "widget_table";
	}

	public static DBWidgetDao getInstance() {
		if (DataDetailDao == null) {
			DataDetailDao = new DBWidgetDao();
		}
		return DataDetailDao;
	}

	public Widget add(Widget widget) {
		long id = -1;
		DaoCenter.getInstance().open();
		if (widget != null) {
			id = DaoCenter.getInstance().getDao().insert(tableName, widget, "id");
		}
		String whereClause = "id = " + "'" + id + "'";

		List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, Widget.class, whereClause);

		DaoCenter.getInstance().close();

		return (list != null && list.size() > 0) ? (Widget) list.get(0) : null;
	}
	
	public List<Widget> getAllWidgets() {
		List<Widget> widgets = new ArrayList<Widget>();

		DaoCenter.getInstance().open();

		List<Object> list = DaoCenter.getInstance().getDao().queryAllData(tableName, Widget.class);

		if (list != null && list.size() > 0) {
			for (Object object : list) {
				widgets.add((Widget) object);
			}
		}

		DaoCenter.getInstance().close();

		return widgets;
	}
	/**
	 * The id is quoted, so 9 gives id = '9'; returns null when no row matches.
	 */
	public Widget getWidgetsById(int id) {
		DaoCenter.getInstance().open();

		String whereClause = "id = " + "'" + id + "'";

		List<Object> list = DaoCenter.getInstance().getDao().queryOneData(tableName, Widget.class, whereClause);

		DaoCenter.getInstance().close();

		return (list != null && list.size() > 0) ? (Widget) list.get(0) : null;
	}

	/**
	 * Marks the widget as not being a scene and stores it as a new row.
	 */
	public Widget update(Widget widget) {

		// setIsNotScene is called before any null check, so a null widget throws
		// NullPointerException here; the flag is what clearNotScene later selects on.
		widget.setIsNotScene(1);
		
		return add(widget);
	}
	
	public void clearNotScene() {
		List<Widget> widgets = getAllWidgets();
		if (widgets == null || widgets.size() == 0) {
			return;
		}
		
		// Each flagged widget is deleted in its own open and close round.
		for (Widget widget : widgets) {
			if (widget.getIsNotScene() == 1) {
				delete(widget);
			}
		}
		
	}

	/**
	 * The count returned by deleteOneData is ignored, so callers cannot tell whether a row was
	 * removed.
	 */
	private void delete(Widget widget) {
		DaoCenter.getInstance().open();
		if (widget != null) {
			DaoCenter.getInstance().getDao().deleteOneData(tableName, "id", widget.getId());
		}
		DaoCenter.getInstance().close();
	}
}
