// Stand-in for the Alipay payment SDK, which can't be had: it takes no money and reaches no
// server. pay() answers in the SDK's raw form "resultStatus={..};memo={..};result={..}", and the
// answer is "not paid" (status 4000) unless a test has called setPaid(true) itself.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: makes the following payments succeed (true) or fail (false). */
	public static void setPaid(boolean paid) {
		PayTask.paid = paid;
	}

	/** Blocks like the SDK does, so it is called off the main thread. */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={unpaid};result={}";
	}
}
