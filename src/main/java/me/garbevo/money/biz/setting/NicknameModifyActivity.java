/*
 * Lets the user edit the nickname, starting from the value in the global user info. Submitting
 * rejects empty text. If a post is already running, submitting only shows its progress again;
 * otherwise it starts a PostUserInfoTask for the NICKNAME field. onUserInfoPosted handles the
 * outcome. On success it stores the value globally, refreshes local user data, posts a
 * NicknameChangedEvent and closes. On failure it shows a warning dialog with the server error.
 */
package me.garbevo.money.biz.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.util.CommonUtils;
import me.garbevo.money.util.DialogUtils;
import me.garbevo.money.biz.event.NicknameChangedEvent;
import me.garbevo.money.biz.common.entity.DefaultBaseEntity;
import me.garbevo.money.lib.BaseActivity;
import me.garbevo.money.task.PostUserInfoCallback;
import me.garbevo.money.task.PostUserInfoTask;
import me.garbevo.money.task.TaskType;

import de.greenrobot.event.EventBus;

/**
 * Edits the nickname and posts it with PostUserInfoTask; as a ProfileUpdateCallback it receives
 * the outcome in onUserInfoPosted.
 */
public class NicknameModifyActivity extends BaseActivity implements View.OnClickListener, PostUserInfoCallback {
	private EditText nicknameInput;
	private PostUserInfoTask postTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nickname_modify_activity);
		setTitleText(R.string.nickname_modify_title);
		nicknameInput = (EditText) findViewById(R.id.nickname_input);
		findViewById(R.id.clear_action).setOnClickListener(this);
		findViewById(R.id.submit_button).setOnClickListener(this);
		nicknameInput.setText(AppGlobals.userinfo.getNickname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_action:
			nicknameInput.setText("");
			break;
			
		case R.id.submit_button:
			// The text is not trimmed, so a nickname made only of spaces passes the empty check
			// and is sent as typed.
			String nickname = nicknameInput.getText().toString();

			if (TextUtils.isEmpty(nickname)) {
				nicknameInput.setError(CommonUtils
						.getEditTextErrorString("昵称不能为空"));
				nicknameInput.requestFocus();
				return;
			}
			
			// A second tap during a running post only shows that post's progress, which keeps one
			// nickname update in flight at a time.
			if (postTask != null && postTask.isRunning()) {
				showProgress("正在为您更新信息，请稍候...", postTask);
				return;
			}
			
			// A fresh task is built for each submission and told which field it posts, NICKNAME,
			// together with the activity and a true flag.
			postTask = new PostUserInfoTask(activity, TaskType.NICKNAME, true);
			postTask.execute(nickname);
			break;
		}
	}
	
	@Override
	public void onUserInfoPosted(DefaultBaseEntity result, TaskType field, String value) {
		// The result must not be null here, because it is used without a check.
		if (result.isOk()) {
			// The value reported back with the result is what gets stored, not the current
			// contents of the input field.
			AppGlobals.userinfo.setNickname(value);
			AppGlobals.refreshLocalUserInfo(activity);
			EventBus.getDefault().post(new NicknameChangedEvent());
			showToast("昵称更新成功");
			finish();
		} else {
			DialogUtils.showWarningDialog(activity, "", result.getError("昵称更新失败，请稍后再试"),
					getString(R.string.ok),
					null);
		}
	}
}
