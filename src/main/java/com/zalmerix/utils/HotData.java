/*
 * One flash-sale item, filled by Gson in HotSaleFragment, which parses its hotTime to decide
 * whether the item can be bought yet.
 */
package com.zalmerix.utils;

public class HotData {
	private int id;
	private String url;
	private double price;
	private int salesNumber;
	private String hotTime;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public double getPrice() {
		return price;
	}

	public int getSalesNumber() {
		return salesNumber;
	}

	public String getHotTime() {
		return hotTime;
	}
}
