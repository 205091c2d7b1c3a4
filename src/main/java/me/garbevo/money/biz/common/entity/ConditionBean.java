/*
 * One selectable option in a list, made of its display text, its index in that list and a validity
 * flag.
 */
package me.garbevo.money.biz.common.entity;

import me.garbevo.money.lib.BaseEntity;

public class ConditionBean extends BaseEntity {
	private String condition;
	private int position;
	private boolean isValid;
	
	/**
	 * isValid defaults to false here, unlike in the one-argument constructor.
	 */
	public ConditionBean() {}
	
	/**
	 * position stays 0 until setPosition is called, and the image-source callback reads it to pick
	 * camera or album.
	 */
	public ConditionBean(String condition) {
		this.condition = condition;
		this.isValid = true;
	}
	
	public ConditionBean(String condition, boolean isValid) {
		this.condition = condition;
		this.isValid = isValid;
	}
	
	public String getCondition() {
		return condition;
	}
	
	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
}
