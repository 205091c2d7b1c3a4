package me.garbevo.money.biz.user.entity;

import me.garbevo.money.lib.BaseEntity;

/** A message from the server, e.g. how far the next level is. */
public class MsgErrorBean extends BaseEntity {
	private String msg;

	public MsgErrorBean() {
	}

	public MsgErrorBean(String error) {
		super(error);
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
