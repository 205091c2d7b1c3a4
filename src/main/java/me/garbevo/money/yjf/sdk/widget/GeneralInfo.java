/*
 * Holds the short summary shown for one entry in a list, as public Serializable fields that
 * callers set directly.
 */
package me.garbevo.money.yjf.sdk.widget;

import java.io.Serializable;

/**
 * 主界面的简要信息
 */
public class GeneralInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String wall_icon_Url;	//appicon链接
	public String wall_left_first;	//appname
	public String wall_left_second;	//appSize
	public String wall_left_third;	//app已完成人数
	public String wall_right;		//appScore
	/**
	 * Starts at a fixed non-zero value instead of 0, so an instance whose score is never set still
	 * shows that number.
	 */
	public int score = 1222222;					//vpoints
	public String unit;		//vpoint units
	public String scoreUnit = "积分";
	public String wall_desc; //appDescription
}
