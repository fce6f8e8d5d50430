/*
 * Shows the static terms layout; the back icon is the only view given a listener, so onClick just
 * finishes.
 */
package com.rensanex.app.framework.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.rensanex.app.R;

/**
 * 用户协议
 */
public class TermsOfServiceActivtiy extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
