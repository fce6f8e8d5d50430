/*
 * Collects a video device's name, IP, user name and password from four text fields and saves them
 * as a VideoRecord through the inherited mVideoDao. onCreate inflates the layout and binds the
 * fields in initView, which must run before onClick or checkETContent read them. Tapping ivRIcon
 * validates the input and, only if every check passes, stores the record and leaves the screen;
 * ivBack leaves without saving.
 */
package com.rensanex.app.main.internet_part.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.entity.VideoRecord;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;

public class VideoAddActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VideoAddActivity.class.getSimpleName();

    private EditText etDeviceName;

    private EditText etIP;

    private EditText etUser;

    private EditText etPw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_addvideo_activity);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each id must exist in main_addvideo_activity, or the matching field stays null when it is
     * read later.
     */
    private void initView() {
        etDeviceName = (EditText) findViewById(R.id.etVideoName);
        etIP = (EditText) findViewById(R.id.etVideoIp);
        etUser = (EditText) findViewById(R.id.etUserName);
        etPw = (EditText) findViewById(R.id.etPassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivRIcon:
                if (checkETContent()) {
                    VideoRecord item = new VideoRecord(etDeviceName.getText().toString(), etIP.getText().toString(), etUser.getText().toString(), etPw.getText().toString());
                    // A null return from add counts as a failed insert, so the screen stays open
                    // with a toast and the user can retry; any other return closes the screen.
                    if (mVideoDao.add(item) == null) {
                        ToastUtils.showShort(this, "添加失败", 1);
                    } else
                        onBackPressed();
                }
                break;

        }
    }

    /**
     * Checks run in the order name, IP, user, password and return false at the first failure, so
     * only one toast shows and later fields go unchecked; for example, a filled name with IP "abc"
     * stops at the format check and user and password are never read.
     */
    private boolean checkETContent() {
        boolean ifOK = false;
        String content = etDeviceName.getText().toString();
        if (content == null || "".equals(content)) {
            ToastUtils.showShort(this, "请输入视频设备名", 1);
            return ifOK;
        }

        content = etIP.getText().toString();
        if (content == null || "".equals(content)) {
            ToastUtils.showShort(this, "请输入视频IP", 1);
            return ifOK;
        }
        if (!StringUtils.isIP(content)) {
            ToastUtils.showShort(this, "输入的IP格式不正确", 1);
            return ifOK;
        }

        content = etUser.getText().toString();
        if (content == null || "".equals(content)) {
            ToastUtils.showShort(this, "请输入视频用户名", 1);
            return ifOK;
        }

        content = etPw.getText().toString();
        if (content == null || "".equals(content)) {
            ToastUtils.showShort(this, "请输入视频密码", 1);
            return ifOK;
        }

        ifOK = true;
        return ifOK;
    }

}
