/*
 * Shows the signed-in user's profile (nickname, avatar, gender, birthday, profession) from
 * AppGlobals.userinfo and lets each row be edited. Nickname opens a separate screen and avatar
 * opens an image-source dialog. Gender, profession and birthday open pickers whose choice is sent
 * with saveProfileAsync, with this activity as the PostUserInfoCallback. onProfileUpdated then
 * writes a successful value into both AppGlobals.userinfo and the matching row, and refreshes the
 * local user info, so the global object and the screen stay in step.
 */
package me.garbevo.money.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.entity.DefaultBaseEntity;
import me.garbevo.money.task.PostUserInfoCallback;
import me.garbevo.money.task.TaskType;
import me.garbevo.money.util.DialogUtils;
import me.garbevo.money.util.DialogUtils.ConditionBean;
import me.garbevo.money.util.DialogUtils.OnConditionSelectCallback;
import me.garbevo.money.util.DialogUtils.OnDatePickerWheelCallback;
import me.garbevo.money.widget.CircleImageView;

/**
 * 个人详细资料详情页
 */
public class UserDetailInfoActivity extends BaseActivity implements View.OnClickListener, PostUserInfoCallback {

    /**
     * 显示详细资料页面
     * 
     * @param activity
     * @param title
     *            标题栏:个人资料或其它标题
     */
    public static void showPage(BaseActivity activity, String title) {
        Bundle b = new Bundle();
        // Only the "title" key is read back by onCreate.
        b.putString("title", title);
        activity.openActivity(UserDetailInfoActivity.class, b);
    }

    /** 职业 */
    private TextView professionView;
    /** 生日 */
    private TextView birthdayView;
    /** 性别 */
    private TextView genderView;
    /** 头像 */
    private CircleImageView avatarView;
    /** 昵称 */
    private TextView nicknameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_info);
        // getString with a default covers a bundle without the key, and the null check covers an
        // intent with no extras; both fall back to "资料".
        setTitle(getIntent().getExtras() != null ? getIntent().getExtras().getString("title", "资料") : "资料");

        // Each row layout holds children with ids label and value. createRow fills the label and
        // returns the value view, so these fields must be assigned before the setText calls below.
        nicknameView = createRow(R.id.profile_row_nickname, R.string.label_nickname);// 昵称
        // The avatar row is not built through createRow because it has no value text, only the
        // image view below, but it still routes clicks to onClick.
        findViewById(R.id.profile_row_avatar).setOnClickListener(this);
        avatarView = (CircleImageView) findViewById(R.id.profile_img_avatar);
        genderView = createRow(R.id.profile_row_gender, R.string.label_gender);// 性别
        birthdayView = createRow(R.id.profile_row_birthday, R.string.label_birthday);//生日
        professionView = createRow(R.id.profile_row_profession, R.string.label_profession); // 职业
        // 更新UI数据
        nicknameView.setText(AppGlobals.userinfo.getNickname());
        birthdayView.setText(AppGlobals.userinfo.getUser_birthday());
        app.getImageLoader().displayImage(avatarView, AppGlobals.userinfo.getAbsolute(),
          R.drawable.user_avatar);
        genderView.setText(AppGlobals.userinfo.getUser_gender());
        professionView.setText(AppGlobals.userinfo.getUser_profession());

        // Returning true consumes any long press on the whole layout, so nothing else reacts to
        // it.
        findViewById(R.id.profile_layout).setOnLongClickListener(
          new View.OnLongClickListener() {

              @Override
              public boolean onLongClick(View v) {
                  return true;
              }
          });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the nickname is refreshed on resume because it is changed through another screen,
        // not through onProfileUpdated like the other rows.
        nicknameView.setText(AppGlobals.userinfo.getNickname());
    }

    /**
     * Looks up a row by id, sets its label from a string resource, routes clicks on the whole row
     * to this activity's onClick, and returns the row's value TextView.
     */
    private TextView createRow(int rowId, int labelRes) {
        View row = findViewById(rowId);
        ((TextView) row.findViewById(R.id.label)).setText(labelRes);
        row.setOnClickListener(this);
        return (TextView) row.findViewById(R.id.value);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
          case R.id.profile_row_nickname:
              openActivity(NicknameModifyActivity.class);
              break;
          case R.id.profile_row_avatar:// 头像 单击
              HeadImageSelectActivity.showImageSourceSelectDialog(self);
              break;

          case R.id.profile_row_gender: {// 性别
              List<ConditionBean> dataSet = new ArrayList<ConditionBean>();
              dataSet.add(new ConditionBean("男"));
              dataSet.add(new ConditionBean("女"));
              DialogUtils.showConditionSelectDialog(this, dataSet, new OnConditionSelectCallback() {
                  @Override
                  public void onConditionSelected(String condition) {
                      // The chosen text, "男" or "女", is sent as is. The result arrives in
                      // onProfileUpdated under TaskType.GENDER.
                      app.getApi().saveProfileAsync(TaskType.GENDER, self, condition);
                  }
              });
              break;
          }
          case R.id.profile_row_birthday:// 生日
              // 已有生日，设置默认显示日期
              SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
              // The current text seeds the wheel: "1990-05-12" becomes that date, while empty or
              // unparsable text leaves today's date because the ParseException is ignored.
              Date birthday = new Date();
              if (!birthdayView.getText().toString().equals("")) {
                  try {
                      birthday = df.parse(birthdayView.getText().toString());
                  } catch (ParseException e) {
                  }
              }
              DialogUtils.showDatePickerWheelDialog(this, birthday, new OnDatePickerWheelCallback() {
                  @Override
                  public void onSelectedDate(String value) {
                      // The string produced by the date wheel is stored and shown exactly as
                      // received once the save succeeds.
                      app.getApi().saveProfileAsync(TaskType.BIRTHDAY, self, value);
                  }
              });
              break;
          case R.id.profile_row_profession:// 职业
              List<ConditionBean> professions = new ArrayList<ConditionBean>();
              professions.add(new ConditionBean("学生"));
              professions.add(new ConditionBean("教师"));
              professions.add(new ConditionBean("上班族"));
              professions.add(new ConditionBean("老板"));
              professions.add(new ConditionBean("公务员"));
              professions.add(new ConditionBean("自由"));
              professions.add(new ConditionBean("退休"));
              // The labels themselves are the saved values, so this order only sets the order
              // shown in the dialog.
              professions.add(new ConditionBean("其他"));

              DialogUtils.showConditionSelectDialog(this, professions, new OnConditionSelectCallback() {
                  @Override
                  public void onConditionSelected(String condition) {
                      app.getApi().saveProfileAsync(TaskType.PROFESSION, self, condition);
                  }
              });
              break;
          default:
              break;
        }
    }

    @Override
    public void onProfileUpdated(DefaultBaseEntity bean, TaskType type, String tempValue) {
        // Success is decided by bean.isOk(). The value written locally is tempValue from the
        // callback, not a value read from the response.
        if (bean.isOk()) {// 提交成功
            switch (type) {
              case PROFESSION:// 职业 提交成功
                  AppGlobals.userinfo.setUser_profession(tempValue);
                  professionView.setText(tempValue);
                  showToast("职业更新成功");
                  break;
              case BIRTHDAY:
                  AppGlobals.userinfo.setUser_birthday(tempValue);
                  birthdayView.setText(tempValue);
                  showToast("生日更新成功");
                  break;
              case GENDER:
                  AppGlobals.userinfo.setUser_gender(tempValue);
                  genderView.setText(tempValue);
                  showToast("性别更新成功");
                  break;
              // Other task types get no local update here, but they still reach the refresh below.
              default:
                  break;
            }
            // Called after every successful save, whatever the type.
            AppGlobals.refreshLocalUserInfo(self);
        } else {
            // On failure nothing local changes. The dialog shows the error from bean, with the
            // given text passed as the fallback.
            DialogUtils.showWarningDialog(self, "", bean.getError("资料更新失败，请稍后再试"), getString(R.string.action_ok),
              null);
        }
    }
}
