package me.garbevo.money.biz.user.entity;

import me.garbevo.money.lib.BaseEntity;

/** One exchange amount: the price in yuan and what it costs in coins. */
public class ExchangeConditionBean extends BaseEntity {
	private String price;
	private String integral;

	public ExchangeConditionBean() {
	}

	public ExchangeConditionBean(String error) {
		super(error);
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}
}
