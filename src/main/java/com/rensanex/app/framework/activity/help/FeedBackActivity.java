/*
 * Sends a text message typed by the user to the Umeng feedback service as a reply in the agent's
 * default conversation. onCreate builds the views and dialogs first, then creates the agent and
 * fetches the conversation. A tap on the send button runs sendMsg, which rejects empty text and a
 * missing network, then appends the reply, shows a progress dialog and syncs. When the sync
 * reports the reply sent, the progress dialog closes and a success dialog opens, and dismissing
 * that dialog finishes the activity.
 */
package com.rensanex.app.framework.activity.help;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.framework.widget.dialog.NoButtonDialog;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * 帮助与反馈界面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private EditText etFeedback;// 输入框
	private ImageView ivSend;// 提交按钮

	/**
	 * The conversation that sendMsg appends to; it is set in initUment, so sendMsg relies on
	 * onCreate having run first.
	 */
	private Conversation mComversation;
	private FeedbackAgent mAgent;
	private MyProgressDialog dialog;
	/**
	 * Opened only after the sync confirms the reply was sent; the dismiss listener set in sendMsg
	 * closes the activity.
	 */
	private NoButtonDialog noButtonDialog;// 提交成功提示

	/**
	 * 界面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_activity_feedback);
		initView();
		initUment();
	}

	private void initView() {
		// 控件初始化
		etFeedback = (EditText) findViewById(R.id.etFeedback);
		ivSend = (ImageView) findViewById(R.id.ivSend);

		// 设置弹窗
		dialog = new MyProgressDialog(this, R.string.is_working_please_wait);
		noButtonDialog = new NoButtonDialog(this);
		noButtonDialog.setText(R.string.feedback_success);

		// 控件点击事件注册
		ivSend.setOnClickListener(this);
	}

	/**
	 * 友盟反馈初始化
	 */
	private void initUment() {
		// 创建实例
		mAgent = new FeedbackAgent(this);

		// 获取当前会话
		mComversation = mAgent.getDefaultConversation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// 结束当前界面
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 控件点击处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.ivBack:
			this.onBackPressed();
			break;
		// 发送按钮
		case R.id.ivSend:
			sendMsg();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送消息至友盟后台
	 */
	private void sendMsg() {
		// 读取输入框内的内容
		String content = etFeedback.getText().toString().trim();

		// The input box is cleared only when the text is sent, so text turned away for lack of
		// network is kept.
		if (StringUtils.isEmpty(content)) {
			// 聊天内容为空
			ToastUtils.showShort(this, R.string.message_is_empty,
					Toast.LENGTH_LONG);
		} else if (!NetworkUtils.isNetworkConnected(this)) {
			// 无网络
			ToastUtils.showShort(this, R.string.network_is_unreachable,
					Toast.LENGTH_LONG);
		} else {
			// Cancelling (for example with the back key) only dismisses, so it reaches the dismiss
			// listener below and the screen closes either way; both listeners are set again on
			// each send, replacing the earlier ones.
			noButtonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					noButtonDialog.dismiss();
				}
			});
			noButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					FeedBackActivity.this.finish();
				}
			});
			// 清空输入框
			etFeedback.getEditableText().clear();
			// 增加消息
			mComversation.addUserReply(content);
			// The progress dialog is opened before the sync starts and is closed only in
			// onSendUserReply.
			dialog.show();
			// 提交数据
			mComversation.sync(new SyncListener() {

				@Override
				public void onSendUserReply(List<Reply> replyList) {
					dialog.dismiss();
					noButtonDialog.show();
				}

				@Override
				public void onReceiveDevReply(List<Reply> replyList) {

				}
			});
		}
	}
}
