/*
 * One home-list product, filled by Gson in HomeFragment, whose tap handler passes its id to
 * Details.
 */
package com.zalmerix.utils;

public class ListData {
	private int id;
	private String title;
	private String url;
	private double price;
	private int salesNumber;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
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
}
