/*
 * Holds five server-supplied message texts. Jackson maps each one from an upper-case JSON key to a
 * string field. The error constructor comes from BaseEntity and yields an instance that carries
 * only a failure text.
 */
package me.garbevo.money.biz.common.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import me.garbevo.money.lib.BaseEntity;

// 业务消息
public class BizMessageBean extends BaseEntity {
	/**
	 * Each key is matched by its annotation value rather than the Java field name, and a payload
	 * that lacks a key leaves that field null.
	 */
	@JsonProperty("CHANGE_ACCOUNT_FOR_NEW_USER")
	private String change_account_for_new_user;
	
	@JsonProperty("ACCOUNT_SWITCH_NOTICE")
	private String account_switch_notice;
	
	@JsonProperty("BIND_NEW_MOBILE_NOTICE")
	private String bind_new_mobile_notice;
	
	@JsonProperty("UNION_LIST_NOTICE")
	private String union_list_notice;
	
	@JsonProperty("CLICK_LMTASK")
	private String click_lmtask;

	/**
	 * Jackson needs this no-argument constructor to create the bean before it fills the annotated
	 * fields.
	 */
	public BizMessageBean() {}

	/**
	 * Passes the error text to BaseEntity, and all five message fields stay null.
	 */
	public BizMessageBean(String error) {
		super(error);
	}

	public String getChange_account_for_new_user() {
		return change_account_for_new_user;
	}

	public void setChange_account_for_new_user(String change_account_for_new_user) {
		this.change_account_for_new_user = change_account_for_new_user;
	}

	public String getAccount_switch_notice() {
		return account_switch_notice;
	}

	public void setAccount_switch_notice(String account_switch_notice) {
		this.account_switch_notice = account_switch_notice;
	}

	public String getBind_new_mobile_notice() {
		return bind_new_mobile_notice;
	}

	public void setBind_new_mobile_notice(String bind_new_mobile_notice) {
		this.bind_new_mobile_notice = bind_new_mobile_notice;
	}

	public String getUnion_list_notice() {
		return union_list_notice;
	}

	public void setUnion_list_notice(String union_list_notice) {
		this.union_list_notice = union_list_notice;
	}

	public String getClick_lmtask() {
		return click_lmtask;
	}

	public void setClick_lmtask(String click_lmtask) {
		this.click_lmtask = click_lmtask;
	}
}
