package me.garbevo.money.biz.user.entity;

import me.garbevo.money.lib.BaseEntity;

/** The coupon page to open. */
public class YouhuiquanUrlBean extends BaseEntity {
	private String url;

	public YouhuiquanUrlBean() {
	}

	public YouhuiquanUrlBean(String error) {
		super(error);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
