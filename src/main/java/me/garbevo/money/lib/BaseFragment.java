package me.garbevo.money.lib;

import android.content.Context;
import android.support.v4.app.Fragment;

import me.garbevo.money.MyApplication;

/** Fragment hosted by a lib BaseActivity, with that activity and the app at hand. */
public abstract class BaseFragment extends Fragment {
	public BaseActivity activity;
	public MyApplication app = MyApplication.getInstance();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (BaseActivity) context;
	}
}
