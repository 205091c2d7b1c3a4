package me.garbevo.money.biz.common.entity;

import me.garbevo.money.lib.BaseEntity;

/** A result the server words itself: a dialog title with the error text. */
public class AlertDialogBean extends BaseEntity {
	private String title;

	public AlertDialogBean() {
	}

	public AlertDialogBean(String error) {
		super(error);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
