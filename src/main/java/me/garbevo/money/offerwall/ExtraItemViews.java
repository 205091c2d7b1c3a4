package me.garbevo.money.offerwall;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.garbevo.money.R;
import me.garbevo.money.biz.task.entity.TaskBean;
import me.garbevo.money.biz.user.entity.ExtraItemBean;
import me.garbevo.money.lib.util.ViewHolderUtils;

/** Rows of the exchange list and the offer-wall list: a title over a smaller line. */
public class ExtraItemViews {

	public static View getExtralItem(Activity activity, View convertView, ExtraItemBean item) {
		return row(activity, convertView, item.getTitle(), item.getSubtitle());
	}

	public static View getDefaultTaskItem(Activity activity, View convertView, TaskBean task) {
		return row(activity, convertView, task.getTheadline(), task.getTsidehead());
	}

	private static View row(Activity activity, View convertView, String title, String subtitle) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_title_content, null);
		}
		ViewHolderUtils.<TextView>get(convertView, R.id.title).setText(title);
		ViewHolderUtils.<TextView>get(convertView, R.id.content).setText(subtitle);
		return convertView;
	}
}
