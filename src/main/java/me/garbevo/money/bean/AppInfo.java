/*
 * Describes app configuration read from JSON, with @SerializedName tying each annotated field to
 * its key. It covers upgrade, release and force values, a CDN endpoint with a file list and
 * revision, an APK URL, downloadable libs, ad switches and ids, a splash logo URL and a hot update
 * patch URL. Lib entries nest FilesBean entries, and AdActions pairs a type with string ids.
 * AppInfo, Lib, FilesBean and AdActions all implement Serializable, so a parsed instance can go
 * whole through Java serialization.
 */
package me.garbevo.money.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppInfo implements Serializable {

  public static final String APP_INFO = "AppInfo";
  public static String FILES = "files";
  public static String CDN_ENDPOINT = "cdn_endpoint";
  public static String REV = "rev";

  @SerializedName("need_upgrade_version")
  private int needUpgradeVersion;

  /**
   * Bound to the JSON key h5_mode, not to a key named after the field.
   */
  @SerializedName("h5_mode")
  private String offlineSupport;
  @SerializedName("cdn_endpoint")
  private String cdnEndpoint;
  @SerializedName("index")
  private String index;
  @SerializedName("files")
  private List<String> files;
  @SerializedName("rev")
  private String rev;

  @SerializedName("apk_url")
  private String apkUrl;
  /**
   * Public as well as exposed through getLibs and setLibs, so callers can reach the list either
   * way.
   */
  @SerializedName("libs")
  public List<Lib> libs;

  @SerializedName("is_force")
  private int isForce;

  /**
   * The key is spelled rotute, so the JSON must use exactly that spelling for this field to be
   * filled.
   */
  @SerializedName("rotute")
  private String rotute;

  @SerializedName("kd_sw")
  private String kdSw;

  /**
   * Gson builds this class through its implicit no-arg constructor, so these initialisers stay
   * when a key is absent: shumeng_switch and ad_observe_switch default to 1, the splash and video
   * switches to 0. Any value present in the JSON overwrites them.
   */
  @SerializedName("shumeng_switch")
  private int shumeng_switch = 1;

  @SerializedName("ad_observe_switch")
  private int ad_observe_switch = 1;

  @SerializedName("android_splash_ad_switch")
  private int android_splash_ad_switch = 0;

  @SerializedName("ad_video_switch")
  private int ad_video_switch = 0;

  @SerializedName("release_version")
  private int releaseVersion;

  @SerializedName("android_splash_logo_url")
  private String android_splash_logo_url;

  /**
   * These ids are integers, while splash_ad_id and the AdActions ids are strings, so values from
   * these fields need conversion before they can be compared.
   */
  @SerializedName("sdk_ad_ids")
  private List<Integer> sdk_ad_ids;

  @SerializedName("ad_actions")
  private List<AdActions> ad_actions;

  @SerializedName("splash_ad_id")
  private String splash_ad_id;

  @SerializedName("hot_update_patch_url")
  private String hot_update_patch_url;

  public List<AdActions> getAd_actions() {
    return ad_actions;
  }

  public int getAd_observe_switch() {
    return ad_observe_switch;
  }

  public int getAd_video_switch() {
    return ad_video_switch;
  }

  public int getAndroid_splash_ad_switch() {
    return android_splash_ad_switch;
  }

  public String getAndroid_splash_logo_url() {
    return android_splash_logo_url;
  }

  public String getApkUrl() {
    return apkUrl;
  }

  public String getCdnEndpoint() {
    return cdnEndpoint;
  }

  public List<String> getFiles() {
    return files;
  }

  public String getHot_update_patch_url() {
    return hot_update_patch_url;
  }

  public String getIndex() {
    return index;
  }

  public int getIsForce() {
    return isForce;
  }

  public String getKdSw() {
    return kdSw;
  }

  public List<Lib> getLibs() {
    return libs;
  }

  public int getNeedUpgradeVersion() {
    return needUpgradeVersion;
  }

  public String getOfflineSupport() {
    return offlineSupport;
  }

  public int getReleaseVersion() {
    return releaseVersion;
  }

  public String getRev() {
    return rev;
  }

  public String getRotute() {
    return rotute;
  }

  public List<Integer> getSdk_ad_ids() {
    return sdk_ad_ids;
  }

  public int getShumeng_switch() {
    return shumeng_switch;
  }

  public String getSplash_ad_id() {
    return splash_ad_id;
  }

  public void setAd_actions(List<AdActions> ad_actions) {
    this.ad_actions = ad_actions;
  }

  public void setAd_observe_switch(int ad_observe_switch) {
    this.ad_observe_switch = ad_observe_switch;
  }

  public void setAd_video_switch(int ad_video_switch) {
    this.ad_video_switch = ad_video_switch;
  }

  public void setAndroid_splash_ad_switch(int android_splash_ad_switch) {
    this.android_splash_ad_switch = android_splash_ad_switch;
  }

  public void setAndroid_splash_logo_url(String android_splash_logo_url) {
    this.android_splash_logo_url = android_splash_logo_url;
  }

  public void setApkUrl(String apkUrl) {
    this.apkUrl = apkUrl;
  }

  public void setCdnEndpoint(String cdnEndpoint) {
    this.cdnEndpoint = cdnEndpoint;
  }

  public void setFiles(List<String> files) {
    this.files = files;
  }

  public void setHot_update_patch_url(String hot_update_patch_url) {
    this.hot_update_patch_url = hot_update_patch_url;
  }

  public void setIndex(String index) {
    this.index = index;
  }

  public void setIsForce(int isForce) {
    this.isForce = isForce;
  }

  public void setKdSw(String kdSw) {
    this.kdSw = kdSw;
  }

  public void setLibs(List<Lib> libs) {
    this.libs = libs;
  }

  public void setNeedUpgradeVersion(int needUpgradeVersion) {
    this.needUpgradeVersion = needUpgradeVersion;
  }

  public void setOfflineSupport(String offlineSupport) {
    this.offlineSupport = offlineSupport;
  }

  public void setReleaseVersion(int releaseVersion) {
    this.releaseVersion = releaseVersion;
  }

  public void setRev(String rev) {
    this.rev = rev;
  }

  public void setRotute(String rotute) {
    this.rotute = rotute;
  }

  public void setSdk_ad_ids(List<Integer> sdk_ad_ids) {
    this.sdk_ad_ids = sdk_ad_ids;
  }

  public void setShumeng_switch(int shumeng_switch) {
    this.shumeng_switch = shumeng_switch;
  }

  public void setSplash_ad_id(String splash_ad_id) {
    this.splash_ad_id = splash_ad_id;
  }

  /**
   * An inner, non-static class, so each Lib holds a reference to an enclosing AppInfo; serializing
   * a Lib therefore also writes that AppInfo, which works because AppInfo is Serializable.
   */
  public class Lib implements Serializable {
    private String version;
    private String name;
    private String url;
    /**
     * Each FilesBean carries only a URL, so a lib lists its files as separate URLs next to its own
     * url.
     */
    private List<FilesBean> files;

    public List<FilesBean> getFiles() {
      return files;
    }

    public String getName() {
      return name;
    }

    public String getUrl() {
      return url;
    }

    public String getVersion() {
      return version;
    }

    public void setFiles(List<FilesBean> files) {
      this.files = files;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public void setVersion(String version) {
      this.version = version;
    }

    /**
     * An inner class of Lib, so each instance needs a Lib, and through it an AppInfo, to exist.
     */
    public class FilesBean implements Serializable {
      private String url;

      public String getUrl() {
        return url;
      }

      public void setUrl(String url) {
        this.url = url;
      }
    }
  }

  /**
   * An inner class like Lib; pairs an integer type with a list of string ids for ad_actions.
   */
  public class AdActions implements Serializable {
    private int type;
    private List<String> ids;

    public List<String> getIds() {
      return ids;
    }

    public int getType() {
      return type;
    }

    public void setIds(List<String> ids) {
      this.ids = ids;
    }

    public void setType(int type) {
      this.type = type;
    }
  }
}
