/*
 * Declares two methods, each taking a View to serve as the empty view.
 */
package com.rensanex.app.haikang.widget.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
