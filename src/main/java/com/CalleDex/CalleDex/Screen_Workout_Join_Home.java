/*
 * Shows one workout from WebService.workouthomeclient_model, picked by the "position" intent
 * extra, as a read-only detail page, and lets a client join it. onCreate binds views in
 * FindViewById, wires the top blocks in Header, then Body fills the fields, lays out participant
 * avatars and attaches the join button. Pressing join runs the join_workout task, which posts the
 * workout id with the user's id and token to WebService.BASE_URL; on status "1" it opens
 * Screen_Home and finishes. Each step catches its own exceptions and, when WebService.error_report
 * is set, runs add_error_report with a numbered CATCH label.
 */
package com.CalleDex.CalleDex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class Screen_Workout_Join_Home extends BaseActivity {

	RelativeLayout menu_block, round_logo_block;
	
	ImageView img_profile_back,img_profile_back_overlay;
	
	EditText txt_workout_title;
	
	LinearLayout workout_detail_block;
	
	EditText txt_wrokout_date,txt_wrokout_time;
	EditText txt_wrokout_location;
	EditText txt_wrokout_participants;
	EditText txt_wrokout_repeat,txt_wrokout_type;
	
	RelativeLayout block_participants_workout_join;
	
	Button btn_join_workout;
	
	/**
	 * Left margin in pixels for the next participant avatar; Body adds 50 after each avatar, so it
	 * is a running offset and Body does not set it back to 50 before its loop.
	 */
	int margin = 50;
	
	private List<ModelWorkoutCalendars> workoutList;
	
	/**
	 * Index into WebService.workouthomeclient_model of the workout shown; both Body and
	 * join_workout read it.
	 */
	int position=0;
	
	/**
	 * Holds the most recently inflated participant row; each pass of the avatar loop overwrites
	 * it.
	 */
	View itemView=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_workout_join1);
		mContext=this;
		// The extra must be a decimal string that indexes WebService.workouthomeclient_model; it
		// is parsed here, outside any try block.
		position=Integer.parseInt(""+getIntent().getStringExtra("position"));
		// Order matters: Header and Body use the view fields this call assigns.
		FindViewById();
		Header();
		Body();
	}

	public void Header()
	{
		try{
			menu_block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu block acts as a back button on this screen and closes it.
					finish();
				}
			});
			round_logo_block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uf.get_home_screen();
				}
			});

		}catch(Exception e){
			if(WebService.error_report){
				eh.new add_error_report().execute(new String[]{"Screen_Workout_Join_Home","CATCH 1:"+e.getMessage(),dh.get_details()});
			}
		}
	}
	
	public void FindViewById()
	{
		try{
			menu_block=(RelativeLayout)findViewById(R.id.menu_block);
			round_logo_block=(RelativeLayout)findViewById(R.id.round_logo_block);
			img_profile_back=(ImageView)findViewById(R.id.img_profile_back);
			img_profile_back_overlay=(ImageView)findViewById(R.id.img_profile_back_overlay);
			
			workout_detail_block=(LinearLayout)findViewById(R.id.workout_detail_block);
			
			txt_workout_title=(EditText)findViewById(R.id.txt_workout_title);
			txt_wrokout_type=(EditText)findViewById(R.id.txt_wrokout_type);
			txt_wrokout_date=(EditText)findViewById(R.id.txt_wrokout_date);
			txt_wrokout_time=(EditText)findViewById(R.id.txt_wrokout_time);
			txt_wrokout_location=(EditText)findViewById(R.id.txt_wrokout_location);
			txt_wrokout_participants=(EditText)findViewById(R.id.txt_wrokout_participants);
			txt_wrokout_repeat=(EditText)findViewById(R.id.txt_wrokout_repeat);
			block_participants_workout_join=(RelativeLayout)findViewById(R.id.block_participants_workout_join);
			btn_join_workout=(Button)findViewById(R.id.btn_join_workout);
		
		}catch(Exception e){
			if(WebService.error_report){
				eh.new add_error_report().execute(new String[]{"Screen_Workout_Join_Home","CATCH 2:"+e.getMessage(),dh.get_details()});
			}
		}
	}
	
	public void Body()
	{
		try{
			
			txt_workout_title.setText(WebService.workouthomeclient_model.get(position).workout_title());
			// The header image is loaded as a bitmap with disk and memory caching both off, so it
			// is fetched again on each visit, and is set on the overlay view only once it is
			// ready.
			Glide.with(mContext).load(WebService.workouthomeclient_model.get(position).workout_image())
	        .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.NONE) 
            .skipMemoryCache(true)
            .placeholder(R.drawable.ic_demo_placeholder_two)
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                	img_profile_back_overlay.setImageBitmap(resource);
                }
            });
			
			txt_wrokout_type.setText(WebService.workouthomeclient_model.get(position).workout_type());
			
			// Server dates arrive as yyyy-MM-dd and are shown as MM/dd/yyyy.
			txt_wrokout_date.setText(dth.FormateDateFromString("yyyy-MM-dd","MM/dd/yyyy", WebService.workouthomeclient_model.get(position).workout_date()));
			txt_wrokout_time.setText(dth.getTimeWithAP(""+WebService.workouthomeclient_model.get(position).workout_time(),WebService.user_language_name));
			
			txt_wrokout_location.setText(WebService.workouthomeclient_model.get(position).workout_location());

			// A week count of "0" means no repeat; any other value, e.g. "3", is shown as the
			// every-repeat text, then 3, then the weeks text.
			if(WebService.workouthomeclient_model.get(position).workout_numweeks().equals("0")){
				txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_does_not_repeat));
			}
			else{
				txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_every_repeat)+" "+
			WebService.workouthomeclient_model.get(position).workout_numweeks()+" "+sh.get_string(R.string.str_new_workout_weeks_repeat));
			}
			
			final ArrayList<ModelHomeUpcomingTrainerUsers> data_array=WebService.workouthomeclient_model.get(position).users_info();

			// A max of "0" shows only the participant count; otherwise the max is appended, e.g. 4
			// users with a max of "10" give the count 4, the participants text, the max text, then
			// "10)".
			if(WebService.workouthomeclient_model.get(position).workout_max_people().equals("0")){
				txt_wrokout_participants.setText(data_array.size()+" "+ sh.get_string(R.string.str_new_workout_participants));
			}
			else{
				txt_wrokout_participants.setText(data_array.size()+" "+ sh.get_string(R.string.str_new_workout_participants)+" "+ sh.get_string(R.string.str_new_workout_participants_max)+" "+ WebService.workouthomeclient_model.get(position).workout_max_people()+")");
			}
			
			
			// Clears earlier avatars so the rows are not added a second time if Body runs again.
			block_participants_workout_join.removeAllViews();
			
			// Participant avatars are stacked, each shifted 50px further to the right
			for(int i=0;i<data_array.size();i++){
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
				itemView = mInflater.inflate(R.layout.participants_image_item_design, null, false);
				ImageView img_profile_participants=(ImageView)itemView.findViewById(R.id.img_profile_participants);
				
				// Copies the image's inflated layout params into RelativeLayout params so a left
				// margin can be set; with margin starting at 50, the first three avatars sit at
				// 50, 100 and 150 px.
				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(img_profile_participants.getLayoutParams());
				lp.setMargins(margin, 0, 0, 0);
				img_profile_participants.setLayoutParams(lp);
				
				// Each avatar is cropped by CircleTransform with a white colour argument and skips
				// the memory cache.
				Glide.with(mContext).load(data_array.get(i).user_profile_image())
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_profile_default)
    			.bitmapTransform(new CircleTransform(mContext,"#FFFFFF"))
                .into(img_profile_participants);
				
				margin=margin+50;

				block_participants_workout_join.addView(itemView);
				// Copy of the loop index for the click listener, whose toast shows the avatar's
				// position in data_array.
				final int p=i;
				img_profile_participants.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(mContext, "POS:"+p, Toast.LENGTH_LONG).show();
					}
				});
			}
			
			
			btn_join_workout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// Only users whose login type is "Client" can join; for any other type the
						// click does nothing.
						if (WebService.user_login_type.equals("Client")) {
							if (uf.chkinternet()) {
								new join_workout().execute();
							} else {
								ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
							}
						}
					}catch(Exception e){
						if(WebService.error_report){
							eh.new add_error_report().execute(new String[]{"Screen_Workout_Join_Home","CATCH 3:"+e.getMessage(),dh.get_details()});
						}
					}
				}
			});
			
			
			// Disables the detail block and every view inside it, so its EditTexts show data
			// without accepting input.
			enableDisableView(workout_detail_block,false);

		}catch(Exception e){
			if(WebService.error_report){
				eh.new add_error_report().execute(new String[]{"Screen_Workout_Join_Home","CATCH 4:"+e.getMessage(),dh.get_details()});
			}
		}
	}
	
	/**
	 * Sets the enabled state on the view and, depth-first, on every descendant when the view is a
	 * ViewGroup.
	 */
	private void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
	    if (view instanceof ViewGroup) {
	        ViewGroup group = (ViewGroup)view;
	        for (int idx = 0; idx < group.getChildCount(); idx++) {
	            enableDisableView(group.getChildAt(idx), enabled);
	        }
	    }

	}
	
	/**
	 * Sends the join request off the main thread; strStatusID stays "0" and strError stays empty
	 * unless the response parses as JSON carrying both status and msg.
	 */
	class join_workout extends AsyncTask<String, String, String> {
		String strStatusID = "0", strError = "", resultServer, strException = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ah.Show_Custom_Progress_Dialog();
		}

		@Override
		protected String doInBackground(String... param) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("action", "JoinWorkout"));
			nameValuePairs.add(new BasicNameValuePair("uid", ""+WebService.user_id));
			nameValuePairs.add(new BasicNameValuePair("token", ""+WebService.user_token));
			nameValuePairs.add(new BasicNameValuePair("wid", ""+WebService.workouthomeclient_model.get(position).workout_id()));
			// Blocking network call, which doInBackground can make because it runs on a worker
			// thread.
			resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
			try {
				JSONObject json = new JSONObject(resultServer);
				strStatusID = json.getString("status");
				strError = json.getString("msg");
				if(strStatusID.equals("1")){

				}
			} catch (Exception e) {
				// The returned string is empty when parsing succeeds and holds the exception
				// message otherwise; onPostExecute reports only when it is not blank.
				strException = "" + e.getMessage();
			}
			return strException;
		}

		@Override
		protected void onPostExecute(String v) {
			ah.Close_Custom_Progress_Dialog();
			if(WebService.error_report){
				if(!sh.check_blank_data(v)){
				// The report appends the raw server response after an @ to the exception message.
				eh.new add_error_report().execute(new String[]{"Screen_Workout_Join_Home","CATCH 5:"+v+"@"+resultServer,dh.get_details()});
				}
			}
			
			// Status "1" opens Screen_Home and finishes this screen; strError is passed to
			// ah.alert in every case, including success.
			if (strStatusID.equals("1")) {
				intent=new Intent(mContext,Screen_Home.class);
				startActivity(intent);
				finish();
			}
			ah.alert(strError);
		}
	}

}
