/*
 * Holds a code, a message and an order number, exposed only through getters.
 */
package com.zalmerix.utils;

public class PayData {
	private int code;
	private String msg;
	private String order_no;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrder_no() {
		return order_no;
	}
}
