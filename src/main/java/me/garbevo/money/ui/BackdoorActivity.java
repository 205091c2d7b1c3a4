/*
 * Debug settings screen that shows build and device identifiers, toggles debug logging and
 * switches the server addresses the app uses. The radio group picks between two fixed address
 * pairs and a custom pair typed into edit boxes. The choice is written to the static AppConfig
 * fields and to preferences. Custom addresses are committed only when the screen pauses.
 */
package me.garbevo.money.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.net.AppConfig;
import me.garbevo.money.lib.util.LogUtils;
import me.garbevo.money.util.PrefsUtil;

/**
 * 后门调试页
 */
public class BackdoorActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private LinearLayout debugInfoLayout;
	private EditText apiUrlEdit;
	private EditText h5UrlEdit;
	/**
	 * True only while the custom option is selected; onPause reads it to decide whether to copy
	 * the edit boxes into AppConfig.
	 */
	private boolean customUrlEnabled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backdoor);
		((TextView) findViewById(R.id.device_info)).setText(buildDeviceInfo());
		debugInfoLayout = (LinearLayout) findViewById(R.id.debug_url_layout);
		apiUrlEdit = (EditText) findViewById(R.id.debug_api_url_edit);
		h5UrlEdit = (EditText) findViewById(R.id.debug_h5_url_edit);

		// 是否输出日志
		CheckBox isDebugCheckBox = (CheckBox) findViewById(R.id.is_debug_checkbox);
		isDebugCheckBox.setChecked(LogUtils.isDebug);
		isDebugCheckBox.setOnCheckedChangeListener(new DebugCheckListener(this));

		// 切换服务器地址
		RadioGroup urlModelRadioGroup = (RadioGroup) findViewById(R.id.model_radio_group);
		// The listener is registered before the initial check below, so preselecting a button also
		// runs onCheckedChanged and rewrites the saved url_model.
		urlModelRadioGroup.setOnCheckedChangeListener(this);
		if (AppConfig.API_URL.equals("http://192.168.1.234:8002/")
				&& AppConfig.H5_URL.equals("http://192.168.1.234/")) {
			urlModelRadioGroup.check(R.id.debug_radio);
		} else if (AppConfig.API_URL.equals("http://api.appserver.example/zq_api/")
				&& AppConfig.H5_URL.equals("http://m.appserver.example/")) {
			urlModelRadioGroup.check(R.id.online_radio);
		} else {
			// Any address pair that matches neither fixed pair is treated as custom. The edit
			// boxes are filled from the saved prefs and default to the scheme prefix when nothing
			// was saved.
			urlModelRadioGroup.check(R.id.define_radio);
			debugInfoLayout.setVisibility(View.VISIBLE);
			apiUrlEdit.setText(PrefsUtil.getString(self, "api_url",
					"http://"));
			h5UrlEdit.setText(PrefsUtil.getString(self, "h5_url",
					"http://"));
		}
	}

	private String buildDeviceInfo() {
		// Builds one "label : value" line per field; the result is shown in the device_info text
		// view.
		StringBuffer sb = new StringBuffer();
		sb.append("version_code : ").append(AppGlobals.version_code).append("\n");
		sb.append("version_name : ").append(AppGlobals.version_name).append("\n");
		sb.append("git_ver_hash : ").append(AppGlobals.git_ver_hash).append("\n");
		sb.append("master_id : ").append(AppGlobals.master_id).append("\n");
		sb.append("channel_id : ").append(AppGlobals.channel_id).append("\n");
		sb.append("signatures : ").append(AppGlobals.signatures).append("(-476905642为线上)\n");
		sb.append("android_id : ").append(AppGlobals.android_id).append("\n");
		sb.append("id_imei : ").append(AppGlobals.ID_IMEI).append("\n");
		sb.append("mac : ").append(AppGlobals.mac).append("\n");
		sb.append("is_debug : ").append(LogUtils.isDebug).append("\n");
		sb.append("api url : ").append(AppConfig.API_URL).append("\n");
		sb.append("h5 url : ").append(AppConfig.H5_URL).append("\n");
		return sb.toString();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each change first hides the custom fields and clears the flag, so only the custom option
		// turns them back on.
		debugInfoLayout.setVisibility(View.GONE);
		customUrlEnabled = false;
		switch (checkedId) {
		case R.id.debug_radio: // 测试
			AppConfig.API_URL = "http://192.168.1.234:8002/";
			AppConfig.H5_URL = "http://192.168.1.234/";
			PrefsUtil.saveString(self, "url_model", "debug");
			break;
		case R.id.online_radio: // 线上
			AppConfig.API_URL = "http://api.appserver.example/zq_api/";
			AppConfig.H5_URL = "http://m.appserver.example/";
			PrefsUtil.saveString(self, "url_model", "online");
			break;
		case R.id.define_radio: // 自定义
			customUrlEnabled = true;
			debugInfoLayout.setVisibility(View.VISIBLE);
			PrefsUtil.saveString(self, "url_model", "define");
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (customUrlEnabled) {
			// Copies the box contents as typed into the live config and the prefs.
			AppConfig.API_URL = apiUrlEdit.getText().toString();
			AppConfig.H5_URL = h5UrlEdit.getText().toString();
			PrefsUtil.saveString(self, "api_url", AppConfig.API_URL);
			PrefsUtil.saveString(self, "h5_url", AppConfig.H5_URL);
		}

		// Shown on every pause, whichever option is selected.
		showToast("地址已修改, app重启后生效");
	}

	/** Turns the debug log on or off. */
	static class DebugCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		/**
		 * The activity argument is not kept; the listener only writes the static LogUtils.isDebug
		 * flag.
		 */
		DebugCheckListener(BackdoorActivity activity) {
		}

		@Override
		public void onCheckedChanged(android.widget.CompoundButton button, boolean isChecked) {
			LogUtils.isDebug = isChecked;
		}
	}
}
