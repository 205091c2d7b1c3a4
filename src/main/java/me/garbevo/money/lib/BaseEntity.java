/*
 * Base for response entities that carry a status code and an optional error message. The
 * no-argument constructor marks success with 1 and the message constructor marks failure with -1;
 * isOk is true only for exactly 1, and getError(defaultVal) falls back when the message is empty.
 */
package me.garbevo.money.lib;

import android.text.TextUtils;

public abstract class BaseEntity extends BaseModel {

	private int info;

	// 可能的错误信息
	private String error;

	public BaseEntity() {
		info = 1;// 默认请求成功
	}

	public BaseEntity(String error) {
		info = -1;
		this.error = error;
	}

	public int getInfo() {
		return info;
	}

	public void setInfo(int info) {
		this.info = info;
	}

	public String getError() {
		return error;
	}

	public String getError(String defaultVal) {
		return !TextUtils.isEmpty(this.error) ? error : defaultVal;
	}

	public void setError(String error) {
		this.error = error;
	}

	public boolean isOk() {
		return 1 == info;
	}
}
