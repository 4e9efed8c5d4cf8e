/*
 * Shows a trainer one workout from the shared WebService.workouthome_model list, chosen by the
 * "position" string extra, and lets them cancel it. onCreate binds every view in FindViewById,
 * wires the back and logo buttons in Header, then fills the fields and participant list and
 * installs all other listeners in Body. set_participants_block builds one inflated row per
 * participant. Cancelling runs through a three-option dialog and a yes/no confirmation; the
 * cancel_workout AsyncTask then posts a CancelWorkout request and, on status "1", reopens the
 * trainer home screen. Each stage catches its own exceptions and, when WebService.error_report is
 * set, sends a report tagged with a distinct label.
 */
package com.CalleDex.CalleDex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalleDex.model.ModelHomeUpcomingTrainerUsers;
import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Screen_Workout_Show_Trainer extends BaseActivity
{
	/**
	 * position is the index into WebService.workouthome_model that every lookup in this screen and
	 * in cancel_workout uses.
	 */
	int position = 0,margin=50;
	RelativeLayout menu_block,round_logo_block,block_participants_workout_cancel,header;
	ImageView img_profile_back,img_profile_back_overlay,img_expand_arrow;
	LinearLayout workout_detail_block,expand_block,participants_block,participants_outer_block;
	EditText txt_workout_title,txt_wrokout_type,txt_wrokout_date,txt_wrokout_time,txt_wrokout_location,txt_workout_participants,txt_wrokout_repeat;
	Button btn_cancel_workout;
	View itemView_participants,itemView=null;
	/**
	 * Holds the text of the cancel option the trainer last picked in the dialog (option 1 or 2;
	 * option 3 leaves it unchanged).
	 */
	String userChoosenTask;
	private List<ModelWorkoutCalendars> workoutList;
	ScrollView outer_scroll_show_trainer_details;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_workout_show_trainer1);
		
		mContext = this;
		
		// The extra is expected to be a decimal string such as "2", which selects the third
		// workout; if it is missing, the "" prefix turns it into "null" and parseInt throws
		// NumberFormatException.
		position = Integer.parseInt(""+getIntent().getStringExtra("position"));
		
		// Order matters: Header and Body dereference the view fields, so FindViewById must run
		// first. A failure there is only reported, so later null fields surface as exceptions
		// caught in Header or Body.
		FindViewById();
		Header();
		Body();
				
	}
	
	public void Header()
	{
		try
		{
			// The menu block acts as a back button by finishing this activity.
			menu_block.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					Screen_Workout_Show_Trainer.this.finish();
				}
			});
			
			round_logo_block.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					// Navigation to the home screen is delegated to the shared uf helper.
					uf.get_home_screen();
				}
			});
		}
		catch (final Exception e)
		{
			if(WebService.error_report)
			{
				eh.new add_error_report().execute("Screen_Workout_Show_Trainer","CATCH 1:"+e.getMessage(),dh.get_details());
			}
		}
	}
	
	public void FindViewById()
	{
		try
		{
			menu_block = (RelativeLayout) findViewById(R.id.menu_block);
			round_logo_block = (RelativeLayout) findViewById(R.id.round_logo_block);
			img_profile_back = (ImageView) findViewById(R.id.img_profile_back);
			img_profile_back_overlay = (ImageView) findViewById(R.id.img_profile_back_overlay);
			workout_detail_block = (LinearLayout) findViewById(R.id.workout_detail_block);
			txt_workout_title = (EditText) findViewById(R.id.txt_workout_title);
			txt_wrokout_type = (EditText) findViewById(R.id.txt_wrokout_type);
			txt_wrokout_date = (EditText) findViewById(R.id.txt_wrokout_date);
			txt_wrokout_time = (EditText) findViewById(R.id.txt_wrokout_time);
			txt_wrokout_location = (EditText) findViewById(R.id.txt_wrokout_location);
			txt_workout_participants = (EditText) findViewById(R.id.txt_workout_participants);
			txt_wrokout_repeat = (EditText) findViewById(R.id.txt_wrokout_repeat);
			block_participants_workout_cancel = (RelativeLayout)findViewById(R.id.block_participants_workout_cancel);
			img_expand_arrow = (ImageView)findViewById(R.id.img_expand_arrow);
			expand_block = (LinearLayout)findViewById(R.id.expand_block);
			participants_block = (LinearLayout)findViewById(R.id.participants_block);
			participants_outer_block = (LinearLayout)findViewById(R.id.participants_outer_block);
			outer_scroll_show_trainer_details = (ScrollView)findViewById(R.id.outer_scroll_show_trainer_details);
			header = (RelativeLayout)findViewById(R.id.header);
			btn_cancel_workout = (Button)findViewById(R.id.btn_cancel_workout);
			btn_cancel_workout.setVisibility(View.VISIBLE);
			
		}
		catch (final Exception e)
		{
			if(WebService.error_report)
			{
				eh.new add_error_report().execute("Screen_Workout_Show_Trainer","CATCH 2:"+e.getMessage(),dh.get_details());
			}
		}
	}

	@SuppressLint("NewApi")
	public void Body()
	{
		try
		{
			// The workout picture is loaded as a raw Bitmap with both disk and memory caching
			// disabled, so it is fetched again on every visit. The SimpleTarget places the bitmap
			// into the overlay view by hand.
			Glide.with(mContext)
			.load(WebService.workouthome_model.get(position).workout_image())
			.asBitmap()
			.diskCacheStrategy(DiskCacheStrategy.NONE )
			.skipMemoryCache( true )
			.placeholder(R.drawable.ic_demo_placeholder_two)
			.into(new SimpleTarget<Bitmap>()
			{
				@Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) 
                {
                	img_profile_back_overlay.setImageBitmap(resource);

                }
			});
			
			txt_workout_title.setText(WebService.workouthome_model.get(position).workout_title());
			txt_wrokout_type.setText(WebService.workouthome_model.get(position).workout_type());
			// The stored date comes in year-month-day order and is shown day-first as dd/MM/yyyy.
			txt_wrokout_date.setText(dth.FormateDateFromString("yyyy-MM-dd", "dd/MM/yyyy", WebService.workouthome_model.get(position).workout_date()));
			// The raw time string and the user's language are handed to dth.getTimeWithAP, which
			// produces the displayed time.
			txt_wrokout_time.setText(dth.getTimeWithAP(""+WebService.workouthome_model.get(position).workout_time(),WebService.user_language_name));
			txt_wrokout_location.setText(WebService.workouthome_model.get(position).workout_location());
			
			// A repeat flag of "0" shows the no-repeat text. Any other value shows the every-text,
			// the week count and the weeks-text, for example "<every> 3 <weeks>".
			if(WebService.workouthome_model.get(position).workout_is_repeat().equals("0"))
			{
				txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_does_not_repeat));
			}
			else
			{
				txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_every_repeat)+" "+
											WebService.workouthome_model.get(position).workout_numweeks()+" "+
											sh.get_string(R.string.str_new_workout_weeks_repeat));
			}
			
			// Making the field unfocusable and removing its key listener stops the keyboard from
			// opening and the text from being edited, while clicks still reach the listener set
			// below.
			txt_workout_participants.setFocusable(false);
			txt_workout_participants.setKeyListener(null);
			
			final ArrayList<ModelHomeUpcomingTrainerUsers> usersInfo = WebService.workouthome_model.get(position).users_info();
			// A max_people of "0" shows only the participant count. Otherwise the limit follows
			// the max-label and a closing parenthesis is appended, so with 4 users and a limit of
			// 10 the text ends in "10)".
			if(WebService.workouthome_model.get(position).workout_max_people().equals("0"))
			{
				txt_workout_participants.setText(usersInfo.size()+" "+sh.get_string(R.string.str_new_workout_participants));	
			}
			else
			{
				txt_workout_participants.setText(usersInfo.size()+" "+
						sh.get_string(R.string.str_new_workout_participants)+" "+sh.get_string(R.string.str_new_workout_participants_max)+" "+
						WebService.workouthome_model.get(position).workout_max_people()+")");
			}
			
			// Starting at 0 with the full size renders every participant of this workout.
			set_participants_block(0, usersInfo.size());

			// setOnScrollChangeListener exists only from API 23, so on older devices the header
			// background never changes with scrolling.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			{
			outer_scroll_show_trainer_details.setOnScrollChangeListener(new View.OnScrollChangeListener()
			{
			@Override
			public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) 
			{
				// Opacity is scroll offset over view height, capped at 1. For example, scrollY 300
				// in a 1200-pixel view gives 0.25, so alpha is (int)(255*0.25) = 63. At one full
				// view height or more, the header is fully opaque.
				float headerElevation = (float) view.getScrollY()  / view.getHeight();
				if(headerElevation>1f)
				{
					headerElevation = 1f;
				}

				header.setBackgroundColor(Color.argb((int) (255*headerElevation),0, 1, 2));
			}
			});
			}
			
			
			// Tapping the participants field and tapping the expand block run the same toggle. The
			// arrow points down when the list is hidden and up when it is shown.
			txt_workout_participants.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					
					try
					{
						if(participants_outer_block.getVisibility() == View.VISIBLE)
						{
							img_expand_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_grey_expand_down_arrow));
							participants_outer_block.setVisibility(View.GONE);
						}
						else
						{
							img_expand_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_grey_expand_up_arrow));
							participants_outer_block.setVisibility(View.VISIBLE);
						}
						 
					}
					catch (final Exception e) 
					{
						if(WebService.error_report)
						{
							eh.new add_error_report().execute("Screen_Workout_Show_Trainer","CATCH 3:"+e.getMessage(),dh.get_details());
						}
					}
				}
			});
			
			expand_block.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					
					try
					{
						if(participants_outer_block.getVisibility() == View.VISIBLE)
						{
							img_expand_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_grey_expand_down_arrow));
							participants_outer_block.setVisibility(View.GONE);
						}
						else
						{
							img_expand_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_grey_expand_up_arrow));
							participants_outer_block.setVisibility(View.VISIBLE);
						}
						 
					}
					catch (final Exception e) 
					{
						if(WebService.error_report)
						{
							eh.new add_error_report().execute("Screen_Workout_Show_Trainer","CATCH 4:"+e.getMessage(),dh.get_details());
						}
					}
				}
			});
			
			btn_cancel_workout.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) {
					try
					{
						// The cancel menu opens only for the "Trainer" login type; for any other
						// type the tap does nothing.
						if(WebService.user_login_type.equals("Trainer"))
						{
							// The three option labels are read from resources, and the click
							// handler below identifies the choice by comparing the tapped label
							// with those same strings.
							final CharSequence[] items = 
								{ 
									mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1),
						        	mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2),
						        	mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_3)
						        };
						
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setItems(items, new DialogInterface.OnClickListener() 
							{
				            @Override
				            public void onClick(DialogInterface dialog, int item) 
				            {
				                // Option 1 asks for confirmation and then cancels using this
				                // workout's workout_sub_id as sub_id.
				                if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1)))
				                {
				                    userChoosenTask =mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1);
				                    dialog.dismiss();
				                    
				                    AlertDialog.Builder dialog_workout = new AlertDialog.Builder(mContext);
				            		// set title
				            		dialog_workout.setTitle(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_title));
				         
				            		// set dialog message
				            		dialog_workout
				            			.setMessage(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_message))
				            			.setPositiveButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_yes), new DialogInterface.OnClickListener() 
										{
				            			public void onClick(DialogInterface dialog,	int id) 
	            						{
	            							dialog.dismiss();
	            							// Connectivity is checked before the task starts; with
	            							// no connection only an alert is shown and no request
	            							// is made.
	            							if(uf.chkinternet())
	            							{
	            								new cancel_workout().execute(""+WebService.workouthome_model.get(position).workout_sub_id());
	            							}
			            					else
			            					{
			            						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
			            					}
				            			}
								        })
				            			.setNegativeButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_no), new DialogInterface.OnClickListener() 
				            			{
				            				public void onClick(DialogInterface dialog,int id) 
										{
											dialog.dismiss();
									    }
				            			});
	
				            			AlertDialog alertDialog = dialog_workout.create();
				            			alertDialog.show();
				            	        
								}
				                else if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2)))
				                {
				                    userChoosenTask =mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2);
				                    dialog.dismiss();
				                    
				                    AlertDialog.Builder dialog_workout = new AlertDialog.Builder(mContext);
				            		// set title
				            		dialog_workout.setTitle(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_title));
				         
				            		// set dialog message
				            		dialog_workout
				            			.setMessage(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_message))
				            			.setPositiveButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_yes), new DialogInterface.OnClickListener() 
										{
				            			public void onClick(DialogInterface dialog,	int id) 
	            						{
	            							dialog.dismiss();
	            							if(uf.chkinternet())
	            							{
	            								new cancel_workout().execute("0");
	            							}
			            					else
			            					{
			            						ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
			            					}
				            			}
								        })
				            			.setNegativeButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_no), new DialogInterface.OnClickListener() 
				            			{
				            				public void onClick(DialogInterface dialog,int id) 
										{
											dialog.dismiss();
									    }
				            			});
	
				            			AlertDialog alertDialog = dialog_workout.create();
				            			alertDialog.show();
				            			
								}
				                else if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_3)))
				                {
				                	dialog.dismiss();
				                }
				            }
				            });
							builder.show();
						}
					}
					catch (final Exception e)
					{
						if(WebService.error_report)
						{
							eh.new add_error_report().execute("Screen_Workout_Show_Trainer","CANCEL 1:"+e.getMessage(),dh.get_details());
						}
					}
				}
			});
			
		}
		catch (final Exception e)
		{
			if(WebService.error_report)
			{
				eh.new add_error_report().execute("Screen_Workout_Show_Trainer","CATCH 5:"+e.getMessage(),dh.get_details());
			}
		}
	}
	
	/**
	 * Rebuilds the participant list from index i up to size-1. Clearing the container first means
	 * repeated calls replace the rows instead of adding duplicates; a size of 0 leaves the list
	 * empty.
	 */
	public void set_participants_block(int i, int size)
	{
		try
		{
			participants_block.removeAllViews();
			for(int j=i;j<size;j++)
			{
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				// Inflating with a null parent and attach=false produces a standalone row that is
				// added to participants_block at the end of each iteration.
				itemView_participants = inflater
						.inflate(R.layout.screen_workout_show_trainer_participants_item_design, null,false);
				
				final ImageView img_profile = (ImageView)itemView_participants.findViewById(R.id.img_profile);
				final TextView txt_name = (TextView)itemView_participants.findViewById(R.id.txt_name);
				
				final ArrayList<ModelHomeUpcomingTrainerUsers> usersInfo = WebService.workouthome_model.get(position).users_info();
				// Each profile image is circle-cropped by CircleTransform with a white colour
				// argument and skips the memory cache. The default profile drawable shows until
				// the image loads.
				Glide.with(mContext).load(usersInfo.get(j).user_profile_image())
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_profile_default)
                .bitmapTransform(new CircleTransform(mContext,"#FFFFFF"))
                .into(img_profile);
				
				// The name is shown as first name, a space and last name.
				txt_name.setText(usersInfo.get(j).user_fname()+" "+usersInfo.get(j).user_lname());
			
			participants_block.addView(itemView_participants);
			}
		}
		catch (final Exception e)
		{
			if(WebService.error_report)
			{
				eh.new add_error_report().execute("Screen_Workout_Show_Trainer","CATCH 6:"+e.getMessage(),dh.get_details());
			}
		}
		
	}
	/**
	 * Applies the enabled flag to the view and then recursively to every descendant, depth-first,
	 * so a whole layout subtree can be enabled or disabled with one call.
	 */
	private void enableDisableView(View view, boolean enabled) {
	    view.setEnabled(enabled);
	    if ( view instanceof ViewGroup ) {
	        ViewGroup group = (ViewGroup)view;

	        for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
	            enableDisableView(group.getChildAt(idx), enabled );
	        }
	    }
	}
	

	/**
	 * Sends the cancel request off the UI thread. The single parameter is the sub_id to send. The
	 * fields carry results from doInBackground to onPostExecute, and strStatusID stays "0" unless
	 * the server reply parses.
	 */
	class cancel_workout extends AsyncTask<String, String, String>
	{
		String resultServer,strStatusID="0",strError="",strException="",id = "";
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The progress dialog is shown on the UI thread before the network call and is closed
			// in onPostExecute.
			ah.Show_Custom_Progress_Dialog();
		}
		@Override
		protected String doInBackground(String... arg0) 
		{
			// Only the first parameter is read; execute is always given exactly one value here.
			id = ""+arg0[0];
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("action","CancelWorkout"));
			pairs.add(new BasicNameValuePair("uid",""+WebService.user_id));
			pairs.add(new BasicNameValuePair("token",""+WebService.user_token));
			// The workout id always comes from the workout at position, while sub_id comes from
			// the caller: the occurrence's sub id for option 1 or "0" for option 2.
			pairs.add(new BasicNameValuePair("wid",""+WebService.workouthome_model.get(position).workout_id()));
			pairs.add(new BasicNameValuePair("sub_id",""+arg0[0]));
	
			resultServer  = jh.getHttpPost(WebService.BASE_URL,pairs);
			
			try 
			{
				// If the reply is not JSON or lacks "status", the exception message is kept and
				// the status stays "0". If "msg" is missing, strError stays empty.
				JSONObject result = new JSONObject(resultServer);
				strStatusID = result.getString("status");
				strError = result.getString("msg");
				
				if(strStatusID.equals("1"))
				{
				}
	        } 
			catch (final Exception e) 
			{
				strException = ""+e.getMessage();
			}
			return strException;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{				
			ah.Close_Custom_Progress_Dialog();
			if(strStatusID.equals("1"))
			{
				// A status of "1" opens the trainer home screen and finishes this activity, so the
				// cancelled workout's details are no longer shown.
				intent = new Intent(mContext,Screen_Home_Trainer.class);
				startActivity(intent);
				finish();
			}
			// The server's message is shown in every case, after navigation on success and alone
			// on failure.
			ah.alert(strError);
		}
	}
}
