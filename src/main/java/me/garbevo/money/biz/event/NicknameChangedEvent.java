package me.garbevo.money.biz.event;

/** Posted after the nickname in AppGlobals.userinfo was changed. */
public class NicknameChangedEvent {
}
