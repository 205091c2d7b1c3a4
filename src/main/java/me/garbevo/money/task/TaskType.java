package me.garbevo.money.task;

/** The profile field a PostUserInfoTask saves. */
public enum TaskType {
	NICKNAME, GENDER, BIRTHDAY, PROFESSION
}
