/*
 * Shows the floor heating overview screen by inflating the activity_floorheating layout on
 * creation, adding no other behaviour to BaseActivity.
 */
package com.rensanex.app.main.activity.control.floorheating;

import android.os.Bundle;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;

/**
 * 地暖概述页面
 */

public class FloorHeatingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floorheating);
    }
}
