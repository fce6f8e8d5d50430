/*
 * Callback for a login result: code, message, activeCode and key.
 */
package com.rensanex.app.framework.sdk.listenerinterface;

public interface OnLoginListener {

	public void onUserLogin(int code, String message, String activeCode, String key);
}
