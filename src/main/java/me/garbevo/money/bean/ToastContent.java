package me.garbevo.money.bean;

import java.io.Serializable;

/**
 * Serializable record of a message, package, callback id and time.
 */
public class ToastContent implements Serializable {
  public String callbackId;
  public String msgContent;
  public String pkg;
  public long time;
}
