/*
 * Holds the in-app billing constants: the key and merchant id handed to BillingProcessor, and the
 * two subscription ids selected by sub_type.
 */
package com.CalleDex.CalleDex;

import com.CalleDex.inapp_utility.BillingProcessor;

public class InAppConst {

	// put your license key here
	public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

	public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";

	public static final String SUBSCRIPTION_ID_WITHOUT_FB = "com.calledex.withoutfb";
	public static final String SUBSCRIPTION_ID_WITH_FB = "com.calledex.withfb";
	public static final String PRODUCT_ID = "android.test.purchased";

	public static BillingProcessor bp;
	public static boolean readyToPurchase = false;
}
