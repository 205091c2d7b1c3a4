/*
 * Holds a push message with a qkType string, a URL and a Property that sets the navigation bar
 * font and background colours, an update interval, and a prompt title and subtitle. Both classes
 * are Serializable, and Property is static nested, so it serializes without a PushMsg.
 */
package me.garbevo.money.bean;

import java.io.Serializable;

public class PushMsg implements Serializable {

  private Property property;
  private String qkType;
  private String url;

  public Property getProperty() {
    return property;
  }

  public String getQkType() {
    return qkType;
  }

  public String getUrl() {
    return url;
  }

  public void setProperty(Property property) {
    this.property = property;
  }

  public void setQkType(String qkType) {
    this.qkType = qkType;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public static class Property implements Serializable {

    /**
     * Colours are packed ARGB ints, 0xAARRGGBB; the leading 0xFF makes both defaults fully opaque,
     * with 3A3A3A grey for the font and white for the background.
     */
    private int navFontColor = 0xFF3A3A3A;//导航栏字体颜色
    private int navBackgroundColor = 0xFFFFFFFF;//标题栏背景颜色

    /**
     * Stays -1 unless a setter or deserializer changes it.
     */
    private long updateInterval = -1L;

    /**
     * Both prompts start as empty strings rather than null.
     */
    private String prompt_title = "";
    private String prompt_subtitle = "";

    public int getNavBackgroundColor() {
      return navBackgroundColor;
    }

    public int getNavFontColor() {
      return navFontColor;
    }

    public String getPrompt_subtitle() {
      return prompt_subtitle;
    }

    public String getPrompt_title() {
      return prompt_title;
    }

    public long getUpdateInterval() {
      return updateInterval;
    }

    public void setNavBackgroundColor(int navBackgroundColor) {
      this.navBackgroundColor = navBackgroundColor;
    }

    public void setNavFontColor(int navFontColor) {
      this.navFontColor = navFontColor;
    }

    public void setPrompt_subtitle(String prompt_subtitle) {
      this.prompt_subtitle = prompt_subtitle;
    }

    public void setPrompt_title(String prompt_title) {
      this.prompt_title = prompt_title;
    }

    public void setUpdateInterval(long updateInterval) {
      this.updateInterval = updateInterval;
    }
  }
}
