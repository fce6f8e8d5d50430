/*
 * Callback for a verification result, carrying a code and a message.
 */
package com.rensanex.app.framework.sdk.listenerinterface;

public interface OnVerifyListener {

	public void onVerify(int code, String message);
}
