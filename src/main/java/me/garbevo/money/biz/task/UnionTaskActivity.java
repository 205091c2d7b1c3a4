/*
 * Hosts a new UnionListFragment under a title from the intent's page_label extra, falling back to
 * the task tab string when that extra is empty or absent.
 */
package me.garbevo.money.biz.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import me.garbevo.money.R;
import me.garbevo.money.lib.BaseFragmentActivity;

public class UnionTaskActivity extends BaseFragmentActivity implements
	BindMobileActivity {
    private String pageLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// Resolved before super.onCreate so getTitleText already has a value if the base class asks
	// for it during creation.
	pageLabel = getIntent().getStringExtra("page_label");
	if (TextUtils.isEmpty(pageLabel)) {
	    pageLabel = getString(R.string.tab_menu_task);
	}

	super.onCreate(savedInstanceState);
    }

    @Override
    public String getTitleText() {
	return pageLabel;
    }

    @Override
    public Fragment getContentFragment() {
	return new UnionListFragment();
    }

}
