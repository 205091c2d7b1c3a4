/*
 * Holds one task's detail-page data as public fields that other code sets and reads directly.
 * Being Serializable, an instance can be passed whole, though the raw picture list's elements must
 * also be serializable.
 */
package me.garbevo.money.yjf.sdk.widget;

import java.io.Serializable;
import java.util.List;

/**
 * 任务详情
 */
public class DetailInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public List detail_picturesUrl;  //任务截图url链接数组
	public String detail_icon_Url; 	//app的icon链接
	public String catagoryName;		//app的一级分类
	public String detail_first;		//app名称
	public String detail_second; 	//app副标题
	public String detail_third;		//成本(如免费)
	public String detail_fourth;	//大小(如20M)
	public String detail_fifth;		//分类(如应用)
	public String detail_sixth;		//版本(如1.1.2)
	public String detail_seventh; 	//更新时间
	/**
	 * Plain int flag whose values are not defined here; it stays 0 until set.
	 */
	public int isDownload;
}
