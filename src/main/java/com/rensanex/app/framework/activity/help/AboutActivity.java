/*
 * Shows the application label and the version name of the installed package.
 */
package com.rensanex.app.framework.activity.help;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensanex.app.R;

/**
 * 关于：应用名称与版本号
 */
public class AboutActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.ivBack).setOnClickListener(this);
        PackageManager pm = getPackageManager();
        ((TextView) findViewById(R.id.tvAppName)).setText(getApplicationInfo().loadLabel(pm));
        // Looking up the app's own package is not expected to fail, but the exception is checked;
        // if it is thrown, the version view keeps its layout text.
        try {
            ((TextView) findViewById(R.id.tvVersion)).setText(
                    getString(R.string.screens_version, pm.getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
