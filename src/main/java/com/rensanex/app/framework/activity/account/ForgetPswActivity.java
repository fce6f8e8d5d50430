/*
 * Runs a two-step password reset. In Step1 only the account field and one button are shown; a
 * valid email address sends an email reset request and closes the screen, while a valid mobile
 * number starts a 60-second resend countdown and requests an SMS code. The callbacks
 * didRequestSendPhoneSMSCode and didChangeUserPassword post messages to the handler, which moves
 * the UI to Step2 once a code is sent, shows toasts on failure and closes the screen two seconds
 * after a successful change. In Step2 the same button submits phone, code and new password. The
 * button's label serves as the step marker that onClick reads.
 */
package com.rensanex.app.framework.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.GizwitsErrorMsg;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.MyInputFilter;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {
	private EditText etPhone, etVerifyCode, etPassword;
	private Button btnVerification, btnTryAgain;
	private ToggleButton svShowPassword;
	private ImageView ivBack;
	private RelativeLayout rlEnterPassword, rlEnterPhoneCode;

	/**
	 * Countdown for the resend button. It is reset to 60 before each SMS request and decremented
	 * once per timer tick by the handler. A failed password change sets it to 0, so the next tick
	 * restores the button.
	 */
	int secondleft = 60;
	/**
	 * Posts TICK_TIME every second. The previous timer is cancelled before a new one is made, so
	 * only one countdown runs at a time.
	 */
	private Timer timer;
	private MyProgressDialog dialog;
	private LinearLayout llToast;
	private View Line1, Line2, Line3, Line4;
	private boolean isShowPsw = false;
	/**
	 * Set in onClick when the entered account matches the email format. sendVerifyCode reads it to
	 * take the email path instead of SMS.
	 */
	private boolean isEmail;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_activity_forget_reset);
		initViews();
		initEvents();
	}

	private void initViews() {
		llToast = (LinearLayout) findViewById(R.id.llToast);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		rlEnterPassword = (RelativeLayout) this.findViewById(R.id.rlEnterPassword);
		rlEnterPhoneCode = (RelativeLayout) this.findViewById(R.id.rlEnterPhoneCode);
		etPhone = (EditText) this.findViewById(R.id.etPhone);
		etVerifyCode = (EditText) this.findViewById(R.id.etVerifyCode);
		etPassword = (EditText) this.findViewById(R.id.etPassword);
		btnTryAgain = (Button) this.findViewById(R.id.btnTryAgain);
		btnVerification = (Button) this.findViewById(R.id.btnVerification);
		svShowPassword = (ToggleButton) this.findViewById(R.id.tbShowPass);
		Line1 = findViewById(R.id.vline1);
		Line2 = findViewById(R.id.vline2);
		Line3 = findViewById(R.id.vline3);
		Line4 = findViewById(R.id.vline4);
		// Must come after the findViewById calls, because toogleUI touches the rows, lines and
		// button.
		toogleUI(ui_statue.Step1);
		dialog = new MyProgressDialog(this, R.string.is_working_please_wait);
		
		//使用输入过滤器
		MyInputFilter filter = new MyInputFilter();
		// One filter instance is shared by all three fields.
		filter.setEmail(true);
			
		etPhone.setFilters(new InputFilter[] {filter });
		etVerifyCode.setFilters(new InputFilter[] {filter });
		etPassword.setFilters(new InputFilter[] {filter });
	}

	private void initEvents() {
		ivBack.setOnClickListener(this);
		btnVerification.setOnClickListener(this);
		btnTryAgain.setOnClickListener(this);
		
		svShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {
					etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}
				// Puts the cursor back at the end of the text after the input type change.
				etPassword.setSelection(etPassword.length());
			}
		});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			this.onBackPressed();
			break;
		// Resend skips the label check and calls sendVerifyCode directly, which validates the
		// account again.
		case R.id.btnTryAgain:
			if (!NetworkUtils.isNetworkConnected(this)) {
				ToastUtils.showShort(this,R.string.network_is_unreachable, Toast.LENGTH_LONG);
			} else {
				sendVerifyCode();
			}
			break;
		
		case R.id.btnVerification:
			if (!NetworkUtils.isNetworkConnected(this)) {
				ToastUtils.showShort(this,R.string.network_is_unreachable, Toast.LENGTH_LONG);
			} else {
				if(StringUtils.isEmailNO(etPhone.getText().toString())){
					isEmail = true;
				}
				// The Step1 label means "request a code". Any other label, such as Step2's ensure
				// text, means "submit the reset".
				if (btnVerification.getText().toString().equals(getResources().getString(R.string.register_get_image_code))) {
					sendVerifyCode();
				} else {
					doPhoneRegister();
					
				}
			}
			break;
			
		default:
			break;
		}
	}

	/** 展示界面 */
	private void toogleUI(ui_statue statue) {
		// Step2 shows the code and password rows with their divider lines and relabels the button.
		// The relabel is what makes onClick route to doPhoneRegister.
		switch (statue) {
		case Step1:
			rlEnterPassword.setVisibility(View.GONE);
			rlEnterPhoneCode.setVisibility(View.GONE);
			btnVerification.setText(R.string.register_get_image_code);
			Line3.setVisibility(View.GONE);
			Line4.setVisibility(View.GONE);
			break;
		case Step2:
			rlEnterPassword.setVisibility(View.VISIBLE);
			rlEnterPhoneCode.setVisibility(View.VISIBLE);
			btnVerification.setText(R.string.ensure);
			Line3.setVisibility(View.VISIBLE);
			Line4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/** 用验证码重置密码 */
	private void doPhoneRegister() {
		String phone = etPhone.getText().toString().trim();
		String code = etVerifyCode.getText().toString().trim();
		String password = etPassword.getText().toString().trim();

		// Checks run in order and stop at the first failure: phone format, non-empty code, no
		// space, then length 8 to 15. Because the text was trimmed, only inner spaces reach the
		// blank check. For example, "abc 12345" fails the blank check, and the 7-character
		// "abcd123" fails the length check.
		if (!StringUtils.isMobileNO(phone)) {
			ToastUtils.showShort(this,R.string.phone_num_form_invalid, Toast.LENGTH_LONG);
		} else if (code.length() == 0) {
			ToastUtils.showShort(this,R.string.please_enter_verify_code, Toast.LENGTH_LONG);
		} else if (password.contains(" ")) {
			ToastUtils.showShort(this,R.string.password_can_not_has_blank, Toast.LENGTH_LONG);
		} else if (password.length() < 8 || password.length() > 15) {
			ToastUtils.showShort(this,R.string.password_length, Toast.LENGTH_LONG);
		} else {
			// The result comes back through didChangeUserPassword, whose handler messages cancel
			// the dialog.
			mCenter.cChangeUserPasswordWithCode(phone, code, password);
			Log.e("Register", "phone=" + phone);
			dialog.show();
		}
	}

	/** 发送验证码 */
	private void sendVerifyCode() {
		String phone = etPhone.getText().toString().trim();

		// All-digit input must be a mobile number, and anything else must be an email. For
		// example, "12345" gives the phone-format toast and "abc" gives the email-format toast.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showShort(this,R.string.please_enter_correct_username, Toast.LENGTH_LONG);
		} else if ((TextUtils.isDigitsOnly(phone) && !StringUtils.isMobileNO(phone))) {
			ToastUtils.showShort(this,R.string.phone_num_form_invalid, Toast.LENGTH_LONG);
		} else if((!TextUtils.isDigitsOnly(phone) && !StringUtils.isEmailNO(phone))){
			ToastUtils.showShort(this,R.string.email_num_form_invalid, Toast.LENGTH_LONG);
		} else if(isEmail){
			ToastUtils.showShort(this,this.getResources().getString(R.string.verify_code_senttoemail), Toast.LENGTH_LONG);
			mCenter.cChangePassworfByEmail(etPhone.getText().toString());
			this.finish();
		}else {
			dialog.show();
			btnTryAgain.setEnabled(false);
			secondleft = 60;
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// The first tick fires immediately (delay 0), then every 1000 ms. The task runs on the
			// timer's thread, so it only posts to the handler, which changes the button on the
			// main thread.
			timer.schedule(new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(handler_key.TICK_TIME.ordinal());
				}
			}, 0, 1000);
			// The dialog shown above is cancelled by the handler's SEND_SUCCESS or TOAST case.
			mCenter.cRequestSendVerifyCode(phone);
		}
	}

	/**
	 * Error 0 shows the success panel at once and finishes 2000 ms later. Any other error zeroes
	 * the countdown and posts a toast message.
	 */
	protected void didChangeUserPassword(int error, String errorMessage) {
		if (error == 0) {
			Message msg = Message.obtain();
			msg.what = handler_key.SHOW_DIALOG.ordinal();
			msg.obj = getResources().getString(R.string.setting_success);
			handler.sendMessage(msg);
			handler.sendEmptyMessageDelayed(handler_key.CHANGE_SUCCESS.ordinal(),2000);
		} else {
			secondleft = 0;
			Message msg = Message.obtain();
			msg.what = handler_key.TOAST.ordinal();
			String message;
			// For the generic E_1000 entry, the message carries the raw numeric code. Otherwise it
			// uses the entry's description.
			if (GizwitsErrorMsg.getEqual(error).getNum() == GizwitsErrorMsg.E_1000.getNum()) {
				message = getResources().getString(R.string.changefail) + getResources().getString(R.string.error_code) + " : " +error;
			} else {
				message = getResources().getString(R.string.changefail) + " , " + GizwitsErrorMsg.getEqual(error).getDescript();
			}
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}

	protected void didRequestSendPhoneSMSCode(int error, String errorMessage) {
		Log.e("error message ", error + " " + errorMessage);
		if (error == 0) {
			Message msg = Message.obtain();
			msg.what = handler_key.SEND_SUCCESS.ordinal();
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = handler_key.TOAST.ordinal();
			String message;
			if (GizwitsErrorMsg.getEqual(error).getNum() == GizwitsErrorMsg.E_1000.getNum()) {
				message = getResources().getString(R.string.getverifyfail) + " , " + getResources().getString(R.string.error_code) + " : " +error;
			} else {
				message = GizwitsErrorMsg.getEqual(error).getDescript();
			}
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what holds a handler_key ordinal, and values()[what] maps it back. Reordering
			// the enum changes what every sender means.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case TICK_TIME:
				// Starting at 60, the ticks at 0 s through 59 s show 60 down to 1. At the 60 s
				// tick the counter is 0, so the timer stops and the button is re-enabled with its
				// original text.
				if (secondleft <= 0) {
					timer.cancel();
					btnTryAgain.setEnabled(true);
					btnTryAgain.setText(R.string.forget_password_get_verifycode);
				} else {
					btnTryAgain.setText(secondleft + getResources().getString(R.string.get_after_seconds));
					secondleft--;
				}
				break;
			case SEND_SUCCESS:
				dialog.cancel();
				toogleUI(ui_statue.Step2);
				break;
			case TOAST:
				ToastUtils.showShort(ForgetPswActivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
				// This one literal message also stops the countdown and re-enables resend right
				// away.
				if (((String)msg.obj).equals("表单无效")) {
					timer.cancel();
					btnTryAgain.setEnabled(true);
					btnTryAgain.setText(R.string.forget_password_get_verifycode);
				}
				dialog.cancel();
				break;
			case CHANGE_SUCCESS:
				finish();
				break;
			case SHOW_DIALOG:
				dialog.cancel();
				// Shows the success panel. CHANGE_SUCCESS then closes the screen 2 s later.
				llToast.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ordinals are used as Message.what codes. SHOW_IMAGE has no case in the handler.
	 */
	private enum handler_key {
		TICK_TIME, CHANGE_SUCCESS, SEND_SUCCESS, TOAST, SHOW_DIALOG, SHOW_IMAGE
	}

	private enum ui_statue {
		Step1, Step2
	}
}
