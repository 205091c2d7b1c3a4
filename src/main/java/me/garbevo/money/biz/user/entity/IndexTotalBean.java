/*
 * Totals holder built empty or from JSON through BaseEntity. It has string totals, an int
 * user_apprentice and an extral list of ExtraItemBean, and every getter returns its field as
 * stored except getUser_integral.
 */
package me.garbevo.money.biz.user.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import me.garbevo.money.lib.BaseEntity;

public class IndexTotalBean extends BaseEntity {
	private String apprentice_total;
	private String convert_total;
	/**
	 * 我的贡献（师门收益）
	 */
	private int user_apprentice;
	private String user_integral;
	private String user_total;
    private ArrayList<ExtraItemBean> extral;


    public IndexTotalBean() {
    }
    public IndexTotalBean(String json) {
        super(json);
    }
    
    
	public String getApprentice_total() {
		return apprentice_total;
	}

	public void setApprentice_total(String apprentice_total) {
		this.apprentice_total = apprentice_total;
	}

	public String getConvert_total() {
		return convert_total;
	}

	public void setConvert_total(String convert_total) {
		this.convert_total = convert_total;
	}

	public int getUser_apprentice() {
		return user_apprentice;
	}

	public void setUser_apprentice(int user_apprentice) {
		this.user_apprentice = user_apprentice;
	}


	/**
	 * TextUtils.isEmpty is true for both null and "", so an unset value reads "0.00", while a
	 * value such as "12.5" is returned unchanged.
	 */
	public String getUser_integral() {
		return TextUtils.isEmpty(user_integral) ? "0.00" : user_integral;
	}

	public void setUser_integral(String user_integral) {
		this.user_integral = user_integral;
	}

	public String getUser_total() {
		return user_total;
	}

	public void setUser_total(String user_total) {
		this.user_total = user_total;
	}

    public ArrayList<ExtraItemBean> getExtral() {
        return extral;
    }

    public void setExtral(ArrayList<ExtraItemBean> extral) {
        this.extral = extral;
    }
}
