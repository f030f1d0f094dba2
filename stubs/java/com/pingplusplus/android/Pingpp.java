/* Stand-in for the Ping++ payment SDK (a billing service, not rebuilt): starts the stand-in's
 * PaymentActivity, which answers unpaid. */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
	public static final int REQUEST_CODE_PAYMENT = 1;

	public static void createPayment(Activity activity, String charge) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra("charge", charge);
		activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}
}
