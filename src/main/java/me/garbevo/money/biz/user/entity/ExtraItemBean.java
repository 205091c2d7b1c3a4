package me.garbevo.money.biz.user.entity;

import me.garbevo.money.lib.BaseEntity;

/** One entry of the exchange list; type tells which exchange it opens. */
public class ExtraItemBean extends BaseEntity {
	private String type;
	private String title;
	private String subtitle;

	public ExtraItemBean() {
	}

	public ExtraItemBean(String error) {
		super(error);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
