/*
 * Collects free-text feedback and submits it. The submit listener trims the input and rejects
 * empty text with an inline error. Otherwise it saves the text in feedbackContent and starts a new
 * FeedbackTask. That task reads the field in the background and shows a progress message
 * meanwhile. On success it closes the page with a thank-you message, and on failure it shows the
 * server error as a toast.
 */
package me.garbevo.money.biz.setting;

import android.os.Bundle;
import android.widget.EditText;

import me.garbevo.money.R;
import me.garbevo.money.biz.common.entity.DefaultBaseEntity;
import me.garbevo.money.lib.BaseActivity;
import me.garbevo.money.lib.BaseAsyncTask;

public class FeedbackActivity extends BaseActivity {
	EditText feedbackInput;
	/**
	 * Set by the click listener just before a task starts, and read by that task on its background
	 * thread.
	 */
	String feedbackContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		setTitleText(R.string.feedback_theme);
		
		feedbackInput = (EditText) findViewById(R.id.feedback_message);
		feedbackInput.setHint("请提出您对我们产品建议和意见，同时请尽量清楚描述您遇到的问题，以便我们改进。");
		findViewById(R.id.submit_button).setOnClickListener(new FeedbackSubmitListener(this));
	}

	class FeedbackTask extends BaseAsyncTask<Void, Void, DefaultBaseEntity> {
		final FeedbackActivity owner;
		
		FeedbackTask(FeedbackActivity owner) {
			this.owner = owner;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			owner.showProgress("正在为您提交意见，请稍候...", this);
		}

		@Override
		protected DefaultBaseEntity doInBackground(Void... params) {
			return owner.app.getApiClient().submitFeedback(owner.activity, owner.feedbackContent);
		}

		@Override
		protected void onPostExecute(DefaultBaseEntity result) {
			super.onPostExecute(result);
			owner.dismissProgress();
			
			// On success the page closes. On failure it stays open with the input intact, so the
			// user can edit and send again.
			if (result.isOk()) {
				owner.finishWithMessage("谢谢您的的参与");
			} else {
				owner.showToast(result.getError());
			}
		}
	}

	/** Sends the typed feedback; an empty text is not sent. */
	class FeedbackSubmitListener implements android.view.View.OnClickListener {
		final FeedbackActivity owner;

		FeedbackSubmitListener(FeedbackActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(android.view.View v) {
			// Trimming makes input of only spaces count as empty, e.g. "   " becomes "" and is
			// rejected.
			String content = owner.feedbackInput.getText().toString().trim();
			if (content.isEmpty()) {
				owner.feedbackInput.setError(me.garbevo.money.util.CommonUtils.getEditTextErrorString("意见内容不能为空"));
				owner.feedbackInput.requestFocus();
				return;
			}
			// The field must be set before execute, because doInBackground reads it rather than
			// taking a parameter.
			owner.feedbackContent = content;
			new FeedbackTask(owner).execute();
		}
	}
}
