package me.garbevo.money.offerwall;

/** The offer walls a task list row can open. */
public enum AdPlatform {
	DOMOB, WAPS, YOUMI, LIMEI, DIANLE, YIJIFEN, WINAD, QUMI
}
