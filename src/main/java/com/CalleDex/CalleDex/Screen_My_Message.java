/*
 * Shows the signed-in user's message list, fetched from WebService.BASE_URL with a different
 * action depending on whether WebService.user_login_type is "Client". onCreate binds the views and
 * header listeners, then Body starts the first fetch and wires the filter, date and client-search
 * controls. Each of those controls clears WebService.my_messages_model and starts a new fetch
 * task. A task parses rows off the UI thread into its own list and, only when the status is "1",
 * publishes that list to WebService.my_messages_model behind a new CustomMyMessageAdapter. Filter
 * state lives in str_date_from, str_date_to and search_by_client_id, which later fetches read; the
 * trainer path also loads the client list once into WebService.client_model for the picker dialog.
 */
package com.CalleDex.CalleDex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.adapter.CustomMyMessageAdapter;
import com.CalleDex.model.ModelClient;
import com.CalleDex.model.ModelClientList;
import com.CalleDex.model.ModelMyMessages;
import com.CalleDex.model.ModelMyMessagesList;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_My_Message extends BaseActivity {

	/**
	 * Date parts saved by the two date dialogs. Months are stored 1-based (January is 1) and
	 * turned back into the DatePicker's 0-based month when a dialog reopens. Being static, they
	 * are shared by every instance of this screen, but they are only read once str_date_from or
	 * str_date_to has been set on the current instance.
	 */
	public static int day_to, month_to, year_to, day_from, month_from,
			year_from;
	/**
	 * Holds the list from the last successful fetch. Each fetch task builds its own
	 * ModelMyMessagesList and swaps it in here only on status "1", so rows from a failed request
	 * are never mixed with earlier rows.
	 */
	ModelMyMessagesList my_messages_listing = new ModelMyMessagesList();
	CustomMyMessageAdapter adapter;

	ImageView img_profile;
	View round_logo_block,menu_block;
	TextView lbl_home_title,client_message_lbl_norecord_found, lbl_from_date, lbl_to_date;
	RelativeLayout from_date_block, to_date_block;

	View filter_block;
	LinearLayout search_by_client_outer_block, date_range_outer_block;
	EditText txt_search_by_client;
	ImageView img_search_by_client,img_search_by_date;

	RecyclerView list_message;
	/**
	 * Filter dates in MM/dd/yy form, empty until a date dialog is saved; while a date is empty,
	 * neither fetch task sends start_date or end_date.
	 */
	String str_date_from = "";
	String str_date_to = "";
	/**
	 * True until the client list has been requested. The trainer fetch's onPostExecute sets it to
	 * false only when it actually starts get_myclients_data, so with no connection the request is
	 * tried again after the next trainer fetch.
	 */
	boolean excute_client = true;

	Dialog dialog_client;
	LinearLayout add_client_block;
	View itemview_client, itemview_client_outer;
	ModelClientList client_listing = new ModelClientList();
	/**
	 * Id of the client picked in dialog_client. Once set, it is sent as client_id with every later
	 * trainer fetch, including date-only searches, because no code in this class resets it.
	 */
	String search_by_client_id = "";

	/**
	 * Indexed by the DatePicker's 0-based month, so indexes 0 to 11 cover every month the picker
	 * can return.
	 */
	public static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_my_messages);
		mContext = Screen_My_Message.this;
		// FindViewById must run before Header and Body, because both use the view fields it
		// assigns; run in another order they would throw and end up in their catch blocks.
		FindViewById();
		Header();
		Body();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including after Screen_My_Message_Client, opened
		// from a row tap, is closed.
		uf.show_menu_init(mContext, act);
	}

	public void Header() {
		try {
			lbl_home_title.setText(sh.get_string(R.string.str_my_message_title));

			menu_block.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					uf.show_menu(mContext);
				}
			});

			round_logo_block.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					uf.get_home_screen();
				}
			});

		} catch (Exception e) {
			// Every catch block in this class reports the same way: a tag such as "CATCH 1"
			// identifies the block, and nothing is sent unless WebService.error_report is true.
			if (WebService.error_report) {
				eh.new add_error_report().execute("Screen_My_Message",
						"CATCH 1:" + e.getMessage(), dh.get_details());
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void FindViewById() {
		try {

			menu_block = findViewById(R.id.menu_block);
			round_logo_block = findViewById(R.id.round_logo_block);
			lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
			img_profile = (ImageView) findViewById(R.id.img_profile);

			filter_block = findViewById(R.id.filter_block);
			client_message_lbl_norecord_found = (TextView) findViewById(R.id.client_message_lbl_norecord_found);
			txt_search_by_client = (EditText) findViewById(R.id.txt_search_by_client);
			img_search_by_client = (ImageView) findViewById(R.id.img_client_search);
			img_search_by_date = (ImageView) findViewById(R.id.img_date_search);
			search_by_client_outer_block = (LinearLayout) findViewById(R.id.search_by_client_outer_block);
			date_range_outer_block = (LinearLayout) findViewById(R.id.date_range_outer_block);

			list_message = (RecyclerView) findViewById(R.id.list_message);
			// A GridLayoutManager with a span count of 1 lays the rows out as a plain single
			// column.
			list_message.setHasFixedSize(true);

			// use a grid layout manager
			final GridLayoutManager mGridLayoutManager = new GridLayoutManager(
					mContext, 1);
			list_message.setLayoutManager(mGridLayoutManager);
			list_message.setItemAnimator(new DefaultItemAnimator());

			from_date_block = (RelativeLayout) findViewById(R.id.from_date_block);
			to_date_block = (RelativeLayout) findViewById(R.id.to_date_block);
			lbl_from_date = (TextView) findViewById(R.id.lbl_from_date);
			lbl_to_date = (TextView) findViewById(R.id.lbl_to_date);

		} catch (Exception e) {
			if (WebService.error_report) {
				eh.new add_error_report().execute("Screen_My_Message",
						"CATCH 2:" + e.getMessage(), dh.get_details());
			}
		}
	}

	public void Body() {
		try {
			// The role decides the whole screen: "Client" gets the client endpoint and no
			// client-search box, and any other value is treated as a trainer. The comparison is
			// case-sensitive, so "client" would take the trainer branch.
			if (WebService.user_login_type.equals("Client")) {
				try {

					search_by_client_outer_block.setVisibility(View.GONE);

					// Fill Client Message
					if (uf.chkinternet()) {
						// The shared list is cleared before the request. If the response status is
						// then not "1", the list stays empty and the trainer task shows the
						// no-record label instead of stale rows.
						WebService.my_messages_model.clear();
						new get_client_message_list().execute();
					} else {
						ah.alert(mContext.getResources().getString(
								R.string.no_internet_connection));
					}
				} catch (Exception e) {
					if (WebService.error_report) {
						eh.new add_error_report().execute("Screen_My_Message",
								"CATCH 3:" + e.getMessage(), dh.get_details());
					}
				}
			} else {
				try {
					search_by_client_outer_block.setVisibility(View.VISIBLE);

					// Fill Trainer Message
					if (uf.chkinternet()) {
						WebService.my_messages_model.clear();
						new get_trainer_message_list().execute();
					} else {
						ah.alert(mContext.getResources().getString(
								R.string.no_internet_connection));
					}

					// The search field is a picker trigger rather than a typed query: a click
					// opens dialog_client, which fills both the text and search_by_client_id.
					txt_search_by_client
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog_client();
								}
							});

				} catch (Exception e) {
					if (WebService.error_report) {
						eh.new add_error_report().execute("Screen_My_Message",
								"CATCH 4:" + e.getMessage(), dh.get_details());
					}
				}
			}

			// Toggles only the date range panel. The client search panel is set to match the role
			// on every click, so it stays hidden for clients and visible for trainers whatever its
			// previous state.
			filter_block.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {

						if (WebService.user_login_type.equals("Client")) {
							search_by_client_outer_block.setVisibility(View.GONE);
							if (date_range_outer_block.getVisibility() == View.VISIBLE) {
								date_range_outer_block.setVisibility(View.GONE);
							} else {
								date_range_outer_block.setVisibility(View.VISIBLE);
							}
						} else {
							search_by_client_outer_block.setVisibility(View.VISIBLE);
							if (date_range_outer_block.getVisibility() == View.VISIBLE) {
								date_range_outer_block.setVisibility(View.GONE);
							} else {
								date_range_outer_block.setVisibility(View.VISIBLE);
							}
						}
						

					} catch (Exception e) {
						if (WebService.error_report) {
							eh.new add_error_report().execute("Screen_My_Message",
									"CATCH 5:" + e.getMessage(), dh.get_details());
						}
					}
				}
			});

			from_date_block.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {

						date_dialog_from(lbl_from_date);

					} catch (Exception e) {
						if (WebService.error_report) {
							eh.new add_error_report().execute("Screen_My_Message",
									"CATCH FROM DATE 5.1:" + e.getMessage(), dh.get_details());
						}
					}
				}
			});

			to_date_block.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {

						date_dialog_to(lbl_to_date);

					} catch (Exception e) {
						if (WebService.error_report) {
							eh.new add_error_report().execute("Screen_My_Message",
									"CATCH TO DATE 5.2:" + e.getMessage(), dh.get_details());
						}
					}
				}
			});

			img_search_by_client
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {

								// The blank check is on the displayed name, but the request sends
								// search_by_client_id, so the name only confirms that a client was
								// picked. Exceptions in this handler are dropped without a report.
								if (sh.check_blank_data("" + txt_search_by_client.getText().toString())) {

									ah.alert(sh.get_string(R.string.str_message_client_name_blank_error));
								} else {
									if (uf.chkinternet()) {
										WebService.my_messages_model.clear();
										new get_trainer_message_list().execute();
									} else {
										ah.alert(mContext.getResources().getString(
												R.string.no_internet_connection));
									}
								}

							} catch (Exception e) {

							}
						}
					});

			img_search_by_date
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {

								// A manual date search needs both dates. Saving either date dialog
								// already starts a fetch by itself, so this button re-runs the
								// query with the current filters.
								if (sh.check_blank_data(""+ str_date_from)) {

									ah.alert(sh.get_string(R.string.str_message_from_date_blank_error));
								} else if (sh.check_blank_data(""+ str_date_to)) {

									ah.alert(sh.get_string(R.string.str_message_to_date_blank_error));
								} else {
									if (WebService.user_login_type.equals("Client")) {
										
										if (uf.chkinternet()) {
											WebService.my_messages_model.clear();
											new get_client_message_list().execute();
										} else {
											ah.alert(mContext.getResources().getString(
													R.string.no_internet_connection));
										}
									} else {
										
										if (uf.chkinternet()) {
											WebService.my_messages_model.clear();
											new get_trainer_message_list().execute();
										} else {
											ah.alert(mContext.getResources().getString(
													R.string.no_internet_connection));
										}
									}									
								}

							} catch (Exception e) {

							}
						}
					});

			// Row taps open the per-client conversation only for trainers; for a "Client" user a
			// tap does nothing. Client-side rows store an empty c_id, so this check keeps that
			// empty id from being passed on.
			list_message.addOnItemTouchListener(new RecyclerTouchListener(
					mContext, list_message, new RecyclerTouchListener.ClickListener() {
						@Override
						public void onClick(View view, final int position) {

							try {

								// Open Screen Message Screen Client
								if (!WebService.user_login_type.equals("Client")) {
									intent = new Intent(mContext,
											Screen_My_Message_Client.class);
									// The row is looked up in WebService.my_messages_model, the
									// list the current adapter was built with. The "position"
									// extra carries the row's c_id, not the list index.
									intent.putExtra("position", ""
											+ WebService.my_messages_model.get(
													position).c_id());
									intent.putExtra("first_name", ""
											+ WebService.my_messages_model.get(
													position).fname());
									intent.putExtra("last_name", ""
											+ WebService.my_messages_model.get(
													position).lname());
									startActivity(intent);
								}
							} catch (Exception e) {
								if (WebService.error_report) {
									eh.new add_error_report().execute(
											"Screen_My_Message",
											"CATCH 6:" + e.getMessage(),
											dh.get_details());
								}
							}
						}

						@Override
						public void onLongClick(View view, int position) {

						}
					}));

		} catch (Exception e) {
			if (WebService.error_report) {
				eh.new add_error_report().execute("Screen_My_Message",
						"CATCH 7:" + e.getMessage(), dh.get_details());
			}
		}
	}

	public void date_dialog_from(final TextView txt_date1) {

		// Opens a date picker preset to the saved from-date, if any. Saving stores the date in
		// three forms (static parts, an MM/dd/yy string and MM/dd/yyyy label text) and refetches
		// at once; cancel or a tap outside leaves all of them unchanged.
		try {
			final Dialog dialog = new Dialog(mContext,
					R.style.DialogDateTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_date);
			dialog.setCancelable(true);

			// Close Dialog On Click Out Side
			dialog.setCanceledOnTouchOutside(true);

			// Screen Size
			Display d = getWindowManager().getDefaultDisplay();
			Point p = new Point();
			d.getSize(p);
			// The dialog is sized from the display minus fixed margins; on a 1080 by 1920 screen
			// it becomes 980 by 1760 pixels.
			int width = p.x - 100;
			int height = p.y - 160;
			dialog.getWindow().setLayout(width, height);

			final DatePicker dp = (DatePicker) dialog
					.findViewById(R.id.datePicker1);

			TextView btn_cancel = (TextView) dialog
					.findViewById(R.id.btncanceldate);
			TextView btn_save = (TextView) dialog.findViewById(R.id.btnsavedate);

			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Open Dialog
			dialog.show();

			// The preset is guarded by str_date_from, not by the static fields, which start at 0.
			// month_from - 1 undoes the 1-based storage: March, saved as 3, is passed back as 2.
			if (!sh.check_blank_data(str_date_from)) {
				dp.updateDate(year_from, month_from - 1, day_from);
			}

			btn_save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is closed first, but dp stays readable because this listener
					// still holds the view.
					dialog.cancel();
					day_from = dp.getDayOfMonth();
					// Picking March gives getMonth() 2, which is stored as month_from 3.
					month_from = dp.getMonth() + 1;
					String menu = MONTHS[dp.getMonth()];
					year_from = dp.getYear();

					Date_Helper d = new Date_Helper();
					Date date = new Date(dp.getYear(), dp.getMonth(),
							dp.getDayOfMonth());

					SimpleDateFormat formatter = new SimpleDateFormat(
							"MM/dd/yy");
					String dateNewData = formatter.format(date);
					// The label shows the date as MM/dd/yyyy, while str_date_from keeps the
					// MM/dd/yy string that both fetch tasks turn into yyyy-MM-dd with
					// dth.FormateDateFromString.
					txt_date1.setText(dth.FormateDateFromString("MM/dd/yy",
							"MM/dd/yyyy", dateNewData));
					txt_date1.setTextColor(mContext.getResources().getColor(
							R.color.edit_text_color));

					str_date_from = formatter.format(date);

					// Fill Client Message
					if (WebService.user_login_type.equals("Client")) {
						WebService.my_messages_model.clear();
						new get_client_message_list().execute();
					} else {
						WebService.my_messages_model.clear();
						new get_trainer_message_list().execute();
					}

				}
			});
		} catch (Exception e) {
			if (WebService.error_report) {
				eh.new add_error_report()
						.execute("Screen_My_Message",
								"CATCH 10:" + e.getMessage(), dh.get_details());
			}
		}

	}

	public void date_dialog_to(final TextView txt_date1) {

		// Same flow as date_dialog_from for the end of the range, using str_date_to and the *_to
		// fields; both dialogs inflate the same dialog_date layout.
		try {
			final Dialog dialog = new Dialog(mContext,
					R.style.DialogDateTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_date);
			dialog.setCancelable(true);

			// Close Dialog On Click Out Side
			dialog.setCanceledOnTouchOutside(true);

			// Screen Size
			Display d = getWindowManager().getDefaultDisplay();
			Point p = new Point();
			d.getSize(p);
			int width = p.x - 100;
			int height = p.y - 160;
			dialog.getWindow().setLayout(width, height);

			final DatePicker dp = (DatePicker) dialog
					.findViewById(R.id.datePicker1);

			TextView btn_cancel = (TextView) dialog
					.findViewById(R.id.btncanceldate);
			TextView btn_save = (TextView) dialog.findViewById(R.id.btnsavedate);

			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Open Dialog
			dialog.show();

			// The preset runs only after a to-date was saved on this instance; month_to - 1
			// converts back to the picker's 0-based month.
			if (!sh.check_blank_data(str_date_to)) {
				dp.updateDate(year_to, month_to - 1, day_to);
			}

			btn_save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					day_to = dp.getDayOfMonth();
					// Stored 1-based, so December (getMonth() 11) becomes 12.
					month_to = dp.getMonth() + 1;
					String menu = MONTHS[dp.getMonth()];
					year_to = dp.getYear();

					Date_Helper d = new Date_Helper();
					Date date = new Date(dp.getYear(), dp.getMonth(),
							dp.getDayOfMonth());

					SimpleDateFormat formatter = new SimpleDateFormat(
							"MM/dd/yy");
					String dateNewData = formatter.format(date);
					txt_date1.setText(dth.FormateDateFromString("MM/dd/yy",
							"MM/dd/yyyy", dateNewData));
					txt_date1.setTextColor(mContext.getResources().getColor(
							R.color.edit_text_color));

					// Kept as MM/dd/yy; each fetch task sends it as end_date after reformatting to
					// yyyy-MM-dd.
					str_date_to = formatter.format(date);

					// Saving the to-date refetches straight away, even when no from-date is set,
					// in which case only end_date is sent.
					if (WebService.user_login_type.equals("Client")) {
						WebService.my_messages_model.clear();
						new get_client_message_list().execute();
					} else {
						WebService.my_messages_model.clear();
						new get_trainer_message_list().execute();
					}
				}
			});
		} catch (Exception e) {
			if (WebService.error_report) {
				eh.new add_error_report()
						.execute("Screen_My_Message",
								"CATCH 11:" + e.getMessage(), dh.get_details());
			}
		}

	}

	/**
	 * Fetches the trainer's messages, optionally filtered by client and date range. Parsed rows
	 * are appended to a list owned by this task in the background, then kept as
	 * my_messages_listing and published to WebService.my_messages_model on the UI thread.
	 */
	class get_trainer_message_list extends AsyncTask<String, String, String> {
		/**
		 * A list owned by this task, so a second task started while this one runs does not append
		 * into the list it is filling.
		 */
		ModelMyMessagesList task_listing = new ModelMyMessagesList();
		/**
		 * Stays "0" unless the response parses far enough to read "status", so any network or
		 * parse failure before that counts as not successful.
		 */
		String strStatusID = "0";
		String strError = "";
		String resultServer = "";
		/**
		 * Returned from doInBackground and handed to onPostExecute; an empty string means no
		 * exception was caught.
		 */
		String strException = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ah.Show_Custom_Progress_Dialog();
		}

		@Override
		protected String doInBackground(String... strings) {

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("action", "GetMyMessagesTrainer"));
			param.add(new BasicNameValuePair("uid", "" + WebService.user_id));
			param.add(new BasicNameValuePair("token", ""
					+ WebService.user_token));

			// Optional filters are added only when set, so the first load sends just action, uid
			// and token.
			if (!sh.check_blank_data("" + search_by_client_id)) {
				param.add(new BasicNameValuePair("client_id", ""
						+ search_by_client_id));
			}

			if (!sh.check_blank_data("" + str_date_from)) {
				param.add(new BasicNameValuePair("start_date", ""
						+ dth.FormateDateFromString("MM/dd/yy", "yyyy-MM-dd",
								str_date_from)));
			}

			if (!sh.check_blank_data("" + str_date_to)) {
				param.add(new BasicNameValuePair("end_date", ""
						+ dth.FormateDateFromString("MM/dd/yy", "yyyy-MM-dd",
								str_date_to)));
			}

			// The raw response is kept in resultServer so that an error report can append it after
			// "@".
			resultServer = jh.getHttpPost(WebService.BASE_URL, param);

			try {

				JSONObject jsonRootObject = new JSONObject(resultServer);
				// getString throws when "status" or "msg" is missing, which jumps to the catch
				// with strStatusID still "0".
				strStatusID = jsonRootObject.getString("status");
				strError = jsonRootObject.getString("msg");

				if (strStatusID.equals("1")) {

					// Get JSON Object Msg List
					String strMsgList = jsonRootObject.getString("data");

					JSONObject jsonDataObject = new JSONObject(strMsgList);
					String strMsgListMain = jsonDataObject.getString("msg_list");
					JSONArray jsonArray = new JSONArray(strMsgListMain);

					// Build a message model from each JSONObject
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonMSGObject = jsonArray.getJSONObject(i);
						ModelMyMessages my_message = new ModelMyMessages();
						my_message.message(uf.fromServerUnicodeDecoded(jsonMSGObject
								.getString("msg")));

						// The date value is split on a space into date and time parts. If fewer
						// than two parts come back, output[1] throws; since strStatusID is already
						// "1", onPostExecute still publishes the rows added before the failing
						// one.
						String[] output = sh.getArrayFromCommaSeparatedString(
								jsonMSGObject.getString("date"), " ");
						my_message.msg_date("" + output[0]);
						my_message.msg_time("" + output[1]);
						my_message.is_paypal("0");

						// Trainer rows describe the client side of each conversation; fields
						// client_profile does not provide are set to empty strings so that every
						// row has them filled.
						JSONObject jsonClientProfileObject = jsonMSGObject
								.getJSONObject("client_profile");
						my_message.username("");
						my_message.email("");
						my_message.c_id(jsonClientProfileObject
								.getString("client_id"));
						my_message.fname(jsonClientProfileObject
								.getString("fname"));
						my_message.lname(jsonClientProfileObject
								.getString("lname"));
						my_message.about_me("");
						my_message.specialization("");
						my_message.profile_image(jsonClientProfileObject
								.getString("profile_image"));

						task_listing.add_my_messages_lst(my_message);
					}

				}

			} catch (Exception e) {
				strException = "Catch:" + e.getMessage();
			}
			return strException;
		}

		@Override
		protected void onPostExecute(String strException) {

			ah.Close_Custom_Progress_Dialog();

			if (WebService.error_report && !sh.check_blank_data(strException)) {

				eh.new add_error_report().execute("Screen_My_Message",
						"CATCH 9:" + strException + "@" + resultServer,
						dh.get_details());
			}

			// Only status "1" replaces the list and the adapter; otherwise the shared list,
			// cleared before this task started, stays empty.
			if (strStatusID.equals("1")) {

				my_messages_listing = task_listing;
				WebService.my_messages_model = my_messages_listing
						.get_my_messages_lst();

				adapter = new CustomMyMessageAdapter(WebService.my_messages_model,
						mContext, list_message);
				list_message.setAdapter(adapter);
			}

			// Set Message According to List Size
			if (WebService.my_messages_model.size() > 0) {
				client_message_lbl_norecord_found.setVisibility(View.GONE);
			} else {
				client_message_lbl_norecord_found.setVisibility(View.VISIBLE);
			}

			// The client list is requested only after a trainer message fetch has finished, so the
			// two requests run one after the other.
			if (excute_client) {

				if (uf.chkinternet()) {
					excute_client = false;
					// Only the displayed name is cleared here; search_by_client_id keeps any
					// earlier value.
					txt_search_by_client.getText().clear();
					WebService.client_model.clear();
					new get_myclients_data().execute();
				} else {
					ah.alert(mContext.getResources().getString(
							R.string.no_internet_connection));
				}

			}
		}
	}

	/**
	 * Loads the trainer's clients for dialog_client. Parsed clients are appended to the activity's
	 * client_listing, and onPostExecute publishes that list to WebService.client_model whatever
	 * the status was.
	 */
	class get_myclients_data extends AsyncTask<String, String, String> {
		String resultServer = "", strException = "", strStatusID = "0",
				strError = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ah.Show_Custom_Progress_Dialog();
		}

		@Override
		protected String doInBackground(String... strings) {

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("action", "GetMyClients"));
			param.add(new BasicNameValuePair("uid", "" + WebService.user_id));
			param.add(new BasicNameValuePair("token", "" + WebService.user_token));

			resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, param);

			try {

				JSONObject jsonRootObject = new JSONObject(resultServer);
				strStatusID = jsonRootObject.getString("status");
				strError = jsonRootObject.getString("msg");

				// On any status other than "1", no clients are added, and the empty listing is
				// still published below.
				if (strStatusID.equals("1")) {
					JSONObject jsonDataObject = new JSONObject(
							jsonRootObject.getString("data"));
					JSONArray jsonClientArray = new JSONArray(
							jsonDataObject.getString("user_list"));

					// Build a client model from each JSONObject
					for (int i = 0; i < jsonClientArray.length(); i++) {
						JSONObject jsonClientObject = jsonClientArray
								.getJSONObject(i);
						ModelClient mc = new ModelClient();
						mc.id(jsonClientObject.getString("client_id"));
						mc.img_profile(jsonClientObject
								.getString("profile_image"));
						mc.first_name(jsonClientObject.getString("fname"));
						mc.last_name(jsonClientObject.getString("lname"));
						// Every client starts with is_check "0", the value dialog_client needs
						// before it lists a client.
						mc.is_check("0");

						// client_listing belongs to the activity and is never reset; excute_client
						// limits this task to one successful start per screen instance, so the
						// list is filled once.
						client_listing.add_clients_lst(mc);
					}

				}

			} catch (Exception e) {
				strException = "Catch:" + e.getMessage();
			}
			return strException;
		}

		@Override
		protected void onPostExecute(String strException) {
			ah.Close_Custom_Progress_Dialog();

			if (WebService.error_report && !sh.check_blank_data(strException)) {

				eh.new add_error_report().execute("Screen_My_Message",
						"CATCH 12:" + strException + "@" + resultServer,
						dh.get_details());
			}

			// Replaces the shared list that the trainer task cleared just before starting this
			// one; after a failed first run it is empty, and dialog_client then shows the
			// str_no_client alert.
			WebService.client_model = client_listing.get_clients_lst();

		}
	}

	/**
	 * Client-side counterpart of get_trainer_message_list: action GetMyMessagesClient, date
	 * filters only, and trainer_profile data on each row. Its onPostExecute leaves the no-record
	 * label and the client list untouched.
	 */
	class get_client_message_list extends AsyncTask<String, String, String> {
		ModelMyMessagesList task_listing = new ModelMyMessagesList();
		String strStatusID = "0";
		String strError = "";
		String resultServer = "";
		String strException = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ah.Show_Custom_Progress_Dialog();
		}

		@Override
		protected String doInBackground(String... strings) {

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("action", "GetMyMessagesClient"));
			param.add(new BasicNameValuePair("uid", "" + WebService.user_id));
			param.add(new BasicNameValuePair("token", ""
					+ WebService.user_token));

			if (!sh.check_blank_data("" + str_date_from)) {
				param.add(new BasicNameValuePair("start_date", ""
						+ dth.FormateDateFromString("MM/dd/yy", "yyyy-MM-dd",
								str_date_from)));
			}

			if (!sh.check_blank_data("" + str_date_to)) {
				param.add(new BasicNameValuePair("end_date", ""
						+ dth.FormateDateFromString("MM/dd/yy", "yyyy-MM-dd",
								str_date_to)));
			}

			resultServer = jh.getHttpPost(WebService.BASE_URL, param);

			try {

				JSONObject jsonRootObject = new JSONObject(resultServer);
				strStatusID = jsonRootObject.getString("status");
				strError = jsonRootObject.getString("msg");

				if (strStatusID.equals("1")) {

					// Get JSON Object Msg List
					String strMsgList = jsonRootObject.getString("data");

					JSONObject jsonDataObject = new JSONObject(strMsgList);
					String strMsgListMain = jsonDataObject.getString("msg_list");
					JSONArray jsonArray = new JSONArray(strMsgListMain);

					// Build a message model from each JSONObject
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonMSGObject = jsonArray.getJSONObject(i);
						ModelMyMessages my_message = new ModelMyMessages();
						my_message.message(uf.fromServerUnicodeDecoded(jsonMSGObject
								.getString("msg")));

						String[] output = sh.getArrayFromCommaSeparatedString(
								jsonMSGObject.getString("date"), " ");
						// Client rows carry an empty c_id; the row tap handler reads c_id only for
						// trainers.
						my_message.c_id("");
						my_message.msg_date("" + output[0]);
						my_message.msg_time("" + output[1]);
						my_message.is_paypal("0");

						// For clients, each row describes the trainer, so the full trainer_profile
						// is copied, including username, email, about_me and specialization.
						JSONObject jsonTrainerProfileObject = jsonMSGObject
								.getJSONObject("trainer_profile");
						my_message.username(jsonTrainerProfileObject
								.getString("username"));
						my_message.email(jsonTrainerProfileObject
								.getString("email"));
						my_message.fname(jsonTrainerProfileObject
								.getString("fname"));
						my_message.lname(jsonTrainerProfileObject
								.getString("lname"));
						my_message.about_me(jsonTrainerProfileObject
								.getString("about_me"));
						my_message.specialization(jsonTrainerProfileObject
								.getString("specialization"));
						my_message.profile_image(jsonTrainerProfileObject
								.getString("profile_image"));

						task_listing.add_my_messages_lst(my_message);
					}

				}

			} catch (Exception e) {
				strException = "Catch:" + e.getMessage();
			}
			return strException;
		}

		@Override
		protected void onPostExecute(String strException) {

			ah.Close_Custom_Progress_Dialog();

			if (WebService.error_report && !sh.check_blank_data(strException)) {

				eh.new add_error_report().execute("Screen_My_Message",
						"CATCH 8:" + strException + "@" + resultServer,
						dh.get_details());
			}

			// Same publishing rule as the trainer task: only status "1" swaps in the new list and
			// adapter.
			if (strStatusID.equals("1")) {

				my_messages_listing = task_listing;
				WebService.my_messages_model = my_messages_listing
						.get_my_messages_lst();

				adapter = new CustomMyMessageAdapter(WebService.my_messages_model,
						mContext, list_message);
				list_message.setAdapter(adapter);
			}
		}
	}

	// Client picker dialog

	public void dialog_client() {

		// Builds a new picker dialog on each call from WebService.client_model, listing only
		// clients whose is_check is "0". Tapping one stores its id and name as the client filter
		// and refetches trainer messages.
		try {

			dialog_client = new Dialog(mContext, R.style.HomeDialogCustomTheme);
			dialog_client.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_client.setContentView(R.layout.dialog_add_client);
			dialog_client.setCanceledOnTouchOutside(true);
			dialog_client.setCancelable(true);

			int width = mContext.getResources().getDisplayMetrics().widthPixels;
			// Full screen width and the height minus 100 pixels; a 1920 pixel tall screen gives
			// 1820.
			int height = mContext.getResources().getDisplayMetrics().heightPixels - 100;

			dialog_client.getWindow().setLayout(width, height);

			add_client_block = (LinearLayout) dialog_client.findViewById(R.id.add_client_block);

			try {
				add_client_block.removeAllViews();
				for (int i = 0; i < WebService.client_model.size(); i++) {
					if (WebService.client_model.get(i).is_check().equals("0")) {

						itemview_client = ((LayoutInflater) mContext
								.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.dialog_add_client_item_design,
										null, false);
						// Tagged with "item_client" plus the client id, so id 7 gives
						// "item_client7".
						itemview_client.setTag("item_client"
								+ WebService.client_model.get(i).id());

						TextView txt_name = (TextView) itemview_client
								.findViewById(R.id.txt_name);
						ImageView img_profile = (ImageView) itemview_client
								.findViewById(R.id.img_profile);

						final View line = (View) itemview_client
								  .findViewById(R.id.client_line);
						
						// The separator shows under every row except the one at the last index of
						// WebService.client_model; with 3 clients, rows 0 and 1 get a line and row
						// 2 does not.
						if(i != WebService.client_model.size() - 1){
							 line.setVisibility(View.VISIBLE);
						}else{
							line.setVisibility(View.GONE);
						}
						
						txt_name.setText(WebService.client_model.get(i)
								.first_name()
								+ " "
								+ WebService.client_model.get(i).last_name());
						
						Glide.with(mContext)
						.load(WebService.client_model.get(i)
								.img_profile())
						.skipMemoryCache(true)
						.placeholder(R.drawable.ic_profile_default)
						.bitmapTransform(
								new CircleTransform(mContext, "#FFFFFF"))
						.into(img_profile);

						// A final copy of i, because the anonymous listener can only capture an
						// effectively final local.
						final int position = i;

						itemview_client.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog_client.dismiss();
								
								// Sets the id every later trainer fetch sends as client_id, and
								// shows the chosen name in the search field.
								search_by_client_id = WebService.client_model
										.get(position).id();
								txt_search_by_client.setText(WebService.client_model
										.get(position).first_name()
										+ " "
										+ WebService.client_model.get(position)
												.last_name());
								
								// Refresh List According to Client
								if (uf.chkinternet()) {
									WebService.my_messages_model.clear();
									new get_trainer_message_list().execute();
								} else {
									ah.alert(mContext.getResources()
											.getString(
													R.string.no_internet_connection));
								}
							}
						});

						add_client_block.addView(itemview_client);
					}
				}

			} catch (Exception e) {
				if (WebService.error_report) {
					eh.new add_error_report().execute("Screen_My_Message",
							"CATCH 13:" + e.getMessage(), dh.get_details());
				}
			}

			// The dialog opens only when WebService.client_model has entries, which needs
			// get_myclients_data to have finished with clients; otherwise the str_no_client alert
			// is shown.
			if (WebService.client_model.size() > 0) {
				dialog_client.show();
			} else {
				ah.alert(sh.get_string(R.string.str_no_client));
			}

			dialog_client.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog_client.dismiss();
				}
			});
		} catch (Exception e) {
			if (WebService.error_report) {
				eh.new add_error_report()
						.execute("Screen_My_Message",
								"CATCH 14:" + e.getMessage(), dh.get_details());
			}
		}
	}

	public void display_client_added() {

		try {

			// Clears the search text before rows are built for the clients marked with is_check
			// "1".
			txt_search_by_client.getText().clear();

			for (int i = 0; i < WebService.client_model.size(); i++) {
				if (WebService.client_model.get(i).is_check().equals("1")) {

					itemview_client_outer = ((LayoutInflater) mContext
							.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.add_client_item_design, null,
									false);
					// Tagged with "item_client_id" plus the client id, a prefix different from the
					// picker rows' "item_client".
					itemview_client_outer.setTag("item_client_id"
							+ WebService.client_model.get(i).id());

					TextView txt_name = (TextView) itemview_client_outer
							.findViewById(R.id.txt_name);
					ImageView img_profile = (ImageView) itemview_client_outer
							.findViewById(R.id.img_profile);
					ImageView img_delete_client = (ImageView) itemview_client_outer
							.findViewById(R.id.img_delete_client);

					txt_name.setText(WebService.client_model.get(i)
							.first_name()
							+ " "
							+ WebService.client_model.get(i).last_name());
					
					Glide.with(mContext)
					.load(WebService.client_model.get(i)
							.img_profile())
					.skipMemoryCache(true)
					.placeholder(R.drawable.ic_profile_default)
					.bitmapTransform(
							new CircleTransform(mContext, "#FFFFFF"))
					.into(img_profile);

					// This index points into WebService.client_model as it was when the row was
					// built; if that list is replaced later, the index refers to the new list.
					final int position = i;

					img_delete_client
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												mContext);
										builder.setTitle(mContext
												.getResources()
												.getString(
														R.string.alert_client_remove_dialog_title));
										builder.setMessage(mContext
												.getResources()
												.getString(
														R.string.alert_client_remove_dialog_message));

										// Confirming sets the client's is_check back to "0", so
										// dialog_client lists it again, and clears the search
										// text; search_by_client_id keeps its value.
										builder.setPositiveButton(
														mContext.getResources()
																.getString(
																		R.string.alert_client_remove_dialog_yes),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
																WebService.client_model
																		.get(
																				position)
																		.is_check(
																				"0");
																txt_search_by_client
																		.getText()
																		.clear();
																ah.alert(mContext
																		.getResources()
																		.getString(
																				R.string.alert_client_remove_dialog_yes_success));
															}
														});
										builder.setNegativeButton(
														mContext.getResources()
																.getString(
																		R.string.alert_workout_type_dialog_no),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
															}
														});
										builder.create().show();
									} catch (Exception e) {
										if (WebService.error_report) {
											eh.new add_error_report()
													.execute(
															"Screen_My_Message",
															"CATCH 15:"
																	+ e.getMessage(),
															dh.get_details());
										}
									}
								}
							});
				}
			}
		} catch (Exception e) {
			if (WebService.error_report) {
				eh.new add_error_report().execute("Screen_My_Message",
						"CATCH 16:" + e.getMessage(), dh.get_details());
			}
		}
	}

}
