/*
 * Tells whether the first locale of the resources' configuration uses the language code en.
 */
package com.rensanex.app.main.internet_part.utils;

import android.content.Context;

public class LanguageUtil {

    /** 应用当前的语言是否英文 */
    public static boolean getCurrentIsEN(Context context) {
        return "en".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
