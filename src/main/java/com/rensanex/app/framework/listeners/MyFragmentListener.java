/*
 * A callback interface with one method, onFragmentCreate, which takes no arguments and returns
 * nothing.
 */
package com.rensanex.app.framework.listeners;

public interface MyFragmentListener {
	public void onFragmentCreate();
}
