/*
 * Settings home page: fills its rows from AppGlobals.userinfo and the version name, and sends row
 * taps to other screens. It registers with EventBus in onCreate and unregisters in onDestroy. In
 * between, the onEvent methods refresh the avatar, nickname and phone rows when other screens
 * change them. Switching accounts needs a confirm dialog before PhoneBindActivity opens in switch
 * mode.
 */
package me.garbevo.money.biz.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.biz.common.UpdateVersionTask;
import me.garbevo.money.biz.event.AvatarChangedEvent;
import me.garbevo.money.biz.event.NicknameChangedEvent;
import me.garbevo.money.biz.event.PhoneChangedEvent;
import me.garbevo.money.biz.user.TranscriptActivity;
import me.garbevo.money.lib.BaseActivity;
import me.garbevo.money.lib.widget.CircleImageView;
import me.garbevo.money.util.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * <p/>
 * Filename:    	SettingActivity.java
 * Description: 	设置首页
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView mobileView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus finds the onEvent methods below by name; this registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.setting_activity);
        setTitleText(R.string.setting_title);

        View item = findViewById(R.id.menu_user_code);
        ((TextView) item.findViewById(R.id.title)).setText(R.string.user_code);
        ((TextView) item.findViewById(R.id.value)).setText(AppGlobals.userinfo.getId());
        // The user code row only shows the id: its arrow is hidden and it gets no click listener.
        item.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);

        nicknameView = (TextView) findViewById(R.id.nick_name);
        nicknameView.setText(AppGlobals.userinfo.getNickname());

        avatarView = (CircleImageView) findViewById(R.id.avatar);
        // Falls back to the default portrait while the image loads or when it is missing.
        app.getImageLoader().displayImage(avatarView, AppGlobals.userinfo.getAbsolute(), R.drawable.common_default_portrait_bg);

        findViewById(R.id.personal_info).setOnClickListener(this);

        item = findViewById(R.id.menu_phone_bind);
        ((TextView) item.findViewById(R.id.title)).setText(R.string.basic_bind_phone);
        mobileView = (TextView) item.findViewById(R.id.value);
        // Kept as a field so onEvent(PhoneChangedEvent) can update this row after a bind.
        mobileView.setText(AppGlobals.userinfo.getMobile_number());
        item.setOnClickListener(this);

        addMenuItem(R.string.transcript, R.id.menu_transcript);
        addMenuItem(R.string.help_faq, R.id.menu_faq);
        addMenuItem(R.string.call_us, R.id.menu_call_us);
        addMenuItem(R.string.feedback, R.id.menu_feedback);

        item = findViewById(R.id.menu_version);
        ((TextView) item.findViewById(R.id.title)).setText(R.string.version);
        ((TextView) item.findViewById(R.id.value)).setText(AppGlobals.version_name);
        item.setOnClickListener(this);

        addMenuItem(R.string.account_switch, R.id.menu_account_switch);
    }

    /**
     * Sets up a row that shows only a title and sends its taps to onClick.
     */
    private void addMenuItem(int nameId, int menuId) {
        View item = findViewById(menuId);
        ((TextView) item.findViewById(R.id.title)).setText(nameId);
        item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each clickable row is matched by view id; rows without a case here, such as the user
        // code row, were never given the listener.
        switch (v.getId()) {
            case R.id.personal_info:
                activity.startActivityOf(UserDetailInfoActivity.class);
                break;
            case R.id.menu_transcript:
                activity.startActivityOf(TranscriptActivity.class);
                break;
            case R.id.menu_phone_bind:
                // Opens the bind page with no mode from this class, unlike the account switch
                // below, which passes TYPE_SWITCH_ACCOUNT.
                activity.startActivityOf(PhoneBindActivity.class);
                break;
            case R.id.menu_faq:
                activity.startActivityOf(FAQActivity.class);
                break;
            case R.id.menu_call_us:
                activity.startActivityOf(CallUsActivity.class);
                break;
            case R.id.menu_feedback:
                activity.startActivityOf(FeedbackActivity.class);
                break;
            case R.id.menu_version:
                // Starts a new version check on each tap of the version row.
                new UpdateVersionTask(this, true).execute();
                break;
            case R.id.menu_account_switch:
                // The cancel button has no listener and only closes the dialog; confirm hands over
                // to SwitchAccountListener.
                DialogUtils.showWarningDialog(
                        this.activity,
                        "操作提示",
                        "切换账号后，现有未绑定手机的账号将被清空。确认继续操作？",
                        "取消",
                        null,
                        "确认",
                        new SwitchAccountListener(this));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(AvatarChangedEvent event) {
        AvatarChangedEvent.changeHeadImage(activity, this.avatarView, event);
    }

    public void onEvent(NicknameChangedEvent event) {
        nicknameView.setText(AppGlobals.userinfo.getNickname());
    }

    public void onEvent(PhoneChangedEvent event) {
        // PhoneBindTask posts this event after a successful bind, and the row takes the new number
        // from it.
        PhoneChangedEvent.changePhoneNun(mobileView, event);
    }

    /** Confirmed account switch: the switch is done by binding the other account's phone. */
    static class SwitchAccountListener implements android.content.DialogInterface.OnClickListener {
        private final SettingActivity activity;

        SwitchAccountListener(SettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            // The page is launched with the dialog's host activity as its Context.
            PhoneBindActivity.showPage(activity, PhoneBindActivity.TYPE_SWITCH_ACCOUNT);
        }
    }
}
