/*
 * One row of the order list, filled by Gson in OrderFragment. Its orderState both filters the list
 * and picks the screen a tap opens, while its id and orderId become that screen's extras.
 */
package com.zalmerix.utils;

public class Orderdata {
	private int id;
	private String orderId;
	private String orderTime;
	private String url;
	private double orderMoney;
	private int orderState;
	private int orderState_3;

	public int getId() {
		return id;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getUrl() {
		return url;
	}

	public double getOrderMoney() {
		return orderMoney;
	}

	public int getOrderState() {
		return orderState;
	}

	public int getOrderState_3() {
		return orderState_3;
	}
}
