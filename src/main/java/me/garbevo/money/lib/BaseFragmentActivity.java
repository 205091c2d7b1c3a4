/*
 * Screen that hosts one fragment under the common title bar: onCreate sets the shared layout,
 * applies getTitleText and places getContentFragment in the container.
 */
package me.garbevo.money.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import me.garbevo.money.R;

public abstract class BaseFragmentActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		
		setTitleText(getTitleText());
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, getContentFragment());
		// Allows the commit even if state was already saved, at the cost of that transaction being
		// lost on restore.
		ft.commitAllowingStateLoss();
	}

	public abstract String getTitleText();
	public abstract Fragment getContentFragment();

}
