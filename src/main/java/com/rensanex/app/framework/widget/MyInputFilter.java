/*
 * Input filter that drops any character other than ASCII letters and digits, and also keeps @ . _
 * - when email mode is on.
 */
package com.rensanex.app.framework.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 账号、密码输入框的过滤：只接受英文字母和数字；邮箱模式另外接受 @ . _ -。
 * 其余字符（汉字、空格、其他符号）被去掉。
 */
public class MyInputFilter implements InputFilter {

	/**
	 * Off by default. It is read on each filter call, so switching it affects only text entered
	 * afterwards.
	 */
	private boolean isEmail;

	public void setEmail(boolean isEmail) {
		this.isEmail = isEmail;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| (isEmail && "@._-".indexOf(c) >= 0)) {
				sb.append(c);
			}
		}
		// Returning null keeps the input unchanged; otherwise the filtered text replaces it, so
		// pasting "a b" inserts "ab".
		return sb.length() == end - start ? null : sb.toString();
	}
}
