/*
 * Shows the signed-in account's profile and lets the user edit the name, gender and birthday, save
 * them, open the password or picture screens, or log out. On start it requests the profile with
 * the stored token. The profile callback stores the result in userInfo and posts GET_INFO_SUCCESS
 * to a main-thread Handler, which fills the text views and closes the wait dialog. Edits change
 * userInfo in place or only the birthday view, and save sends userInfo back. The update callback
 * turns the result code into a success or failure message, while clickCanUse, set once at start
 * from network state, decides whether saving is attempted.
 */
package com.rensanex.app.main.activity.home.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.enumration.GizUserGenderType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.activity.account.ChangePswActivity;
import com.rensanex.app.framework.activity.account.LoginActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.db.MyContent;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.RequestProfileService;
import com.rensanex.app.framework.widget.dialog.BlueDialog;
import com.rensanex.app.framework.widget.dialog.GenderDialog;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.internet_part.utils.LanguageUtil;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 账号信息界面
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the rename screen; onActivityResult only accepts an answer carrying this
     * code.
     */
    int RESULT_KEY = 1;

    /**
     * Display fields, refreshed from userInfo by the GET_INFO_SUCCESS branch of the handler.
     */
    private TextView tvUserName, tvGender, tvBirthday, tvMail, tvPhone;

    /**
     * Wait dialog shown while a fetch or save is pending; its dismiss listener closes the whole
     * screen when the user backed out of it.
     */
    private MyProgressDialog pDialog;
    /**
     * Logout confirmation dialog.
     */
    private BlueDialog bDialog;
    /**
     * Gender chooser; its click listener edits userInfo and redraws.
     */
    private GenderDialog genderDialog;

    //用户信息
    public GizUserInfo userInfo;
    /**
     * Name returned from the rename screen and passed as the name argument on save; it stays null
     * until a rename result arrives.
     */
    private String username;

    //返回键按下的标记
    private boolean isBackPressed;

    /**
     * initView must run before initEvent, because initEvent may show pDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_account);
        initView();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the shared device listener on every resume, so device callbacks reach this
        // screen again after returning from another one.
        if (Configs.mDevice != null) {
            Configs.mDevice.setListener(deviceListener);
        }
        // When profile data is already loaded, redraw from it; this also closes a leftover wait
        // dialog.
        if (userInfo != null) {
            handler.sendEmptyMessage(handler_key.GET_INFO_SUCCESS.ordinal());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer is used, and an empty name is ignored, so the shown and stored
        // name keep their old value.
        if (requestCode == RESULT_KEY && resultCode == RESULT_OK) {
            username = data.getStringExtra("username");
            if (!TextUtils.isEmpty(username)) {
                if (userInfo != null) {
                    userInfo.setName(username);
                }
                tvUserName.setText(username);
                // The new name is stored locally at once, before any save is sent.
                mSettingManager.setName(username);
            }
        }
    }

    private void initView() {
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvGender = (TextView) findViewById(R.id.tvGender);
        tvBirthday = (TextView) findViewById(R.id.tvBirthday);
        tvMail = (TextView) findViewById(R.id.tvMail);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        pDialog = new MyProgressDialog(AccountActivity.this, R.string.please_wait);
        // isBackPressed is set only by a Back press, so a dismiss caused by a finished request
        // keeps the screen open.
        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isBackPressed) {
                    finish();
                }
            }
        });
        pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 makes a held Back key act once.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (pDialog != null && pDialog.isShowing()) {
                        isBackPressed = true;
                        pDialog.dismiss();
                    }
                }
                // Returning false leaves normal key handling to the dialog as well.
                return false;
            }
        });
        // A gender choice only changes userInfo in memory; nothing is sent until save.
        genderDialog = new GenderDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("123", "click");
                switch (v.getId()) {
                    case R.id.cbMale:
                        if (userInfo != null) userInfo.setUserGender(GizUserGenderType.GizUserGenderMale);
                        break;
                    case R.id.cbFemale:
                        if (userInfo != null)
                            userInfo.setUserGender(GizUserGenderType.GizUserGenderFemale);
                        break;
                }
                // Reuses the fetch-success path to redraw the gender label.
                handler.sendEmptyMessage(handler_key.GET_INFO_SUCCESS.ordinal());
                genderDialog.dismiss();
            }
        });
        bDialog = new BlueDialog(this, R.string.logout_content);
        // Logout wipes stored settings and the cached home data, resets the database name to
        // Gvs.db and drops the SQLite database before opening the login screen.
        bDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingManager.clear();
                GvsConfig.mCentral = null;
                GvsConfig.mFloors = null;
                GvsConfig.mRooms.clear();
                GvsConfig.mRoomScene = null;
                GvsConfig.mSelectRoom = null;
                MyContent.DB_NAME = "Gvs.db";
                GvsApplicationLike.getCenterDao().getDao().dropSqlite();
                IntentUtils.getInstance().startActivity(AccountActivity.this, LoginActivity.class);
                bDialog.dismiss();
            }
        });
    }

    /**
     * The profile request is sent even without a network; in that case no wait dialog is shown and
     * saving is blocked.
     */
    private void initEvent() {
        //获取用户详细信息
        mCenter.cGetUser(mSettingManager.getToken());
        if (!NetworkUtils.isNetworkConnected(AccountActivity.this)) {
            clickCanUse = false;
        } else {
            clickCanUse = true;
            pDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivL:
                onBackPressed();
                break;
            case R.id.btnSave:
                saveUserInfo();
                break;
            case R.id.btnLogout:
                bDialog.show();
                break;
            case R.id.rlUserName:
                // Passes the shown name under the key "username" with RESULT_KEY, so the answer
                // comes back to onActivityResult.
                IntentUtils.getInstance().startResultActivity(this, ChangeUserNameActivity.class, "username", tvUserName.getText().toString(), RESULT_KEY);
                break;
            case R.id.rlChangePic:
                IntentUtils.getInstance().startActivity(this, ReplaceHeadActivity.class);
                break;
            case R.id.rlGender:
                //有性别才显示出已有性别
                if (userInfo != null) {
                    genderDialog.genderType(userInfo.getUserGender());
                }
                // The chooser opens even before info has loaded; a choice then changes nothing and
                // only redraws.
                genderDialog.show();
                break;
            case R.id.rlBirthday:
                // The range runs from 1960-01-01 to today; Calendar.MONTH is zero-based, hence the
                // +1.
                DatePicker picker = new DatePicker(this);

                if (LanguageUtil.getCurrentIsEN(this)) {
                    // In English the wheel unit labels are cleared.
                    picker.setLabel("", "", "");
                }
                //设置年月日范围
                picker.setRangeStart(1960, 1, 1);
                java.util.Calendar c = java.util.Calendar.getInstance();
                picker.setRangeEnd(c.get(java.util.Calendar.YEAR)
                        , c.get(java.util.Calendar.MONTH) + 1
                        , c.get(java.util.Calendar.DAY_OF_MONTH));
                //设置默认年月日
                String[] dateParts = tvBirthday.getText().toString().split("-");
                // A year before 1960 selects the range start, a year equal to or after the current
                // one selects today, and any other year selects its own year, month and day.
                if (Integer.parseInt(dateParts[0]) < 1960) {
                    picker.setSelectedItem(1960, 1, 1);
                } else if (Integer.parseInt(dateParts[0]) > (c.get(java.util.Calendar.YEAR) - 1)) {
                    picker.setSelectedItem(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
                } else {
                    picker.setSelectedItem(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
                }
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The picked date only updates the view; saveUserInfo copies it into
                        // userInfo.
                        tvBirthday.setText(year + "-" + month + "-" + day);
                    }
                });
                picker.show();
                break;
            case R.id.tvChangePass:
                IntentUtils.getInstance().startActivity(AccountActivity.this, ChangePswActivity.class);
                break;
        }
    }

    //状态标记
    private enum handler_key {
        GET_INFO_SUCCESS, UPDATE_INFO_SUCCESS, UPDATE_INFO_FAILED;
    }

    //点击事件标记
    private boolean clickCanUse = true;

    //点击保存按钮
    private void saveUserInfo() {
        // Without a network both the toast and the failure message are shown, and nothing is sent.
        if (!clickCanUse) {
            ToastUtils.showShort(AccountActivity.this, "网络连接不可用", 0);
            handler.sendEmptyMessage(handler_key.UPDATE_INFO_FAILED.ordinal());
            return;
        } else {
            if (userInfo != null) {
                // The birthday is taken from the view because the picker never writes into
                // userInfo.
                userInfo.setBirthday(tvBirthday.getText().toString());
            }
            pDialog.show();
            // username is null here unless a rename result arrived earlier.
            mCenter.cUpdateUser(mSettingManager.getToken(), username, userInfo);
        }
    }

    /**
     * The parameter shadows the field, so the result is stored through this.
     */
    @Override
    public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
        LogUtils.e(getClass().getSimpleName(), "didGetUserInfo: " + userInfo);
        super.didGetUserInfo(result, userInfo);
        // A null result leaves the previous data and views unchanged, and only ends the wait.
        if (userInfo != null) {
            this.userInfo = userInfo;
            // An empty name is stored as the localized unknown text.
            mSettingManager.setName(TextUtils.isEmpty(userInfo.getName()) ? getResources().getString(R.string.unkown) : userInfo.getName());
        }
        handler.sendEmptyMessage(handler_key.GET_INFO_SUCCESS.ordinal());
    }

    /**
     * A Back press while waiting closes the dialog and sets isBackPressed, which the dismiss
     * listener uses to finish the screen; otherwise Back works as usual.
     */
    @Override public void onBackPressed() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            isBackPressed = true;
        } else {
            super.onBackPressed();
        }
    }

    @Override public void didChangeUserInfo(GizWifiErrorCode result) {
        // A result code of 0 counts as success, and any other code as failure.
        if (result.getResult() == 0) {
            handler.sendEmptyMessage(handler_key.UPDATE_INFO_SUCCESS.ordinal());
        } else {
            handler.sendEmptyMessage(handler_key.UPDATE_INFO_FAILED.ordinal());
        }
    }

    /**
     * 状态处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case GET_INFO_SUCCESS:
                    if (pDialog.isShowing()) pDialog.dismiss();
                    if (userInfo != null) {
                        tvUserName.setText(StringUtils.isEmpty(userInfo.getName())?getResources().getString(R.string.unkown):userInfo.getName());
                        switch (userInfo.getUserGender()) {
                            case GizUserGenderUnknown:
                                tvGender.setText(getResources().getString(R.string.unkown));
                                break;
                            case GizUserGenderMale:
                                tvGender.setText(getResources().getString(R.string.man));
                                break;
                            case GizUserGenderFemale:
                                tvGender.setText(getResources().getString(R.string.women));
                                break;
                        }
                        // An empty birthday shows 1960-01-01, the picker's range start, so the
                        // date picker can still read it.
                        tvBirthday.setText(StringUtils.isEmpty(userInfo.getBirthday())?"1960-01-01":userInfo.getBirthday());
                        tvMail.setText(StringUtils.isEmpty(userInfo.getEmail())?getResources().getString(R.string.unkown):userInfo.getEmail());
                        // The phone number keeps its first three characters and everything from
                        // index 7; for example 12345678901 becomes 123xxxx8901.
                        tvPhone.setText(StringUtils.isEmpty(userInfo.getPhone())?getResources().getString(R.string.unkown):(userInfo.getPhone()
                                .substring(0, 3) + "xxxx" + userInfo.getPhone().substring(7)));
                    }
                    break;
                case UPDATE_INFO_SUCCESS:
                    // Stores the name that userInfo holds now, whether it came from the fetch or
                    // from a rename.
                    mSettingManager.setName(userInfo.getName());
                    ToastUtils.showShort(AccountActivity.this, getResources().getString(R.string.modifysuccess), 1);
                    pDialog.dismiss();
                    break;
                case UPDATE_INFO_FAILED:
                    ToastUtils.showShort(AccountActivity.this,getResources().getString(R.string.modifyfail), 1);
                    pDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 修改用户信息
     */
    private void updateUserInfo(final GizUserInfo userInfo) {
        RequestProfileService service = new RequestProfileService() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailed() {

            }
        };
        service.updateUserInfo(userInfo);
    }

}
