/*
 * Holds one product's fields as plain values. Each setter stores its argument unchanged and each
 * getter returns it, with no checks or derived values; fields without a getter are only written
 * through their setters here.
 */
package com.zalmerix.utils;

public class DetailsData {
	private int id;
	private String title;
	private String url;
	private double price;
	private int salesNumber;
	private int state;
	private int surplus;
	private boolean hot;
	/**
	 * Kept as text; nothing in this class parses it into a time.
	 */
	private String hot_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSalesNumber(int salesNumber) {
		this.salesNumber = salesNumber;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public void setHot_time(String hot_time) {
		this.hot_time = hot_time;
	}
}
