/*
 * Describes one app by package name, APK URL, running time and installed and running values, each
 * bound to its snake_case JSON key by @SerializedName. The installed and running fields are ints,
 * so they take JSON numbers, and runningTime is a long.
 */
package me.garbevo.money.bean;

import com.google.gson.annotations.SerializedName;

public class LocalApp {
  @SerializedName("pkg_name")
  private String pkgName;
  @SerializedName("apk_url")
  private String apkUrl;
  @SerializedName("running_time")
  private long runningTime;
  @SerializedName("installed")
  private int installed;
  @SerializedName("running")
  private int running;

  public String getApkUrl() {
    return apkUrl;
  }

  public int getInstalled() {
    return installed;
  }

  public String getPkgName() {
    return pkgName;
  }

  public int getRunning() {
    return running;
  }

  public long getRunningTime() {
    return runningTime;
  }

  public void setApkUrl(String apkUrl) {
    this.apkUrl = apkUrl;
  }

  public void setInstalled(int installed) {
    this.installed = installed;
  }

  public void setPkgName(String pkgName) {
    this.pkgName = pkgName;
  }

  public void setRunning(int running) {
    this.running = running;
  }

  public void setRunningTime(long runningTime) {
    this.runningTime = runningTime;
  }
}
