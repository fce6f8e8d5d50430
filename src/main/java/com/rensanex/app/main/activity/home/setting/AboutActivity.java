package com.rensanex.app.main.activity.home.setting;

/**
 * 设置---常规---关于，与 framework.activity.help.AboutActivity 相同
 */
public class AboutActivity extends com.rensanex.app.framework.activity.help.AboutActivity {
}
