package com.zalmerix.fragment;

/**
 * 售后: the orders in state 3; a tap opens AfterSale.
 */
public class Dfrag extends OrderFragment {
	@Override
	int state() {
		return 3;
	}
}
