package me.garbevo.money.biz.common.entity;

import me.garbevo.money.lib.BaseEntity;

/** One entry of a help or log list. */
public class TitleContentBean extends BaseEntity {
	private String title;
	private String content;

	public TitleContentBean() {
	}

	public TitleContentBean(String error) {
		super(error);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
