package me.garbevo.money.biz.user.entity;

import me.garbevo.money.lib.BaseEntity;

/** The reply to an avatar upload: where the new avatar is. */
public class UserInfoBean extends BaseEntity {
	private String absolute;

	public UserInfoBean() {
	}

	public UserInfoBean(String error) {
		super(error);
	}

	public String getAbsolute() {
		return absolute;
	}

	public void setAbsolute(String absolute) {
		this.absolute = absolute;
	}
}
