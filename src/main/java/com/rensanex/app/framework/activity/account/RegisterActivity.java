/*
 * Registers a new account, either by phone number with an SMS code or, on an English locale, by
 * email and password. initViews builds the screen in Step1, where the main button requests a code;
 * a successful send moves it to Step2, where the same button submits the registration. Callbacks
 * from the inherited mCenter and from the HTTP fallback do not update views themselves: they post
 * handler_key messages to handler, which runs on the main thread and drives the countdown, toasts,
 * the progress dialog and navigation. The timer field is shared by sendVerifyCode, handler and
 * onDestroy, and each of them can cancel it.
 */
package com.rensanex.app.framework.activity.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.GizwitsErrorMsg;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.RequestProfileService;
import com.rensanex.app.framework.widget.MyInputFilter;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.home.CommunityActivity;
import com.rensanex.app.main.internet_part.utils.LanguageUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private EditText etPhone;
    private TextView registerEmail;
    private EditText etVerifyCode;
    private EditText etPassword;
    private Button btnTryAgain;
    private Button btnVerification;
    private ToggleButton svShowPassword;
    /**
     * Seconds left before the code button is enabled again; sendVerifyCode resets it to 60 and
     * each TICK_TIME message lowers it by one.
     */
    int secondleft = 60;
    private MyProgressDialog dialog;
    private MyInputFilter filter;
    private View Line1, Line2, Line3, Line4;
    private RelativeLayout rlEnterPassword, rlEnterPhoneCode;
    private boolean isShowPsw = false;
    /**
     * Set to true only by registerEmail; doPhoneRegister reads it to choose email or phone
     * validation and the matching mCenter call.
     */
    private boolean isEmailRegister;
    // 用户协议
    private TextView termsOfServiceTextView;
    private AutoLinearLayout llTermsOfService;
    /*
    *用于控制计时器
    */
    private Timer timer;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what must be a handler_key ordinal; any other value makes values()[msg.what]
            // throw ArrayIndexOutOfBoundsException.
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case TICK_TIME:
                    //handler接收到消息后就会执行此方法
                    if (secondleft <= 0) {
                        // The first tick comes at once: it shows 60 and leaves 59. The 61st tick,
                        // about 60 s later, finds 0, stops the timer and restores the button
                        // label.
                        timer.cancel();
                        btnTryAgain.setEnabled(true);
                        btnTryAgain.setText(R.string.forget_password_get_verifycode);
                    } else {
                        btnTryAgain.setText(secondleft + getResources().getString(R.string.get_after_seconds));
                        secondleft--;
                    }
                    break;
                case REG_SUCCESS:
                    // The msg.obj text that didRegisterUser attaches is not read here; success
                    // always leads to CommunityActivity with isRegister set to true, and this
                    // screen is closed.
                    dialog.cancel();
                    // 注册成功跳转的界面
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("isRegister", true);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(mBundle);
                    mIntent.setClass(RegisterActivity.this, CommunityActivity.class);
                    startActivity(mIntent);
                    finish();
                    break;
                case SEND_SUCCESS:
                    dialog.cancel();
                    // A sent code reveals the code and password rows and turns the main button
                    // into the submit button.
                    toogleUI(ui_statue.Step2);
                    break;
                case TOAST:
                    ToastUtils.showShort(RegisterActivity.this, (String) msg.obj, 1);
                    // Only a toast with exactly this text also stops the countdown, so the user
                    // can ask for a new code at once.
                    if ((msg.obj.toString()).equals("表单无效")) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        btnTryAgain.setEnabled(true);
                        btnTryAgain.setText(R.string.forget_password_get_verifycode);
                    }
                    dialog.cancel();
                    break;
                // Posted with a 6 s delay by doPhoneRegister and removed by didRegisterUser, so it
                // fires only when no register reply came in time.
                case NETWORK_ERROR:
                    ToastUtils.showShort(RegisterActivity.this, getResources().getString(R.string.verifycodeerror_networkerror), 1);
                    dialog.cancel();
                    break;
            }
        }
    };
    /**
     * Cleared by initViews when the app language is English.
     */
    private boolean localChina = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_activity_register);
        initViews();
        initEvents();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        rlEnterPassword = (RelativeLayout) findViewById(R.id.rlEnterPassword);
        rlEnterPhoneCode = (RelativeLayout) findViewById(R.id.rlEnterPhoneCode);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
        svShowPassword = (ToggleButton) findViewById(R.id.tbShowPass);
        btnVerification = (Button) findViewById(R.id.btnVerification);
        Line1 = findViewById(R.id.vline1);
        Line2 = findViewById(R.id.vline2);
        Line3 = findViewById(R.id.vline3);
        Line4 = findViewById(R.id.vline4);
        registerEmail = (TextView) findViewById(R.id.registerEmail);
        //协议文字处理
        String terms_of_service = getResources().getString(R.string.terms_of_service);
        SpannableString termsOfService = new SpannableString(getString(R.string.click_confirm_agree) + " "
                + terms_of_service);
        // Finds where the terms text starts inside the joined string, so the clickable span covers
        // only that part and not the agreement prefix.
        int startIndex = termsOfService.toString().indexOf(terms_of_service);
        termsOfService.setSpan(new ClickSpanOpen(), startIndex, startIndex + terms_of_service.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        llTermsOfService = (AutoLinearLayout) findViewById(R.id.terms_of_service_ll);
        termsOfServiceTextView = (TextView) findViewById(R.id.terms_of_service_tv);
        termsOfServiceTextView.setText(termsOfService);
        termsOfServiceTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsOfServiceTextView.setVisibility(View.GONE);
        toogleUI(ui_statue.Step1);
        dialog = new MyProgressDialog(this, R.string.is_working_please_wait);
        filter = new MyInputFilter();
        filter.setEmail(localChina);
        etPhone.setFilters(new InputFilter[]{filter});
        etVerifyCode.setFilters(new InputFilter[]{filter});
        etPassword.setFilters(new InputFilter[]{filter});
        if (!LanguageUtil.getCurrentIsEN(this)) {//中文版本始终是手机注册
            localChina = true;
        } else {
            // An English locale switches straight to email mode, which replaces the Step1 layout
            // set above.
            localChina = false;
            registerEmail();
        }
    }

    private void initEvents() {
        ivBack.setOnClickListener(this);
        btnVerification.setOnClickListener(this);//获取图形验证码--》注册
        btnTryAgain.setOnClickListener(this);//获取短信验证码
        svShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Flipping the variation between visible and hidden password shows or masks
                    // the text without clearing it.
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Moves the cursor back to the end after the input type change.
                etPassword.setSelection(etPassword.length());
            }
        });
        registerEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnTryAgain://再次获取验证码
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtils.showShort(this, R.string.network_is_unreachable, 1);
                    return;
                }
                sendVerifyCode();
                break;
            case R.id.btnVerification:
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtils.showShort(this, R.string.network_is_unreachable, 1);
                    return;
                }
                // The main button has two roles, chosen by its label: in Step1 it carries the
                // get-code text and sends a code; after toogleUI(Step2) or registerEmail it reads
                // ensure and submits the registration.
                if (btnVerification.getText().toString().equals(getResources().getString(R.string.register_get_image_code))) {
                    sendVerifyCode();
                } else {
                    doPhoneRegister();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 邮箱注册
     */
    private void registerEmail() {
        // Email mode needs no SMS code, so the code field is hidden and the password row is shown
        // at once; the ensure label makes onClick route the main button to doPhoneRegister.
        isEmailRegister = true;
        filter.setEmail(true);
        registerEmail.setVisibility(View.GONE);
        etVerifyCode.setVisibility(View.GONE);
        etPassword.setVisibility(View.VISIBLE);
        rlEnterPassword.setVisibility(View.VISIBLE);
        btnVerification.setVisibility(View.VISIBLE);
        btnVerification.setText(getResources().getString(R.string.ensure));
        Drawable img = getResources().getDrawable(R.drawable.account_ic_email);
        etPhone.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        // Converts 5 sp to pixels for the current display, so the gap beside the email icon scales
        // with the font setting.
        etPhone.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics()));
    }

    /**
     * Step1 hides the password and code rows and shows the get-code label; Step2 shows them, sets
     * the submit label and hides the email switch.
     */
    private void toogleUI(ui_statue statue) {
        switch (statue) {
            case Step1:
                rlEnterPassword.setVisibility(View.GONE);
                rlEnterPhoneCode.setVisibility(View.GONE);
                btnVerification.setText(R.string.register_get_image_code);
                Line3.setVisibility(View.GONE);
                Line4.setVisibility(View.GONE);
                llTermsOfService.setVisibility(View.GONE);
                break;
            case Step2:
                rlEnterPassword.setVisibility(View.VISIBLE);
                rlEnterPhoneCode.setVisibility(View.VISIBLE);
                btnVerification.setText(R.string.ensure);
                Line3.setVisibility(View.VISIBLE);
                Line4.setVisibility(View.VISIBLE);
                registerEmail.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void doPhoneRegister() {//获取图形验证码中的手机号与短信验证码相比可能被修改了，直接作为注册手机号
        String phone = etPhone.getText().toString().trim();
        String code = etVerifyCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // Checks run in this order and stop at the first failure: phone format (phone mode), email
        // format (email mode), empty code (phone mode), spaces in the password, then its length.
        // The password is trimmed first, so only inner spaces are rejected.
        if (!StringUtils.isMobileNO(phone) && !isEmailRegister) {//校验手机号格式
            ToastUtils.showShort(this, R.string.phone_num_form_invalid, 1);
        } else if (!StringUtils.isEmailNO(phone) && isEmailRegister) {//校验邮箱号格式
            ToastUtils.showShort(this, R.string.email_num_form_invalid, 1);
        } else if (code.length() == 0 && !isEmailRegister) {//校验验证码格式
            ToastUtils.showShort(this, R.string.please_enter_verify_code, 1);
        } else if (password.contains(" ")) {//校验密码
            ToastUtils.showShort(this, R.string.password_can_not_has_blank, 1);
        } else if (password.length() < 8 || password.length() > 15) {
            ToastUtils.showShort(this, R.string.password_length, 1);
        } else {
            Log.e("Register", "phone=" + phone + ";code=" + code);
            dialog.show();
            // Timeout guard: if didRegisterUser is not called within 6000 ms, NETWORK_ERROR
            // dismisses the dialog and shows a network error.
            handler.sendEmptyMessageDelayed(handler_key.NETWORK_ERROR.ordinal(), 6000);      //防止网络不佳使dialog取消不了
            if (!isEmailRegister) {
                mCenter.cRegisterPhoneUser(phone, code, password);
            } else {
                mCenter.cRegisterMailUser(phone, password);
            }
        }
    }

    /**
     * Phone format is the only check here. The countdown starts before the request result is
     * known, and any earlier timer is cancelled so two timers never count down the same
     * secondleft.
     */
    private void sendVerifyCode() {
        String phone = etPhone.getText().toString().trim();
        if (!StringUtils.isMobileNO(phone)) {
            ToastUtils.showShort(this, R.string.phone_num_form_invalid, 1);
        } else {
            //获取短息验证码后按钮失效
            dialog.show();
            btnTryAgain.setEnabled(false);
            secondleft = 60;
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Delay 0 and period 1000 ms: the timer thread only posts a message, and the handler
            // changes the button on the main thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(handler_key.TICK_TIME.ordinal());
                }
            }, 0, 1000);
            mCenter.cRequestSendVerifyCode(phone);
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called by the parent on a register reply and by resigterByApi; error 0 is success. The
     * pending NETWORK_ERROR timeout is removed first, so a reply that arrives in time does not
     * also trigger it.
     */
    @Override
    protected void didRegisterUser(int error, String errorMessage, String uid, String token) {
        handler.removeMessages(handler_key.NETWORK_ERROR.ordinal());//移除超时消息，不让它执行
        Log.i("error message uid token", error + " " + errorMessage + " " + uid);
        if (error == 0) {
            Message msg = Message.obtain();
            msg.what = handler_key.REG_SUCCESS.ordinal();
            msg.obj = getResources().getString(R.string.register_success);
            handler.sendMessage(msg);
            // set username
            String userName = etPhone.getText().toString();
            mSettingManager.setUserName(userName);
            mSettingManager.setPassword(etPassword.getText().toString().trim());
            mSettingManager.setUid(uid);
            mSettingManager.setToken(token);

        } else if (error == GizWifiErrorCode.GIZ_OPENAPI_EMAIL_UNAVALIABLE.ordinal()) {
            // This error code starts the HTTP register call, whose result comes back through this
            // method again.
            resigterByApi();
        } else {
            String message;
            // When the code maps to the same number as E_1000, the toast shows a generic failure
            // with the raw code; otherwise it uses the description of the mapped entry.
            if (GizwitsErrorMsg.getEqual(error).getNum() == GizwitsErrorMsg.E_1000.getNum()) {
                message = getResources().getString(R.string.register_fail) + " , " + getResources().getString(R.string.error_code) + " : " + error;
            } else {
                message = GizwitsErrorMsg.getEqual(error).getDescript();
            }
            Message msg = Message.obtain();
            msg.what = handler_key.TOAST.ordinal();
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    /**
     * Any nonzero error shows the single E37 description, whatever the actual code.
     */
    @Override
    protected void didRequestSendPhoneSMSCode(int error, String errorMessage) {
        Log.i("error message ", error + " " + errorMessage);
        if (error == 0) {//获取验证码成功
            Message msg = new Message();
            msg.what = handler_key.SEND_SUCCESS.ordinal();
            handler.sendMessage(msg);
        } else {//获取验证码失败
            Message msg = new Message();
            msg.what = handler_key.TOAST.ordinal();
            msg.obj = GizwitsErrorMsg.E37.getDescript();
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts the entered email and password through RequestProfileService. The okhttp callback
     * feeds its result back into didRegisterUser, so success, storage and navigation follow the
     * same path as a register reply.
     */
    private void resigterByApi() {
        RequestProfileService service = new RequestProfileService();
        service.rigisterByApi(etPhone.getText().toString(), etPassword.getText().toString(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure and unparsable JSON are both reported as E0, through its ordinal
                // and description.
                didRegisterUser(GizwitsErrorMsg.E0.ordinal(), GizwitsErrorMsg.E0.getDescript(), null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String info = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    String token = jsonObject.optString("token");
                    String uid = jsonObject.optString("uid");
                    String expire_at = jsonObject.optString("expire_at");
                    // Success needs all three of token, uid and expire_at to be non-empty;
                    // optString returns an empty string for a missing key, so a reply without any
                    // of them shows the register-fail toast.
                    if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(uid) && !StringUtils.isEmpty(expire_at)) {
                        didRegisterUser(0, "", uid, token);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = handler_key.TOAST.ordinal();
                        msg.obj = getResources().getString(R.string.register_fail);
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    didRegisterUser(GizwitsErrorMsg.E0.ordinal(), GizwitsErrorMsg.E0.getDescript(), null, null);
                }
            }
        });
    }

    /**
     * Screen layout states used by toogleUI.
     */
    private enum ui_statue {
        Step1,
        Step2
    }

    /**
     * The sender stores a key's ordinal in Message.what and handler maps it back with values(), so
     * both sides must use this enum.
     */
    private enum handler_key {
        TICK_TIME, REG_SUCCESS, SEND_SUCCESS, NETWORK_ERROR, TOAST
    }

    /**
     * 用户协议点击
     */
    class ClickSpanOpen extends ClickableSpan {
        @Override
        public void onClick(View view) {
            // The view passed in is the TextView that holds the span, so a tap on the terms text
            // matches terms_of_service_tv and opens the terms screen.
            switch (view.getId()) {
                case R.id.terms_of_service_tv:
                    startActivity(new Intent(RegisterActivity.this, TermsOfServiceActivtiy.class));
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.gvs_common_red));
            ds.setUnderlineText(false);
        }
    }
}
