/*
 * Serializable bean for one cart line: row id, product id, title, url, unit price and quantity
 * (saleNum), each with a plain getter and setter. Being Serializable lets an ArrayList of these
 * travel as the "order" extra of the Intent that starts Pay, as the tests build it.
 */
package com.zalmerix.utils;

import java.io.Serializable;

public class ShopCarData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int productId;
	private String title;
	private String url;
	private double price;
	private int saleNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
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

	public int getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}
}
