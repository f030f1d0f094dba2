/*
 * Holds one order's full details read-only. With no setters or constructor, its private fields are
 * set only by reflection, the way Gson fills the other holders here, and a field the JSON lacks
 * keeps its default of 0, 0.0 or null. Its order-level fields repeat those of Orderdata and add
 * the buyer, product and courier fields.
 */
package com.zalmerix.utils;

public class OrderDetailsData {
	private int id;
	private String orderId;
	private String orderTime;
	private int orderState;
	private int orderState_3;
	private String userName;
	private String userPhone;
	private String userAddress;
	private String url;
	private String productTitle;
	private double productMoney;
	private int productNum;
	private double orderMoney;
	private String courierNumber;
	private String courierGs;

	public int getId() {
		return id;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public int getOrderState() {
		return orderState;
	}

	public int getOrderState_3() {
		return orderState_3;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public String getUrl() {
		return url;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public double getProductMoney() {
		return productMoney;
	}

	public int getProductNum() {
		return productNum;
	}

	public double getOrderMoney() {
		return orderMoney;
	}

	public String getCourierNumber() {
		return courierNumber;
	}

	public String getCourierGs() {
		return courierGs;
	}
}
