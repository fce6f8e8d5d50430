/*
 * Signs a user in with account and password. The login button stays disabled until both fields
 * have text. Tapping it checks the network and field contents, calls mCenter.cLogin, and queues a
 * 15-second timeout message. didUserLogin cancels that timeout. When both uid and token come back
 * non-empty, it saves the credentials and token time to mSettingManager and posts LOGIN_SUCCESS,
 * which opens CommunityActivity and closes this screen. Otherwise it posts LOGIN_FAIL with the
 * error text. The register and forgot-password links open their own screens.
 */
package com.rensanex.app.framework.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.GizwitsErrorMsg;
import com.rensanex.app.framework.utils.IntentUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.MyInputFilter;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.activity.home.CommunityActivity;
import com.rensanex.app.main.internet_part.utils.LanguageUtil;

import java.util.Date;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText etName, etPsw;
	private Button btnLogin;
	private TextView btnRegister;
	private TextView tvForgot;
	private MyProgressDialog dialog;
	/**
	 * Copies of the uid and token from the last successful login.
	 */
	private String uid = "";
	private String token = "";
	private ToggleButton tbShowPass;
	private boolean isShowPsw = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_activity_login);
		initViews();
		initEvents();
	}

	private void initEvents() {
		tvForgot.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

		tbShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {
					etPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}
				etPsw.setSelection(etPsw.length());
			}
		});

	}

	private void initViews() {
		getResources().getString(R.string.login_failed);
		etName = (EditText) this.findViewById(R.id.etName);
		etPsw = (EditText) this.findViewById(R.id.etPsw);
		tvForgot = (TextView) this.findViewById(R.id.tvForgot);
		btnLogin = (Button) this.findViewById(R.id.btnLogin);
		btnRegister = (TextView) this.findViewById(R.id.btnRegister);
		tbShowPass = (ToggleButton) findViewById(R.id.tbShowPass);
		dialog = new MyProgressDialog(this, R.string.logining);

		// Pre-fills the username saved by an earlier successful login.
		if (mSettingManager.getUserName() != null) {
			etName.setText(mSettingManager.getUserName());
		}

		MyInputFilter filter = new MyInputFilter();
		// The username filter's email flag is true only when LanguageUtil reports English.
		filter.setEmail(LanguageUtil.getCurrentIsEN(this));
		etName.setFilters(new InputFilter[] { filter });

		MyInputFilter mFilter2 = new MyInputFilter();
		mFilter2.setEmail(true);
		etPsw.setFilters(new InputFilter[] { mFilter2 });

		// The button starts disabled. The text colour marks the disabled state, and the watcher
		// below switches both.
		btnLogin.setEnabled(false);
		btnLogin.setTextColor(getResources().getColor(R.color.gvs_common_tran_red));

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// One watcher serves both fields and re-checks both on every change, so clearing
				// either field disables the button again.
				if (etName.getText().toString().length() > 0 && etPsw.getText().toString().length() > 0) {
					btnLogin.setEnabled(true);
					btnLogin.setTextColor(getResources().getColor(R.color.gvs_common_white));
				} else {
					btnLogin.setEnabled(false);
					btnLogin.setTextColor(getResources().getColor(R.color.gvs_common_tran_red));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		etName.addTextChangedListener(textWatcher);
		etPsw.addTextChangedListener(textWatcher);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			if (!NetworkUtils.isNetworkConnected(this)) {
				ToastUtils.showShort(getApplicationContext(),R.string.network_is_unreachable, Toast.LENGTH_LONG);
			} else {
				if (StringUtils.isEmpty(etName.getText().toString())) {
					ToastUtils.showShort(getApplicationContext(),R.string.please_enter_username, Toast.LENGTH_LONG);
				} else if (StringUtils.isEmpty(etPsw.getText().toString())) {
					ToastUtils.showShort(getApplicationContext(), R.string.please_enter_password, Toast.LENGTH_LONG);
				} else if (LanguageUtil.getCurrentIsEN(this) && !StringUtils.isEmailNO(etName.getText().toString())) {
					ToastUtils.showShort(getApplicationContext(), R.string.invalidformat_email, Toast.LENGTH_LONG);
				} else {
					dialog.show();
					String psw = etPsw.getText().toString().trim();
					String name = etName.getText().toString().trim();
					mCenter.cLogin(name, psw);
					// The timeout is removed in didUserLogin, so it only fires if no reply arrives
					// within 15000 ms.
					handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(), 15000);
				}
			}
			break;
		case R.id.btnRegister:
			IntentUtils.getInstance().startActivity(this, RegisterActivity.class);
			break;
		case R.id.tvForgot:
			IntentUtils.getInstance().startActivity(this, ForgetPswActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	protected void didUserLogin(int error, String errorMessage, String uid, String token) {
		// The timeout is cancelled first so that a late timeout toast cannot follow the real
		// result.
		handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
		// Success is judged by a non-empty uid and token, not by the error code.
		if (!StringUtils.isEmpty(uid) && !StringUtils.isEmpty(token)) {
			this.uid = uid;
			this.token = token;
			mSettingManager.setIsPush(false);
			// Stores the same trimmed values that were sent to cLogin, plus the token's creation
			// time.
			mSettingManager.setUserName(etName.getText().toString().trim());
			mSettingManager.setPassword(etPsw.getText().toString().trim());
			mSettingManager.setUid(uid);
			mSettingManager.setToken(token);
			mSettingManager.setTokenCreateTime(new Date());
			handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
		} else {
			Message msg = Message.obtain();
			// The error text travels in the message Bundle under "messageinfo", where LOGIN_FAIL
			// reads it.
			String message = GizwitsErrorMsg.getEqual(error).getDescript();
			LogUtils.e("--------", "didUserLogin: " + error);
			Bundle bundle = new Bundle();
			bundle.putString("messageinfo", message);
			msg.setData(bundle);
			msg.what = handler_key.LOGIN_FAIL.ordinal();
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onBackPressed() {
		// Back calls exit() instead of the default back navigation.
		exit();
	}

	@Override
	protected void removeMsg() {
		super.removeMsg();
		for (handler_key key : handler_key.values()) {
			handler.removeMessages(key.ordinal());
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what holds a handler_key ordinal, and values()[what] maps it back.
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case LOGIN_SUCCESS:
				handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
				dialog.dismiss();
				ToastUtils.showShort(getApplicationContext(),getResources().getString(R.string.login_success), Toast.LENGTH_LONG);
				// Finishing after the start keeps the login screen off the back stack.
				IntentUtils.getInstance().startActivity(LoginActivity.this, CommunityActivity.class);
				finish();
				break;
			case LOGIN_FAIL:
				handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
				String message;
				Bundle bundle = msg.getData();
				if (bundle != null) {
					message = bundle.getString("messageinfo");
				} else {
					message = getResources().getString(R.string.login_failed);
				}
				ToastUtils.showShort(LoginActivity.this, message, Toast.LENGTH_LONG);
				dialog.dismiss();
				break;
			case LOGIN_TIMEOUT:
				handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
				ToastUtils.showShort(getApplicationContext(),R.string.login_timeout,
						Toast.LENGTH_SHORT);
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ordinals are used as Message.what codes, so the constant order must stay fixed.
	 */
	private enum handler_key {
		LOGIN_SUCCESS, LOGIN_FAIL, LOGIN_TIMEOUT
	}

}
