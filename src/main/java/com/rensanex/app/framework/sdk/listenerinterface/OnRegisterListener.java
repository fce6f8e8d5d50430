/*
 * Callback for a registration result, carrying a code and a message.
 */
package com.rensanex.app.framework.sdk.listenerinterface;

public interface OnRegisterListener {
	
	public void onUserRegister(int code, String message);
}
