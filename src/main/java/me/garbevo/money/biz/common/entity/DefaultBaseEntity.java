/*
 * A BaseEntity with no fields of its own, used where a call only needs to report success or an
 * error.
 */
package me.garbevo.money.biz.common.entity;

import me.garbevo.money.lib.BaseEntity;

public class DefaultBaseEntity extends BaseEntity {
	public DefaultBaseEntity() {}
	
	public DefaultBaseEntity(String error) {
		super(error);
	}
}
