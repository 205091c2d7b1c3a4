/*
 * Shows and edits the user's profile: nickname, avatar, gender, birthday, profession and, only
 * when opened from the task list, the bound phone row. Rows start from AppGlobals.userinfo. Gender
 * and profession open a choice dialog and birthday a date wheel, each paired with a
 * ProfileSelectListener subclass that runs PostUserInfoTask for its TaskType. onUserInfoPosted
 * takes the result with the field and value, and on success writes the value into the globals, the
 * row and local storage. Nickname and avatar are edited on other screens and return through
 * EventBus events, so registration in onCreate is balanced by unregister in onDestroy.
 */
package me.garbevo.money.biz.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.biz.common.entity.ConditionBean;
import me.garbevo.money.biz.common.entity.DefaultBaseEntity;
import me.garbevo.money.biz.event.AvatarChangedEvent;
import me.garbevo.money.biz.event.NicknameChangedEvent;
import me.garbevo.money.biz.task.BindMobileActivity;
import me.garbevo.money.lib.BaseActivity;
import me.garbevo.money.lib.widget.CircleImageView;
import me.garbevo.money.task.PostUserInfoCallback;
import me.garbevo.money.task.TaskType;
import me.garbevo.money.util.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * <p/>
 * Filename:    	UserDetailInfoActivity.java
 * Description: 	显示用户详细信息页面
 */
public class UserDetailInfoActivity extends BaseActivity implements
        View.OnClickListener, PostUserInfoCallback, BindMobileActivity {
    private TextView nicknameView;
    private CircleImageView avatarView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView professionView;
    private TextView mobileView;

    /**
     * Packs the extras that onCreate reads for the title and for the visibility of the phone row.
     */
    public static void showPage(Context context, String pageLabel, boolean fromTaskList, boolean needMobile) {
        Intent intent = new Intent(context, UserDetailInfoActivity.class);
        intent.putExtra("page_label", pageLabel);
        intent.putExtra("is_from_task_list", fromTaskList);
        intent.putExtra("task_check_mobile", needMobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.user_detail_info_layout);

        // getExtras is null when no extras were put, hence the defaults set just below.
        Bundle bundle = getIntent().getExtras();
        String pageLabel = getString(R.string.personal_info);
        boolean isFromTaskList = false;
        if (null != bundle) {
            // Each key also has its own default, for Intents that carry some extras but not these.
            pageLabel = bundle.getString("page_label", getString(R.string.personal_info));
            isFromTaskList = bundle.getBoolean("is_from_task_list", false);
        }
        setTitleText(pageLabel);

        // 用户昵称
        nicknameView = addInfoRow(R.id.user_nickname_input, R.string.nick_name);

        // 头像
        findViewById(R.id.user_avatar_input).setOnClickListener(this);
        avatarView = (CircleImageView) findViewById(R.id.user_avatar);

        // 性别
        genderView = addInfoRow(R.id.user_gender_input, R.string.gender);

        // 生日
        birthdayView = addInfoRow(R.id.user_birthday_input, R.string.birthday);

        // 职业
        professionView = addInfoRow(R.id.user_hobby_input,  R.string.job);

        // 绑定手机信息
        mobileView = addInfoRow(R.id.user_bind_phone_input, R.string.basic_bind_phone);

        // 初始用户信息
        nicknameView.setText(AppGlobals.userinfo.getNickname());
        birthdayView.setText(AppGlobals.userinfo.getUser_birthday());
        app.getImageLoader().displayImage(avatarView, AppGlobals.userinfo.getAbsolute(), R.drawable.common_default_portrait_bg);
        genderView.setText(AppGlobals.userinfo.getUser_gender());
        professionView.setText(AppGlobals.userinfo.getUser_profession());
        mobileView.setText(AppGlobals.userinfo.getMobile_number());

        // Outside the task-list flow the phone row and its tip are removed from the layout
        // entirely.
        if (!isFromTaskList) {
            findViewById(R.id.user_bind_phone_input).setVisibility(View.GONE);
            findViewById(R.id.bind_mobile_tip_input).setVisibility(View.GONE);
        }
    }

    /**
     * Sets a row's label, sends its taps to onClick and returns the value view that the caller
     * keeps for later updates.
     */
    private TextView addInfoRow(int rowId, int labelResourceId) {
        View view = findViewById(rowId);
        ((TextView) view.findViewById(R.id.title)).setText(labelResourceId);
        view.setOnClickListener(this);
        return (TextView) view.findViewById(R.id.value);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_nickname_input:
                startActivityOf(NicknameModifyActivity.class);
                break;
            case R.id.user_avatar_input:
                HeadImageSelectActivity.showImageSourceSelectDialog(activity);
                break;
            case R.id.user_gender_input: {
                //list初始化
                ArrayList<ConditionBean> list = new ArrayList<>();
                // The chosen label itself, such as 男, is what gets posted and shown in the row.
                list.add(new ConditionBean("男"));
                list.add(new ConditionBean("女"));
                DialogUtils.showConditionSelectDialog(this, list, new GenderSelectListener(this));
                break;
            }
            case R.id.user_birthday_input: {
                // Example: with 1990-05-01 in the row, that date is handed to the picker; an empty
                // or unparsable text keeps the current date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date maxDate = new Date();
                if (!this.birthdayView.getText().toString().equals("")) {
                    try {
                        maxDate = sdf.parse(birthdayView.getText().toString());
                    } catch (ParseException ignored) {
                    }
                }
                DialogUtils.showDatePickerWheelDialog(this, maxDate, new BirthdaySelectListener(this));
                break;
            }
            case R.id.user_hobby_input: {
                ArrayList<ConditionBean> list = new ArrayList<>();
                list.add(new ConditionBean("学生"));
                list.add(new ConditionBean("教师"));
                list.add(new ConditionBean("上班族"));
                list.add(new ConditionBean("老板"));
                list.add(new ConditionBean("公务员"));
                list.add(new ConditionBean("自由"));
                list.add(new ConditionBean("退休"));
                list.add(new ConditionBean("其他"));
                // As with gender, the chosen label is posted as the profession value.
                DialogUtils.showConditionSelectDialog(this, list, new ProfessionSelectListener(this));
                break;
            }
            case R.id.user_bind_phone_input: {
                startActivityOf(PhoneBindActivity.class);
                break;
            }
        }
    }

    public void onEvent(NicknameChangedEvent event) {
        this.nicknameView.setText(AppGlobals.userinfo.getNickname());
    }

    public void onEvent(AvatarChangedEvent event) {
        AvatarChangedEvent.changeHeadImage(activity, this.avatarView, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches views of a destroyed page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onUserInfoPosted(DefaultBaseEntity result, TaskType field, String profileValue) {
        if (result.isOk()) {
            // Only these three fields are handled; any other TaskType skips the update but still
            // refreshes the local copy.
            switch (field) {
                case GENDER:
                    AppGlobals.userinfo.setUser_gender(profileValue);
                    genderView.setText(profileValue);
                    showToast("性别更新成功");
                    break;
                case BIRTHDAY:
                    AppGlobals.userinfo.setUser_birthday(profileValue);
                    birthdayView.setText(profileValue);
                    showToast("生日更新成功");
                    break;
                case PROFESSION:
                    AppGlobals.userinfo.setUser_profession(profileValue);
                    professionView.setText(profileValue);
                    showToast("职业更新成功");
            }
            // 刷新本地用户信息
            AppGlobals.refreshLocalUserInfo(activity);
        } else {
            // On failure the row and globals keep their old value, and the error text, or a
            // default, is shown.
            DialogUtils.showWarningDialog(this.activity,
                    "",
                    result.getError("资料更新失败，请稍后再试"),
                    getString(R.string.confirm),
                    null);
        }
    }

    /** Saves a chosen profile value; the result comes back to onUserInfoPosted. */
    static class ProfileSelectListener implements DialogUtils.OnConditionSelectCallback, DialogUtils.OnDatePickerWheelCallback {
        private final UserDetailInfoActivity activity;
        private final TaskType field;

        ProfileSelectListener(UserDetailInfoActivity activity, TaskType field) {
            this.activity = activity;
            this.field = field;
        }

        @Override
        public void onConditionSelected(ConditionBean condition) {
            // Choice results go through the same path as dates, so every field posts a plain
            // String value.
            onSelectedDate(condition.getCondition());
        }

        @Override
        public void onSelectedDate(String value) {
            // Each selection starts its own task, with this listener's field telling
            // onUserInfoPosted which row to update.
            new me.garbevo.money.task.PostUserInfoTask(activity, field, true).execute(value);
        }
    }

    /**
     * Each subclass only fixes the TaskType, tying a dialog to the field it saves.
     */
    static class GenderSelectListener extends ProfileSelectListener {
        GenderSelectListener(UserDetailInfoActivity activity) {
            super(activity, TaskType.GENDER);
        }
    }

    static class BirthdaySelectListener extends ProfileSelectListener {
        BirthdaySelectListener(UserDetailInfoActivity activity) {
            super(activity, TaskType.BIRTHDAY);
        }
    }

    static class ProfessionSelectListener extends ProfileSelectListener {
        ProfessionSelectListener(UserDetailInfoActivity activity) {
            super(activity, TaskType.PROFESSION);
        }
    }
}
