package me.garbevo.money.biz.common.entity;

import me.garbevo.money.lib.BaseEntity;

/** The newest released version of the app and where to get it. */
public class VersionBean extends BaseEntity {
	private int version_code;
	private String version_name;
	private String url;
	private String desc;

	public VersionBean() {
	}

	public VersionBean(String error) {
		super(error);
	}

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
