/*
 * Shows a full-screen trial-period dialog and lets the user pick one of two subscriptions. It then
 * runs the purchase through BillingProcessor. When a purchase completes, the billing callback
 * looks up the chosen subscription's transaction and passes its purchase token and a text dump to
 * the subscribe task. That task posts them, with the user's id, token, sub_type and price, to
 * WebService.BASE_URL. str_sub_type and str_price are shared state: the join button sets them, and
 * both the callback and the task read them later. A server status of "1" reopens
 * Screen_Home_Trainer and finishes this activity.
 */
package com.CalleDex.CalleDex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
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

public class InAppActivity extends BaseActivity {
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
	Dialog dialog_trail_period;
	File local_path;
	/**
	 * str_sub_type is "0" for SUBSCRIPTION_ID_WITHOUT_FB or "1" for SUBSCRIPTION_ID_WITH_FB, and
	 * str_price is the amount sent with it. Both stay empty until the join button is pressed.
	 */
	String purchase_token = "", str_sub_type = "", str_price = "";
	AlertDialog.Builder ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inapp);
		mContext = this;
		act = this;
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

		str_sub_type = "";
		str_price = "";

		dialog_trail_period = new Dialog(mContext,
				R.style.HomeDialogCustomTheme);
		dialog_trail_period.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_trail_period.setContentView(R.layout.dialog_trial_period_ended);
		dialog_trail_period.setCanceledOnTouchOutside(true);
		dialog_trail_period.setCancelable(true);

		Display display = getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		// Sizes the dialog window to the full pixel width and height of the default display, so it
		// covers the screen.
		dialog_trail_period.getWindow().setLayout(width, height);

		final ImageView img_cancel = (ImageView) dialog_trail_period
				.findViewById(R.id.img_dialog_cancel);
		TextView lbl_title = (TextView) dialog_trail_period
				.findViewById(R.id.lbl_title);
		TextView txt_first = (TextView) dialog_trail_period
				.findViewById(R.id.txt_dialog_first);
		TextView txt_second = (TextView) dialog_trail_period
				.findViewById(R.id.txt_dialog_second);

		Date_Helper dth = new Date_Helper();

		// days since the user registered
		long diff_date = dth.DayDifferent(WebService.user_date_added,
				dth.getCurrentDate("yyyy-MM-dd HH:mm:ss"),
				"yyyy-MM-dd HH:mm:ss");

		Alert_Helper ah = new Alert_Helper(mContext);

		// The trial runs 21 days. A diff of 21 shows the 21-day title. A diff of 20 shows
		// str_trial_period_1, then 1 (21 - 20), then str_trial_period_1_day. A smaller diff such
		// as 5 shows 16 with str_trial_period_2_day. Anything above 21 shows the plain dialog
		// title.
		if (diff_date <= 21) {
			if (diff_date == 21) {
				lbl_title.setText(mContext.getResources().getString(
						R.string.str_trial_period_21_day));
			} else if (diff_date == 20) {
				lbl_title.setText(mContext.getResources().getString(
						R.string.str_trial_period_1)
						+ " "
						+ (21 - diff_date)
						+ " "
						+ mContext.getResources().getString(
								R.string.str_trial_period_1_day));
			} else {
				lbl_title.setText(mContext.getResources().getString(
						R.string.str_trial_period_1)
						+ " "
						+ (21 - diff_date)
						+ " "
						+ mContext.getResources().getString(
								R.string.str_trial_period_2_day));
			}
		} else {
			lbl_title.setText(mContext.getResources().getString(
					R.string.str_trial_period_dialog_title));
		}

		final Button btn_cancel = (Button) dialog_trail_period
				.findViewById(R.id.btn_join_now);
		final RadioGroup radio_purchase_type = (RadioGroup) dialog_trail_period
				.findViewById(R.id.radio_purchase_type);

		dialog_trail_period.show();
		dialog_trail_period.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog_trail_period.dismiss();
			}
		});

		// The close icon does not simply dismiss: it asks for confirmation first.
		img_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mContext, R.style.MyDialog);
				builder.setTitle(mContext.getResources().getString(
						R.string.str_purchase_dialog_title));
				builder.setMessage(mContext.getResources().getString(
						R.string.str_purchase_dialog_desc));
				builder.setPositiveButton(mContext.getResources().getString(
						R.string.str_purchase_dialog_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog_trail_period.dismiss();
								// Leaving starts the home screen as a new task that clears the
								// existing one. Passing 0, 0 to overridePendingTransition
								// suppresses the switch animation.
								Intent intent = new Intent(mContext,
										Screen_Home_Trainer.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								act.startActivity(intent);
								act.overridePendingTransition(0, 0);
							}
						});
				// The "no" button has an empty handler, so only the confirmation alert closes and
				// the trial dialog stays open.
				builder.setNegativeButton(
						mContext.getResources().getString(
								R.string.str_purchase_dialog_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "0" and 19.9 are preset so that an unchecked group (id -1) or any other id falls
				// back to the first subscription. Only radio_with_fb switches to "1" and 34.9.
				int radioId = radio_purchase_type.getCheckedRadioButtonId();
				str_sub_type = "0";
				str_price = "19.9";
				if (radioId == R.id.radio_without_fb) {
					str_sub_type = "0";
					str_price = "19.9";
				} else if (radioId == R.id.radio_with_fb) {
					str_sub_type = "1";
					str_price = "34.9";
				}
				// bp is assigned further down in onCreate. Clicks are handled on the main thread
				// only after onCreate returns, so bp is already set when this runs.
				if (str_sub_type.equals("0")) {
					bp.subscribe(act, InAppConst.SUBSCRIPTION_ID_WITHOUT_FB);
				} else {
					bp.subscribe(act, InAppConst.SUBSCRIPTION_ID_WITH_FB);
				}

			}
		});

		// Only warns; the BillingProcessor is still created below.
		if (!BillingProcessor.isIabServiceAvailable(mContext)) {
			showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
		}

		// The handler's callbacks drive the rest of the flow. The purchase callback forwards the
		// transaction to the server, and errors are only shown as a toast.
		bp = new BillingProcessor(mContext, InAppConst.LICENSE_KEY,
				InAppConst.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
					@Override
					public void onProductPurchased(String productId,
							TransactionDetails details) {
						SkuDetails skuDetais = null;

						// the subscription the user picked in the dialog
						String subscriptionId = str_sub_type.equals("0")
								? InAppConst.SUBSCRIPTION_ID_WITHOUT_FB
								: InAppConst.SUBSCRIPTION_ID_WITH_FB;

						// The callback's own productId and details are ignored. The listing
						// details for the selected id act as the gate, and nothing is sent when
						// they are null.
						skuDetais = bp
								.getSubscriptionListingDetails(subscriptionId);

						if (skuDetais != null) {
							TransactionDetails subscriptionTransactionDetails = null;

							subscriptionTransactionDetails = bp
									.getSubscriptionTransactionDetails(subscriptionId);

							// Builds the "notes" value from the transaction, its purchaseInfo and
							// the raw purchaseData, separated by "@@:" and "@:" markers.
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
							// params[0] carries the purchase token and params[1] the notes string,
							// matching the order read in doInBackground.
							new subscribe().execute(
									""
											+ subscriptionTransactionDetails.purchaseToken
													.toString(), "" + string);
						}
					}

					@Override
					public void onBillingError(int errorCode, Throwable error) {
						showToast("onBillingError: "
								+ Integer.toString(errorCode));
					}

					@Override
					public void onBillingInitialized() {
						readyToPurchase = true;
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
		// bp can be null only if onCreate stopped before creating it.
		if (bp != null)
			bp.release();

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The billing processor gets the first look at every activity result. Only results it does
		// not handle reach the default implementation.
		if (!bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	private void showToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds and shows a warning alert with a single Close button; the builder is kept in the
	 * field ad.
	 */
	public void Show_Alert_Dialog(Context con, String message) {
		ad = new AlertDialog.Builder(con);
		ad.setTitle("Warning");
		ad.setIcon(android.R.drawable.ic_dialog_alert);
		ad.setPositiveButton("Close", null);
		ad.setMessage(message);
		ad.show();
	}

	/**
	 * Posts the subscription to the server off the main thread and, on status "1", sends the user
	 * back to the home screen.
	 */
	class subscribe extends AsyncTask<String, String, String> {
		/**
		 * strStatusID starts at "0", so an unreachable server or unparsable reply leaves it
		 * unchanged and no navigation happens.
		 */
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

			// The reply must be a JSON object with "status" and "msg". A missing key or invalid
			// JSON lands in the catch block below.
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
			// Returns "" when parsing succeeded, otherwise the exception message; onPostExecute
			// decides on error reporting from this value.
			return strException;
		}

		@Override
		protected void onPostExecute(String strResult) {
			ah.Close_Custom_Progress_Dialog();
			// Sends an error report tagged "CATCH subscribe:" with the exception text and raw
			// reply. This happens only when WebService.error_report is on and check_blank_data
			// returns false for the returned text.
			if (WebService.error_report && !sh.check_blank_data(strResult)) {
				eh.new add_error_report()
						.execute("InAppActivity", "CATCH subscribe:"
								+ strResult + "@" + resultServer, dh
								.get_details());
			}

			// On success, the dialog is closed and dh.GET_LOGIN_USER_DETAILS runs before the home
			// screen opens with CLEAR_TOP and this activity finishes.
			if (strStatusID.equals("1")) {

				dialog_trail_period.dismiss();
				dh.GET_LOGIN_USER_DETAILS();
				intent = new Intent(mContext, Screen_Home_Trainer.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		}
	}
}
