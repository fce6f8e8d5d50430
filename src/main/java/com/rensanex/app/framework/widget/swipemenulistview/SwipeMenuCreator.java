package com.rensanex.app.framework.widget.swipemenulistview;

/**
 * Menu creator is used to construct submenu for each row in ListView
 */
public interface SwipeMenuCreator {

	/**
	 * Adds items to the supplied menu in place; nothing is returned.
	 */
	void create(SwipeMenu menu);

}
