package me.garbevo.money.task;

import me.garbevo.money.biz.common.entity.DefaultBaseEntity;

/** A screen told how saving a profile field went. */
public interface PostUserInfoCallback {
	void onUserInfoPosted(DefaultBaseEntity result, TaskType type, String value);
}
