/*
 * A screen with back, confirm, gender and change-password controls that all report to one onClick.
 * The layout is inflated before initViews looks up the views, and initEvents then registers the
 * listeners. In onClick the back icon closes the screen and tvUpdate opens ChangePswActivity; the
 * other registered views have no matching case.
 */
package com.rensanex.app.framework.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.utils.IntentUtils;

/**
 * 用户个人基本信息界面，即点击用户信息于之后界面
 */

public class UserManageActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivBack;
    private ImageView ivConfirm;
    private Button btnMale;
    private Button btnFeMale;
    private TextView tvUpdate;

    /**
     * activity 创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_activity_user_manage);
        initViews();
        initEvents();
    }

    /**
     * activity 恢复
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化按钮监听事件
     */
    private void initEvents() {
        ivBack.setOnClickListener(this);
        ivConfirm.setOnClickListener(this);
        btnMale.setOnClickListener(this);
        btnFeMale.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //头部按钮
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivConfirm = (ImageView) findViewById(R.id.ivConfirm);
        //内容按钮
        btnMale = (Button) findViewById(R.id.btnMale);
        btnFeMale = (Button) findViewById(R.id.btnFeMale);
        tvUpdate = (TextView) findViewById(R.id.tvUpdate);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Clicks on ivConfirm, btnMale and btnFeMale reach this switch but match no case.
        switch (v.getId()) {
            case R.id.ivBack://返回键
                onBackPressed();
                break;
            case R.id.tvUpdate://修改密码
                IntentUtils.getInstance().startActivity(this, ChangePswActivity.class);
                break;
        }
    }

    /**
     * finish is called in place of the default back handling, so back always closes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
