/*
 * Runs a subscription purchase for a caller that supplies the context, activity, sub_type and
 * price, and reports it to the server the same way as the in-app screen. onCreate only records
 * this instance as the context. first_excute must be called before anything else, because it
 * builds the helpers and the BillingProcessor that the callbacks and the subscribe task use. Once
 * billing initializes, the purchase starts at once for the subscription picked by str_sub_type. On
 * a status of "1", the task reloads user details, rebuilds the menu and opens Screen_Home_Trainer.
 */
package com.CalleDex.CalleDex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.CalleDex.inapp_utility.BillingProcessor;
import com.CalleDex.inapp_utility.SkuDetails;
import com.CalleDex.inapp_utility.TransactionDetails;
import com.CalleDex.utils.Alert_Helper;
import com.CalleDex.utils.Bitmap_Helper;
import com.CalleDex.utils.Database_Helper;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.Error_Helper;
import com.CalleDex.utils.Json_Helper;
import com.CalleDex.utils.Map_Helper;
import com.CalleDex.utils.String_Helper;
import com.CalleDex.utils.Utility_Function;
import com.CalleDex.utils.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InAppActivity_Backup extends Activity {
	private static final String LOG_TAG = "iabv3";
	private static final String ACTIVITY_NUMBER = "activity_num";
	public Context mContext;
	public Activity act;
	public static Utility_Function uf;
	Json_Helper jh;
	Database_Helper dh;
	Alert_Helper ah;
	public Date_Helper dth;
	Map_Helper mh;
	Error_Helper eh;
	public String_Helper sh;
	Bitmap_Helper bh;
	private BillingProcessor bp;
	private Locale myLocale = null;
	private boolean readyToPurchase = false;
	Intent intent;
	File local_path;
	String purchase_token = "", str_sub_type = "", str_price = "";
	AlertDialog.Builder ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		act = this;

		str_sub_type = "";
		str_price = "";

	}

	/**
	 * Replaces mContext and act with the caller's values, so toasts, dialogs and helpers are bound
	 * to them. A sub_type_value of "0" selects SUBSCRIPTION_ID_WITHOUT_FB, and any other value
	 * selects SUBSCRIPTION_ID_WITH_FB.
	 */
	public void first_excute(Context con, final Activity activity,
			String sub_type_value, String price_value) {

		mContext = con;
		act = activity;

		str_sub_type = sub_type_value;
		str_price = price_value;

		uf = new Utility_Function(mContext, act);
		dh = new Database_Helper(mContext, act);
		ah = new Alert_Helper(mContext);
		jh = new Json_Helper(mContext);
		bh = new Bitmap_Helper(mContext);
		dth = new Date_Helper();
		mh = new Map_Helper();
		eh = new Error_Helper(mContext, act);
		sh = new String_Helper(mContext, act);
		uf.permission_StrictMode();

		if (!BillingProcessor.isIabServiceAvailable(mContext)) {
			showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
		}

		bp = new BillingProcessor(mContext, InAppConst.LICENSE_KEY,
				InAppConst.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
					@Override
					public void onProductPurchased(String productId,
							TransactionDetails details) {
						SkuDetails skuDetais = null;
						// Again keyed on str_sub_type rather than the callback's productId.
						if (str_sub_type.equals("0")) {
							skuDetais = bp
									.getSubscriptionListingDetails(InAppConst.SUBSCRIPTION_ID_WITHOUT_FB);
						} else {
							skuDetais = bp
									.getSubscriptionListingDetails(InAppConst.SUBSCRIPTION_ID_WITH_FB);
						}
						// Shows either the listing details or a failure toast before deciding
						// whether to report anything.
						showToast(skuDetais != null ? skuDetais.toString()
								: "Failed to load subscription details");
						if (skuDetais != null) {
							TransactionDetails subscriptionTransactionDetails = null;
							if (str_sub_type.equals("0")) {
								subscriptionTransactionDetails = bp
										.getSubscriptionTransactionDetails(InAppConst.SUBSCRIPTION_ID_WITHOUT_FB);
							} else {
								subscriptionTransactionDetails = bp
										.getSubscriptionTransactionDetails(InAppConst.SUBSCRIPTION_ID_WITH_FB);
							}

							String string = subscriptionTransactionDetails
									.toString()
									+ "\n@@:"
									+ subscriptionTransactionDetails.purchaseInfo
											.toString()
									+ "\n\n@:"
									+ subscriptionTransactionDetails.purchaseInfo.purchaseData
											.toString();

							purchase_token = subscriptionTransactionDetails.purchaseToken
									.toString();
							
							// Same argument order as the task expects: token first, then the notes
							// dump.
							new subscribe().execute(
									""
											+ subscriptionTransactionDetails.purchaseToken
													.toString(), "" + string);
						}
					}

					@Override
					public void onBillingError(int errorCode, Throwable error) {
						showToast("onBillingError: "
								+ Integer.toString(errorCode)
								+ error.getMessage().toString());
					}

					@Override
					public void onBillingInitialized() {
						// Starts the purchase as soon as the connection is ready, using the
						// activity handed to first_excute rather than this instance.
						readyToPurchase = true;

						if (str_sub_type.equals("0")) {
							bp.subscribe(activity,
									InAppConst.SUBSCRIPTION_ID_WITHOUT_FB);
						} else {
							bp.subscribe(activity,
									InAppConst.SUBSCRIPTION_ID_WITH_FB);
						}
					}

					@Override
					public void onPurchaseHistoryRestored() {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		if (bp != null)
			bp.release();

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// bp is set only by first_excute, so that call must have run before any result arrives
		// here.
		if (!bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	private void showToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	public void Show_Alert_Dialog(Context con, String message) {
		ad = new AlertDialog.Builder(con);
		ad.setTitle("Warning");
		ad.setIcon(android.R.drawable.ic_dialog_alert);
		ad.setPositiveButton("Close", null);
		ad.setMessage(message);
		ad.show();
	}

	/**
	 * Same server call as the in-app screen's task, but it always alerts the server's message
	 * afterwards.
	 */
	class subscribe extends AsyncTask<String, String, String> {
		String strStatusID = "0", strError = "", strException = "";
		String resultServer;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ah.Show_Custom_Progress_Dialog();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> arrayList = new ArrayList<NameValuePair>();
			arrayList.add(new BasicNameValuePair("action", "Subscribe"));
			arrayList.add(new BasicNameValuePair("uid", "" + WebService.user_id));
			arrayList.add(new BasicNameValuePair("sub_type", ""
					+ str_sub_type));
			arrayList.add(new BasicNameValuePair("token", ""
					+ WebService.user_token));
			arrayList.add(new BasicNameValuePair("purchase_token", ""
					+ params[0]));
			arrayList.add(new BasicNameValuePair("amount", "" + str_price));
			arrayList.add(new BasicNameValuePair("notes", "" + params[1]));

			resultServer = jh.getHttpPost(WebService.BASE_URL, arrayList);
			try {
				JSONObject jsonobject = new JSONObject(resultServer);
				strStatusID = jsonobject.getString("status");
				strError = jsonobject.getString("msg");
				if (strStatusID.equals("1")) {

				}
			} catch (Exception e) {
				strException = "" + e.getMessage();
			}
			return strException;
		}

		@Override
		protected void onPostExecute(String strResult) {
			ah.Close_Custom_Progress_Dialog();

			// Writes the raw reply and any exception text to standard output.
			System.out.println("InAppData:" + resultServer + "\n\n"
					+ strException);

			// Shown on failure too. strError stays "" when the reply could not be parsed before
			// "msg" was read.
			ah.alert(strError);

			// On success, the menu is rebuilt through uf.show_menu_init after the user details are
			// reloaded and before the home screen opens.
			if (strStatusID.equals("1")) {
				dh.GET_LOGIN_USER_DETAILS();
				uf.show_menu_init(mContext, act);
				intent = new Intent(mContext, Screen_Home_Trainer.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		}
	}
}
