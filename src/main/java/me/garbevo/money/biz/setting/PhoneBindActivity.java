/*
 * Hosts the phone-binding screen and picks its content from an int mode passed in the launching
 * Intent under "type". In the two binding modes it shows the bound-number view when the global
 * user info already holds a number, and the entry form otherwise. The switch-account mode always
 * opens the form, and any other value ends the page with a message. Both views are swapped into
 * the same container, so the bound-number view's change button can replace itself with the form.
 * The form gets the mode through setBindType, and every finish() sets result code 200.
 */
package me.garbevo.money.biz.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.lib.BaseActivity;

/**
 * <p/>
 * Filename:    	PhoneBindActivity.java
 * Description: 	手机绑定页面
 */
public class PhoneBindActivity extends BaseActivity {
    /**
     * Mode values carried in the "type" extra; PhoneUnbindFragment tests the switch mode against
     * the literal 1, so TYPE_SWITCH_ACCOUNT has to keep that value.
     */
    public static final int TYPE_SWITCH_ACCOUNT = 1;
    public static final int TYPE_PHONE_BIND_FROM_USER = 2;
    public static final int TYPE_PHONE_BIND_FROM_TASK = 3;

    private int bindType;
    private View.OnClickListener bindClickListener;

    public static void showPage(Context context, int bindType) {
        Intent intent = new Intent(context, PhoneBindActivity.class);
        intent.putExtra("type", bindType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_bind_activity);

        // An Intent built without this extra, unlike one from showPage, falls back to binding from
        // the user page.
        bindType = getIntent().getIntExtra("type", TYPE_PHONE_BIND_FROM_USER);

        if (TYPE_PHONE_BIND_FROM_USER == bindType || TYPE_PHONE_BIND_FROM_TASK == bindType) {
            setTitleText(R.string.phone_bind_title);

            // 已绑定手机信息
            boolean hasBinded = !TextUtils.isEmpty(AppGlobals.userinfo.getMobile_number());
            if (hasBinded) {
                showBindFragment();
            } else {
                showUnbindFragment();
            }

            // Only the task mode wires btn_bind to the listener below, which closes the page once
            // a number is stored.
            if (TYPE_PHONE_BIND_FROM_TASK == bindType) {
                bindClickListener = new PhoneBindClickListener(this);
                findViewById(R.id.btn_bind).setOnClickListener(bindClickListener);
            }

        } else if (TYPE_SWITCH_ACCOUNT == bindType) {
            setTitleText("账户切换");
            showUnbindFragment();

        } else {
            // Any mode outside 1 to 3 leaves no fragment shown and ends the page.
            finishWithMessage("未知类型： " + bindType);
        }
    }

    @Override
    public void finish() {
        // Result code 200 goes out on every path that reaches this finish(), including the task
        // button and the result dialog of the form.
        setResult(200);

        super.finish();
    }

    public void showUnbindFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PhoneUnbindFragment fragment = new PhoneUnbindFragment();
        // The mode must be set before the fragment is attached, because the form reads it in
        // onCreateView to choose its notice text.
        fragment.setBindType(bindType);
        fragmentTransaction.replace(R.id.content_view, fragment);
        // commitAllowingStateLoss lets the swap run even after the activity state was saved, so
        // the swap may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showBindFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PhoneBindFragment fragment = new PhoneBindFragment();
        fragmentTransaction.replace(R.id.content_view, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /** "Done" of the task flow: back to the task with the phone bound. */
    static class PhoneBindClickListener implements View.OnClickListener {
        private final PhoneBindActivity activity;

        PhoneBindClickListener(PhoneBindActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Reads the global user info at click time, so a number bound through the form on this
            // page already counts.
            if (TextUtils.isEmpty(AppGlobals.userinfo.getMobile_number())) {
                activity.showToast(R.string.phone_bind_title);
            } else {
                activity.finish();
            }
        }
    }

    /** Shows the bound number, with a button to bind another one. */
    public static class PhoneBindFragment extends me.garbevo.money.lib.BaseFragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.phone_bind_fragment, container, false);
            ((android.widget.TextView) view.findViewById(R.id.value)).setText(AppGlobals.userinfo.getMobile_number());
            // The host is cast to PhoneBindActivity, so this fragment only works inside it; the
            // button puts the entry form in this view's place.
            view.findViewById(R.id.btn_change).setOnClickListener(v -> ((PhoneBindActivity) activity).showUnbindFragment());
            return view;
        }
    }
}
