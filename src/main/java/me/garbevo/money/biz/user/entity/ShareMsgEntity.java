package me.garbevo.money.biz.user.entity;

import android.graphics.drawable.Drawable;

import me.garbevo.money.lib.BaseEntity;

/** The invite text to share, with its icon; img is the downloaded icon and is never sent or cached. */
public class ShareMsgEntity extends BaseEntity {
	private String title;
	private String content;
	private String icon_url;
	private transient Drawable img;

	public ShareMsgEntity() {
	}

	public ShareMsgEntity(String error) {
		super(error);
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public Drawable getImg() {
		return img;
	}

	public void setImg(Drawable img) {
		this.img = img;
	}
}
