/*
 * Collects the old and new passwords, checks them locally, then asks mCenter to change the
 * password using the saved token. The result arrives asynchronously in didChangeUserPassword. That
 * callback dismisses the progress dialog, then either saves the new password and closes, or shows
 * the mapped error text.
 */
package com.rensanex.app.framework.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.GizwitsErrorMsg;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;

/**
 * 修改密码：旧密码 + 新密码，结果由 didChangeUserPassword 回调
 */
public class ChangePswActivity extends BaseActivity implements View.OnClickListener {
    private EditText etOldPsw, etNewPsw;
    private MyProgressDialog dialog;
    /**
     * Holds the submitted new password between the click and the asynchronous callback; each
     * confirm click overwrites it.
     */
    private String newPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        etOldPsw = (EditText) findViewById(R.id.etOldPsw);
        etNewPsw = (EditText) findViewById(R.id.etNewPsw);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        dialog = new MyProgressDialog(this, R.string.is_working_please_wait);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnConfirm:
                String oldPsw = etOldPsw.getText().toString().trim();
                newPsw = etNewPsw.getText().toString().trim();
                // The old password is only checked for being non-empty after trimming.
                if (oldPsw.length() == 0) {
                    ToastUtils.showShort(this, R.string.please_enter_password, Toast.LENGTH_LONG);
                } else if (newPsw.contains(" ")) {
                    ToastUtils.showShort(this, R.string.password_can_not_has_blank, Toast.LENGTH_LONG);
                } else if (newPsw.length() < 8 || newPsw.length() > 15) {
                    ToastUtils.showShort(this, R.string.password_length, Toast.LENGTH_LONG);
                } else {
                    // The dialog is shown before the request is sent and is cancelled only in the
                    // callback.
                    dialog.show();
                    mCenter.cChangeUserPassword(mSettingManager.getToken(), oldPsw, newPsw);
                }
                break;
        }
    }

    @Override
    protected void didChangeUserPassword(int error, String errorMessage) {
        // The dialog is cancelled on both success and failure.
        dialog.cancel();
        if (error == 0) {
            // 自动登录用保存的密码
            mSettingManager.setPassword(newPsw);
            ToastUtils.showShort(this, R.string.changesuccess, Toast.LENGTH_SHORT);
            finish();
        } else {
            // The SDK code is mapped through GizwitsErrorMsg.getEqual, so codes not in that table
            // show the unknown-error text.
            ToastUtils.showShort(this, getString(R.string.changefail) + " , " + GizwitsErrorMsg.getEqual(error).getDescript(), Toast.LENGTH_SHORT);
        }
    }
}
