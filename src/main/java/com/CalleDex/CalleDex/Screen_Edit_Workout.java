/*
 * Edits one stored workout, taken by the position extra from the WebService list that the from
 * extra selects. onCreate binds the views, and Body fills the form from that workout, wires the
 * controls and starts get_myclients_data, whose onPostExecute marks the workout's participants in
 * the shared WebService.client_model and draws them. Client picks, image picks (camera or gallery
 * through the cropper, or a default image) and the Places location write into activity fields that
 * perform_edit_workout reads to post EditWorkout; cancel_workout posts CancelWorkout. On status 1
 * either task opens the screen chosen by from and finishes.
 */
package com.CalleDex.CalleDex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.CalleDex.adapter.AdapterMinMax;
import com.CalleDex.model.ModelClient;
import com.CalleDex.model.ModelClientList;
import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.model.ModelWrokoutParticipants;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LocationListener with empty callbacks at the end of the class; the only listener ever
 * handed to LocationManager here is the anonymous one built in enable_location.
 */
public class Screen_Edit_Workout extends BaseActivity implements LocationListener {
    /**
     * The picked date and time live in static fields, so every instance of this screen shares
     * them. fmonth_workout is 1-based (January is 1), fhour_24 and fmin_24 hold the 24-hour time
     * that seeds the time picker, and fhour and fmin hold the 12-hour form built when a time is
     * saved.
     */
    public static int fmin, fhour, fday_workout, fmonth_workout,fyear_workout, fhour_24,fmin_24;
    Button btn_cancel_workout,btn_create_new_workout;
    Spinner min_spinner,max_spinner,deadline_spinner,week_spinner;
    AdapterMinMax adapter,adapter_deadline,adapter_week;
    RadioGroup radio_workout_type;
    RadioButton radio_one_on_one,radio_group;
    RelativeLayout round_logo_block,menu_block,header,
            profile_banner_display_photo_block,profile_banner_select_photo;
    LinearLayout one_on_one_block,group_work_out_block,repeat_week_block_outer;
    LinearLayout add_client_block,client_block_add_outer;
    View add_new_client_block;
    ImageView img_profile_back_overlay,deadline_info_icon;
    EditText txt_add_new_client,txt_choose_client,txt_workout_date,txt_workout_time,txt_workout_location,txt_workout_title,txt_workout_type;
    ImageView img_add_new_client_group,img_select_new_client_single,img_camera;
    TextView lbl_home_title,txt_workout_repeat,lbl_default_img_here;
    /**
     * workout_type_option is 1 for a group workout and 0 for one-on-one, and decides whether
     * perform_edit_workout sends min, max and deadline. The *_sel_pos values become 0-based
     * indexes into the lists below once the spinner listeners have fired; client_cnt is recounted
     * on each group save.
     */
    int client_cnt=0,workout_type_option=0,min_sel_pos=0,
            max_sel_pos=0,deadline_sel_pos =0,sel_week_pos=0;
    /**
     * File name under WebService.LOCAL_WORKOUT_IMAGE_URL shared by the camera output file, the
     * saved crop and the upload. The camera icon replaces it with a time-stamped .png name before
     * the image dialog opens, so all three steps use the same name.
     */
    public static String str_fix_photo_name = "profileimg.jpg";
    String client_id = "";
    /**
     * Backing lists for the spinners: id and value serve both the min and the max people spinner
     * (1 to 99, refilled for each), deadline_id and deadline_value hold 1 to 72, and week_id and
     * week_value hold 1 to 100. In every list the entry at index i is the text of i + 1, so index
     * 2 reads "3".
     */
    ArrayList<String> id = new ArrayList<String>(),value= new ArrayList<String>(),
            deadline_id = new ArrayList<String>(),deadline_value= new ArrayList<String>(),

    week_id = new ArrayList<String>(),week_value= new ArrayList<String>();
    /**
     * Short month names indexed by DatePicker's 0-based month, so MONTHS[0] is "Jan" and
     * MONTHS[11] is "Dec".
     */
    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * The picker dialogs seed their widgets from the static date and time fields only when the
     * matching string here is non-blank; Body fills both from the stored workout.
     */
    String str_date_workout="",str_time_workout="";
    NestedScrollView outer_scroll_newworkout;
    Location location = null;
    int cnt=0;
    LocationManager locationManager;
    /**
     * Place data for the workout location. Body loads them from the stored workout, and they are
     * replaced only when a Places autocomplete result arrives while uf.chkinternet() returns true.
     */
    String place_Id = "",place_name = "";
    /**
     * Latitude and longitude are sent as text in perform_edit_workout, through string
     * concatenation of these Double values.
     */
    Double place_latitude = 0.0, place_longitude = 0.0;
    View itemview_client_outer,itemview_client;
    Dialog dialog_client,dialog_info;
    String TAG = "SampleTimesSquareActivi";
    /**
     * Request code for the Places autocomplete screen; img_cnt counts images chosen in this
     * session and is only ever incremented in the shown code.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 11,img_cnt = 0;
    /**
     * Uri of the file the camera app is asked to write. It is saved in onSaveInstanceState and
     * restored in onCreate, so the REQUEST_PATH result can still find the photo if the activity
     * was recreated while the camera was open.
     */
    private Uri fileUri;
    LocationListener locationListener;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * wish_image_type is "custom" after a camera or gallery crop and "" after a default image;
     * perform_edit_workout uploads the local file for "custom" and otherwise sends
     * dummy_wish_image_name as custom_image. fformat holds the AM/PM suffix, first from
     * dth.getTimeFormat in Body, later from the time picker.
     */
    String fformat,wish_image_type = "",dummy_wish_image_name = "",
            dummy_wish_image_url = "",imagePath = "",imageName = "profileimg.jpg";
    /**
     * Activity request codes: REQUEST_PATH for the camera, REQUEST_PATH_GALLERY for the gallery
     * picker and REQUEST_DUMMY_IMAGE for Screen_Edit_Workout_Default_Image. Each selects one
     * branch of onActivityResult.
     */
    private static final int REQUEST_PATH = 2;
    private static final int REQUEST_PATH_GALLERY = 22;
    /**
     * Static because the static getOutputMediaFile writes it. It holds the path of the image most
     * recently recorded, and save_image_data loads the preview from it.
     */
    static String global_image_name = "";
    /**
     * Size of the chosen image in two units: bytes from the server's Content-Length for a default
     * image, or whole kilobytes from getFileSize for a custom one.
     */
    long imageSize = 0;
    private String userChoosenTask;
    private static final int REQUEST_DUMMY_IMAGE = 33;
    /**
     * 1 when the stored workout repeats (num_weeks is not "0"); only then does
     * perform_edit_workout send the week spinner's value as num_weeks, otherwise it sends an empty
     * value.
     */
    int repeat_status = 0;
    public static final int RequestPermissionCode = 7;
    /**
     * Collects the ModelClient objects parsed by get_myclients_data; its list becomes
     * WebService.client_model when that task finishes.
     */
    ModelClientList client_listing = new ModelClientList();
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 2;
    /**
     * Raw body of the EditWorkout response, written on the background thread and read by the
     * posted parse and by the error report in onPostExecute.
     */
    String stringResponse;
    /**
     * Index of the edited workout inside workoutcalendar_model; every read of the stored workout,
     * including those in both network tasks, goes through it.
     */
    int position = 0;
    /**
     * "1" when the workout comes from WebService.workouthome_model1; the same value later picks
     * Screen_Home_Trainer instead of Screen_Workout_Calendar after a save or a cancel.
     */
    String from = "";
    /**
     * Holds a reference to whichever WebService list from selects, not a copy, so it shows the
     * same entries that list holds.
     */
    ArrayList<ModelWorkoutCalendars> workoutcalendar_model= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_edit_workout1);
        // Restores the camera output Uri saved by onSaveInstanceState; without it a photo taken
        // before the activity was recreated could not be located in the REQUEST_PATH result.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        mContext = this;
        // position must arrive as a string extra holding a number; an absent extra becomes the
        // text "null", which Integer.parseInt rejects, and nothing in onCreate catches it.
        position = Integer.parseInt(""+getIntent().getStringExtra("position"));
        from =getIntent().getStringExtra("from");
        // from must be present, since equals is called on the extra's value; any value other than
        // "1" selects WebService.workoutcalendar_model.
        if(from.equals("1")){
            workoutcalendar_model = WebService.workouthome_model1;
        }else{
            workoutcalendar_model= WebService.workoutcalendar_model;
        }

        // Camera and storage permissions are requested at start-up when either is missing;
        // selectImage checks them again before opening the camera or gallery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {            //Runtime Permissions to work.
            if(!CheckingPermissionIsEnabledOrNot()){
                RequestMultiplePermission();
            }
        }
        // Order matters: Header and Body use the views FindViewById binds, and Body reads
        // workoutcalendar_model, which is assigned above.
        FindViewById();
        Header();
        Body();
    }

    /**
     * Sets the screen title and makes menu_block close the screen without saving anything.
     */
    public void Header() {
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_edit_workout_title));
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Screen_Edit_Workout.this.finish();
                }
            });
        } catch (Exception e) {
            // Errors are reported only when WebService.error_report is set, tagged with this class
            // name and a label saying which catch fired; otherwise they are dropped.
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Binds every view field used later. A single try covers all bindings, so one failed lookup or
     * cast skips the rest and leaves those fields null.
     */
    public void FindViewById() {
        try {
            menu_block = (RelativeLayout)findViewById(R.id.menu_block);
            round_logo_block = (RelativeLayout)findViewById(R.id.round_logo_block);
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
            min_spinner = (Spinner)findViewById(R.id.min_spinner);
            max_spinner = (Spinner)findViewById(R.id.max_spinner);
            outer_scroll_newworkout = (NestedScrollView) findViewById(R.id.outer_scroll_newworkout);
            header = (RelativeLayout)findViewById(R.id.header);
            profile_banner_display_photo_block = (RelativeLayout) findViewById(R.id.profile_banner_display_photo_block);
            profile_banner_select_photo = (RelativeLayout) findViewById(R.id.profile_banner_select_photo);
            img_profile_back_overlay = (ImageView) findViewById(R.id.img_profile_back_overlay);
            radio_workout_type = (RadioGroup) findViewById(R.id.radio_workout_type);
            radio_one_on_one = (RadioButton) findViewById(R.id.radio_one_on_one);
            radio_group = (RadioButton) findViewById(R.id.radio_group);
            one_on_one_block = (LinearLayout)findViewById(R.id.one_on_one_block);
            group_work_out_block = (LinearLayout)findViewById(R.id.group_work_out_block);
            add_new_client_block = findViewById(R.id.add_new_client_block);
            txt_workout_date = (EditText)findViewById(R.id.txt_workout_date);
            txt_workout_time = (EditText)findViewById(R.id.txt_workout_time);
            deadline_spinner = (Spinner)findViewById(R.id.deadline_spinner);
            img_camera = (ImageView)findViewById(R.id.img_camera);
            txt_workout_location = (EditText)findViewById(R.id.txt_workout_location);
            txt_workout_repeat = (TextView)findViewById(R.id.txt_workout_repeat);
            repeat_week_block_outer = (LinearLayout)findViewById(R.id.repeat_week_block_outer);
            week_spinner = (Spinner)findViewById(R.id.week_spinner);
            lbl_default_img_here = (TextView)findViewById(R.id.lbl_default_img_here);
            txt_workout_title = (EditText)findViewById(R.id.txt_workout_title);
            txt_workout_type = (EditText)findViewById(R.id.txt_workout_type);
            btn_create_new_workout = (Button)findViewById(R.id.btn_create_new_workout);
            txt_choose_client = (EditText)findViewById(R.id.txt_choose_client);
            txt_add_new_client = (EditText)findViewById(R.id.txt_add_new_client);
            img_select_new_client_single = (ImageView) findViewById(R.id.img_select_new_client_single);
            img_add_new_client_group = (ImageView)findViewById(R.id.img_add_new_client_group);
            client_block_add_outer = (LinearLayout)findViewById(R.id.client_block_add_outer);
            btn_cancel_workout = (Button)findViewById(R.id.btn_cancel_workout);
            deadline_info_icon =(ImageView)findViewById(R.id.deadline_info_icon) ;
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Sets is_check and is_default_check to "1" on each client in WebService.client_model whose id
     * matches a participant of the edited workout, and to "0" on the rest. It clears
     * client_block_add_outer but draws nothing; display_client_added redraws from the flags. When
     * Body calls it after starting the fetch, the list was just cleared and the loop does nothing,
     * because the fetch's onPostExecute cannot run until Body returns; the call from onPostExecute
     * does the real marking.
     */
    public void add_client() {
        try {
            boolean is_exist;
            if (uf.chkinternet()) {
                // Participants of the edited workout; the nested loop below makes clients times
                // participants comparisons.
                ArrayList<ModelWrokoutParticipants> clientlist_model= workoutcalendar_model.get(position).participants_info();
                // The drawn rows are removed because the flags are about to change;
                // display_client_added draws them again from the new flags.
                client_block_add_outer.removeAllViews();
                for (int i=0;i<WebService.client_model.size();i++) {
                    is_exist = false;
                    for(int x=0;x<clientlist_model.size();x++){
                        // Both ids are parsed as int, so "12" and "012" match; a non-numeric id
                        // throws, the catch reports it, and clients after that point keep their
                        // old flags.
                        if(Integer.parseInt(""+WebService.client_model.get(i).id())== Integer.parseInt(clientlist_model.get(x).participants_id())) {
                            is_exist = true;
                        }
                    }
                    if(is_exist){
                        // is_default_check keeps the participant state found at load time, while
                        // is_check also changes with later picks and removals.
                        WebService.client_model.get(i).is_check("1");
                        WebService.client_model.get(i).is_default_check("1");
                    }else{
                        WebService.client_model.get(i).is_check("0");
                        WebService.client_model.get(i).is_default_check("0");
                    }
                }
            } else {
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }
        }catch(Exception e){
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 3:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Unchecks every client in WebService.client_model and clears the drawn rows, ignoring the
     * workout's participants and leaving is_default_check untouched.
     */
    public void add_client_radio(){
        try{
            if (uf.chkinternet()) {
                client_block_add_outer.removeAllViews();
                for (int i=0;i<WebService.client_model.size();i++) {
                    WebService.client_model.get(i).is_check("0");
                }
            }else{
                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }
        }catch(Exception e){
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 3:" + e.getMessage(), dh.get_details());
            }
        }
    }




    /**
     * Shows the deadline help text in a dialog sized to the whole display. Outside touches do not
     * close it; the close icon or the back key does. It is opened from deadline_info_icon, whose
     * listener get_myclients_data sets.
     */
    public void dialog_info() {
        try {
            dialog_info = new Dialog(mContext,R.style.HomeDialogCustomTheme);
            dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_info.setContentView(R.layout.dialog_home_info);
            dialog_info.setCanceledOnTouchOutside(false);
            Display display1 = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display1.getSize(size);
            int world1 = size.x;
            int world2 = size.y;
            // Width and height come from the display size in pixels, so the dialog covers the
            // screen.
            dialog_info.getWindow().setLayout(world1, world2);

            ImageView img_dialog_info_cancel = (ImageView) dialog_info.findViewById(R.id.img_dialog_info_cancel);
            TextView txt_dialog_info = (TextView) dialog_info.findViewById(R.id.txt_dialog_info);
            dialog_info.show();
            // The text is set after show(), once the dialog's content view is in place.
            txt_dialog_info.setText(sh.get_string(R.string.str_new_workout_deadline_client_info));
            dialog_info.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_info.dismiss();
                }
            });
            img_dialog_info_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_info.dismiss();
                }
            });
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH INFO:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Fills the week spinner with 1 to 100 and selects the stored num_weeks. sel_week_pos first
     * takes the matching value itself, e.g. "4" gives 4, and setSelection(4 - 1) shows the row
     * "4"; when the spinner reports the selection, the listener replaces it with the 0-based index
     * 3, which perform_edit_workout reads back as week_value.get(3) = "4". The spinner is
     * disabled, so the stored count cannot be changed here.
     */
    public void set_repeat_spinner_selection(){
        week_id.clear();
        week_value.clear();
        for (int i = 1; i <= 100; i++) {
            week_id.add("" + i);
            week_value.add("" + i);
        }
        for(int i=1;i<=100;i++){
            // A value outside 1 to 100 matches nothing and leaves sel_week_pos as it was; a
            // non-numeric num_weeks makes parseInt throw, and the exception leaves this method and
            // lands in Body's catch.
            if (Integer.parseInt(workoutcalendar_model.get(position).num_weeks()) == i) {
                sel_week_pos = i;
            }
        }
        adapter_week = new AdapterMinMax(mContext, week_id,week_value);
        week_spinner.setEnabled(false);
        week_spinner.setClickable(false);
        week_spinner.setAdapter(adapter_week);
        week_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sel_week_pos = position;
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        week_spinner.setSelection(sel_week_pos - 1);
    }

    /**
     * Fills the min and max people spinners with 1 to 99 and the deadline spinner with 1 to 72,
     * selecting the stored min_people, max_people and deadline as the week spinner does: value v
     * is matched, setSelection(v - 1) shows it, and the listener then stores index v - 1. For
     * min_people "2" and max_people "10" the listeners leave min_sel_pos 1 and max_sel_pos 9, and
     * value.get gives "2" and "10" back.
     */
    public void set_group_spinner_selection(){
        id.clear();
        value.clear();
        // Reset before matching, so a stored value outside 1 to 99 leaves 0.
        min_sel_pos = 0;/*1 Person*/
        for (int i = 1; i <= 99; i++) {
            id.add("" + i);
            value.add("" + i);
        }

        for(int i=1;i<=99;i++){
            if (Integer.parseInt(workoutcalendar_model.get(position).min_people()) == i) {
                min_sel_pos = i;
            }
        }
        adapter = new AdapterMinMax(mContext, id,value);
        // Unlike the week spinner, the people spinners are enabled, so a group workout's limits
        // can be changed while editing.
        min_spinner.setEnabled(true);
        min_spinner.setClickable(true);
        min_spinner.setAdapter(adapter);
        min_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                min_sel_pos = position;

            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        min_spinner.setSelection(min_sel_pos - 1);

        // id and value are cleared and refilled with the same 1 to 99 entries, so both people
        // spinners end up built from lists holding identical text.
        id.clear();
        value.clear();
        max_sel_pos = 0;/*1 Person*/
        for (int i = 1; i <= 99; i++) {
            id.add("" + i);
            value.add("" + i);
        }

        for(int i=1;i<=99;i++){
            if (Integer.parseInt(workoutcalendar_model.get(position).max_people()) == i) {
                max_sel_pos = i;
            }
        }
        adapter = new AdapterMinMax(mContext, id,value);
        max_spinner.setEnabled(true);
        max_spinner.setClickable(true);
        max_spinner.setAdapter(adapter);
        max_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                max_sel_pos = position;
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        max_spinner.setSelection(max_sel_pos - 1);

        // Deadline choices run from 1 to 72; a stored deadline outside that range, or one that
        // never matches, leaves deadline_sel_pos at 0.
        deadline_sel_pos = 0;
        deadline_id.clear();
        deadline_value.clear();
        for (int i = 1; i <= 72; i++) {
            deadline_id.add("" + i);
            deadline_value.add("" + i);
        }
        for(int i=1;i<=72;i++){
            if (Integer.parseInt(workoutcalendar_model.get(position).deadline()) == i) {
                deadline_sel_pos = i;
            }
        }
        adapter_deadline = new AdapterMinMax(mContext, deadline_id,deadline_value);
        deadline_spinner.setAdapter(adapter_deadline);
        deadline_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                deadline_sel_pos = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        deadline_spinner.setSelection(deadline_sel_pos - 1);
    }

    /**
     * Fills the form from the stored workout and wires every control. The client fetch starts
     * first but completes only after Body returns, because its onPostExecute runs on this same
     * main thread; until then WebService.client_model is empty. Any exception, such as a parse
     * failure in the stored dates, times or coordinates, ends Body at that point and leaves the
     * listeners further down unset.
     */
    public void Body() {
        try {
            if(uf.chkinternet()){
                client_block_add_outer.removeAllViews();
                // Clearing here means the add_client call below sees no clients;
                // get_myclients_data later replaces the list with the freshly parsed one.
                WebService.client_model.clear();
                new get_myclients_data().execute();
            }else{
                // Without a connection no clients load, but the rest of the form is still filled
                // from the stored workout.
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }

            /**************Title Start********************/
            txt_workout_title.setText(workoutcalendar_model.get(position).workout_title());
            /**************Title End********************/

            /**************Workout Type Start********************/
            txt_workout_type.setText(workoutcalendar_model.get(position).workout_type());
            /**************Workout Type End********************/

            /**************Image Start********************/
            Glide.with(mContext).
                    load(workoutcalendar_model.get(position).workout_image()).
                    asBitmap().
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    skipMemoryCache(true).
                    placeholder(R.drawable.ic_demo_placeholder_two).into(new SimpleTarget<Bitmap>() {
                // The current image is loaded as a bitmap with disk and memory caches skipped, so
                // each visit fetches it again; the placeholder shows until it arrives.
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    img_profile_back_overlay.setImageBitmap(bitmap);
                    }});
            /**************Image End********************/

            /**************Workout Date Start********************/
            txt_workout_date.setEnabled(false);
            // The stored date is yyyy-MM-dd and is shown as MM/dd/yyyy, while str_date_workout
            // keeps the stored form.
            txt_workout_date.setText(dth.FormateDateFromString("yyyy-MM-dd","MM/dd/yyyy",workoutcalendar_model.get(position).workout_r_date()));
            str_date_workout = workoutcalendar_model.get(position).workout_r_date();
            // Day, month and year are split out as ints for the date picker; the month stays
            // 1-based here, and date_dialog_workout subtracts 1 before passing it to DatePicker.
            fday_workout = Integer.parseInt(dth.getDay(workoutcalendar_model.get(position).workout_r_date(),"yyyy-MM-dd"));
            fmonth_workout = Integer.parseInt(dth.getMonth(workoutcalendar_model.get(position).workout_r_date(),"yyyy-MM-dd"));
            fyear_workout = Integer.parseInt(dth.getYear(workoutcalendar_model.get(position).workout_r_date(),"yyyy-MM-dd"));
            /**************Workout Date End********************/

            /**************Workout Time Start********************/
            txt_workout_time.setEnabled(false);
            // The field text and str_time_workout are built the same way from the stored time and
            // WebService.user_language_name.
            txt_workout_time.setText(dth.getTimeWithAP(""+workoutcalendar_model.get(position).workout_r_time(),WebService.user_language_name));
            str_time_workout = dth.getTimeWithAP(""+workoutcalendar_model.get(position).workout_r_time(),WebService.user_language_name);
            // The 24-hour hour and minute seed the time picker in time_dialog_workout; a
            // non-numeric stored time throws here into Body's catch.
            fhour_24 = Integer.parseInt(dth.getTimeHour(workoutcalendar_model.get(position).workout_r_time()));
            fmin_24 = Integer.parseInt(dth.getTimeMin(workoutcalendar_model.get(position).workout_r_time()));
            fformat = dth.getTimeFormat(workoutcalendar_model.get(position).workout_r_time());

            /**************Workout Time End********************/

            /**************Workout Type Start********************/
            if(workoutcalendar_model.get(position).work_group_type().toString().equals("G")){
                // A "G" work_group_type is a group workout: the group radio is checked and the
                // one-on-one radio disabled, so the type cannot be switched while editing.
                radio_group.setChecked(true);
                radio_one_on_one.setChecked(false);
                radio_one_on_one.setEnabled(false);
                add_client();
                workout_type_option = 1;
                one_on_one_block.setVisibility(View.GONE);
                group_work_out_block.setVisibility(View.VISIBLE);
                add_new_client_block.setVisibility(View.VISIBLE);
                radio_group.setTextColor(mContext.getResources().getColor(R.color.white));
                radio_one_on_one.setTextColor(mContext.getResources().getColor(R.color.radio_unselect));
                // The people and deadline spinners are filled only for group workouts.
                set_group_spinner_selection();

            }else{
                // Any work_group_type other than "G" is handled as one-on-one, and the group radio
                // is disabled.
                radio_group.setChecked(false);
                radio_one_on_one.setChecked(true);
                radio_group.setEnabled(false);
                add_client();
                workout_type_option = 0;
                // Resets the indexes and gives the spinners adapters over id, value and deadline
                // lists that set_group_spinner_selection never filled, so they stay empty;
                // perform_edit_workout sends min, max and deadline empty because
                // workout_type_option is 0.
                max_sel_pos=0;
                adapter = new AdapterMinMax(mContext, id,value);
                max_spinner.setAdapter(adapter);
                min_sel_pos=0;
                adapter = new AdapterMinMax(mContext, id,value);
                min_spinner.setAdapter(adapter);
                deadline_sel_pos = 0;
                adapter_deadline = new AdapterMinMax(mContext,deadline_id,deadline_value);
                deadline_spinner.setAdapter(adapter_deadline);
                one_on_one_block.setVisibility(View.VISIBLE);
                group_work_out_block.setVisibility(View.GONE);
                radio_one_on_one.setTextColor(mContext.getResources().getColor(R.color.white));
                radio_group.setTextColor(mContext.getResources().getColor(R.color.radio_unselect));
            }
            /**************Workout Type End********************/

            /**************Location Start********************/
            txt_workout_location.setText(workoutcalendar_model.get(position).location());
            // Coordinates are parsed from the stored strings; an empty or non-numeric location_lat
            // makes Double.parseDouble throw, and Body stops here.
            place_Id = workoutcalendar_model.get(position).location_id();
            place_latitude = Double.parseDouble(workoutcalendar_model.get(position).location_lat());
            place_longitude = Double.parseDouble(workoutcalendar_model.get(position).location_lng());
            /**************Location End********************/

            /**************Repeat Week(s) Start********************/
            if(workoutcalendar_model.get(position).num_weeks().equals("0")){
                // num_weeks "0" means no repeat; txt_workout_repeat's tag is "1" in this case and
                // "0" for a repeating workout, and the week block is hidden.
                repeat_status = 0;
                txt_workout_repeat.setTag("1");
                txt_workout_repeat.setText(sh.get_string(R.string.str_new_workout_does_not_repeat));
                repeat_week_block_outer.setVisibility(View.GONE);
            }else {
                repeat_status = 1;
                txt_workout_repeat.setTag("0");
                txt_workout_repeat.setText(sh.get_string(R.string.str_new_workout_repeat));
                repeat_week_block_outer.setVisibility(View.VISIBLE);
                // Only a repeating workout fills the week spinner, so week_value stays empty
                // otherwise, which is consistent with num_weeks being sent empty when
                // repeat_status is 0.
                set_repeat_spinner_selection();
            }
            /**************Repeat Week(s) End********************/



            img_select_new_client_single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One-on-one picker: opens the client dialog only while no client is checked,
                    // so this path picks at most one client; a checked client must be removed
                    // first before another can be chosen.
                    int client_cnt = 0;
                    try {
                        for (int i = 0; i < WebService.client_model.size(); i++) {
                            if (WebService.client_model.get(i).is_check().equals("1")) {
                                client_cnt++;
                            }
                        }
                        if (client_cnt >= 1) {
                            ah.alert(sh.get_string(R.string.str_new_client_can_not_add_error));
                        } else {
                            dialog_client();
                        }

                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 5:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            // Same one-client rule as the icon above, reached by tapping the text field; the count
            // is local, so the field client_cnt is not touched.
            txt_choose_client.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int client_cnt = 0;
                    try {
                        for (int i = 0; i < WebService.client_model.size(); i++) {
                            if (WebService.client_model.get(i).is_check().equals("1")) {
                                client_cnt++;
                            }
                        }
                        if(client_cnt >= 1){
                            ah.alert(sh.get_string(R.string.str_new_client_can_not_add_error));
                        }else{
                            dialog_client();
                        }

                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Edit_Workout", "TXT CHOOSE CLIENT CATCH 5:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            // Group picker: requires the chosen min to be no larger than the chosen max, then
            // allows another client only while the checked count is below max. With max "3" and
            // two clients checked the dialog opens; with three checked it alerts.
            img_add_new_client_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(Integer.parseInt(""+value.get(min_sel_pos)) <= Integer.parseInt(""+value.get(max_sel_pos))){
                            int client_cnt = 0;
                            for(int i=0;i<WebService.client_model.size();i++){
                                if(WebService.client_model.get(i).is_check().equals("1")){
                                    client_cnt++;
                                }
                            }
                            if(client_cnt >= Integer.parseInt(""+value.get(max_sel_pos))){
                                ah.alert(sh.get_string(R.string.str_new_client_can_not_add_error));
                            }else{
                                dialog_client();
                            }
                        }else{
                           ah.alert(sh.get_string(R.string.str_new_client_min_max_error));
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 6:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
            // Same group limits as the icon above, reached from the text field.
            txt_add_new_client.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(Integer.parseInt(""+value.get(min_sel_pos)) <= Integer.parseInt(""+value.get(max_sel_pos))){
                            int client_cnt = 0;
                            for(int i=0;i<WebService.client_model.size();i++){
                                if(WebService.client_model.get(i).is_check().equals("1")){
                                    client_cnt++;
                                }
                            }
                            if(client_cnt >= Integer.parseInt(""+value.get(max_sel_pos))){
                                ah.alert(sh.get_string(R.string.str_new_client_can_not_add_error));
                            }else{
                                dialog_client();
                            }
                        }else{
                            ah.alert(sh.get_string(R.string.str_new_client_min_max_error));
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Edit_Workout", "ADD NEW CLIENT GROUP CATCH 6:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
            txt_workout_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        date_dialog_workout(txt_workout_date);
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 7:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            txt_workout_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        time_dialog_workout(txt_workout_time);
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 8:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            img_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        try {
                            // A new file name per tap: pattern ddMMyyyyhhmmss plus ".png", where
                            // hh is the 12-hour hour. The camera file, the saved crop and the
                            // upload all use this name, so it must be set before selectImage opens
                            // anything.
                            str_fix_photo_name = new SimpleDateFormat("ddMMyyyyhhmmss").format(new Date()) + ".png";
                            selectImage();
                        } catch (Exception e) {
                            if (WebService.error_report) {
                                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 9:" + e.getMessage(), dh.get_details());
                            }
                        }

                }
            });

            // Opens the default image picker directly, the same as the third option in
            // selectImage, without giving str_fix_photo_name a new value.
            lbl_default_img_here.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_default_workout_image);
                        global_image_name = "";
                        intent = new Intent(mContext,Screen_Edit_Workout_Default_Image.class);
                        startActivityForResult(intent, REQUEST_DUMMY_IMAGE);

                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 10:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            txt_workout_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        tm.getNetworkCountryIso();

                        // Full-screen Places autocomplete; the chosen place comes back in
                        // onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE.
                        Intent intent = new PlaceAutocomplete.IntentBuilder
                                (PlaceAutocomplete.MODE_FULLSCREEN).build(Screen_Edit_Workout.this);
                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 11:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
            outer_scroll_newworkout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        float height = v.getHeight();
                        float scrollViewY = v.getScrollY();
                        // The header fades in with scrolling: alpha is the scroll offset divided
                        // by the view height, capped at 1. With height 1000 and scrollY 250, alpha
                        // 0.25 gives an alpha byte of (int) 63.75 = 63; from scrollY 1000 on it
                        // stays 255.
                        float alpha = scrollViewY / height;

                        if (alpha > 1) {
                            alpha = 1;
                        }
                        header.setBackgroundColor(Color.argb((int) (alpha * 255), 0, 1, 2));
                    } catch (Exception e) {
                        // Errors here are shown in a dialog through ah.Show_Alert_Dialog instead
                        // of going to the error report.
                        ah.Show_Alert_Dialog(""+e.getMessage());
                    }
                }
            });

            // The repeat text's listener is empty, so the repeat setting loaded in Body cannot be
            // changed from this screen.
            txt_workout_repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            btn_create_new_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        try {
                            // Title, date and time must be non-blank, checked in that order, with
                            // one alert for the first that fails.
                            if(sh.check_blank_data(""+txt_workout_title.getText().toString())){
                                ah.alert(sh.get_string(R.string.str_new_workout_title_blank_error));
                            }else if(sh.check_blank_data(""+txt_workout_date.getText().toString())){
                                ah.alert(sh.get_string(R.string.str_new_workout_date_blank_error));
                            }else if(sh.check_blank_data(""+txt_workout_time.getText().toString())){
                                ah.alert(sh.get_string(R.string.str_new_workout_time_blank_error));
                            }else{
                                // Group save: min above max, or a max below the workout's
                                // total_participants, are both rejected with the same message.
                                // Otherwise the checked client ids are joined with commas: ids 5
                                // and 9 give "5,9," and the trailing comma is cut to "5,9". An
                                // empty selection still submits, with client_id "".
                                if(workoutcalendar_model.get(position).work_group_type().toString().equals("G")) {
                                    if(Integer.parseInt(""+value.get(min_sel_pos)) > Integer.parseInt(""+value.get(max_sel_pos))){
                                        ah.alert(sh.get_string(R.string.str_new_client_min_max_error_edit));
                                    }else if(Integer.parseInt(""+workoutcalendar_model.get(position).total_participants()) > Integer.parseInt(""+value.get(max_sel_pos).toString())){
                                        ah.alert(sh.get_string(R.string.str_new_client_min_max_error_edit));
                                    }else{
                                        client_cnt = 0;
                                        client_id = "";
                                        for (int i = 0; i < WebService.client_model.size(); i++) {
                                            if (WebService.client_model.get(i).is_check().equals("1")) {
                                                client_id = client_id+WebService.client_model.get(i).id()+",";
                                                client_cnt++;
                                            }
                                        }

                                        if(client_id.length()>0) {
                                            // Only the final comma is dropped; with nothing
                                            // checked the length is 0 and the substring is
                                            // skipped.
                                            client_id = client_id.substring(0, client_id.length()-1);
                                        }

                                        // client_id must be built before the task starts, because
                                        // perform_edit_workout reads the field on its background
                                        // thread.
                                        if(uf.chkinternet()){
                                            new perform_edit_workout().execute();
                                        }else{
                                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                        }

                                    }

                                }else{
                                    /*Check & if client available add if not....*/
                                    client_id = "";
                                    // One-on-one save: the loop keeps the id of the last checked
                                    // client, and saving is refused with an alert when no client
                                    // is checked.
                                    for (int i = 0; i < WebService.client_model.size(); i++) {
                                        if (WebService.client_model.get(i).is_check().equals("1")) {
                                            client_id = WebService.client_model.get(i).id();
                                        }
                                    }
                                    if(client_id.length()>0){
                                        if(uf.chkinternet()){
                                            new perform_edit_workout().execute();
                                        }else{
                                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                        }

                                    }else{
                                        ah.alert(sh.get_string(R.string.str_new_client_add_atleast_one_error));
                                    }
                                }
                            }
                        }catch (Exception e){
                            if (WebService.error_report) {
                                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 14:" + e.getMessage(), dh.get_details());
                            }
                        }
                }
            });


            btn_cancel_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only a login type of exactly "Trainer" gets the cancel choices; for any
                        // other type the button does nothing.
                        if(WebService.user_login_type.equals("Trainer")) {
                            final CharSequence[] items = {
                                    mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1),
                                    mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2),
                                    mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_3)
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    // Options are told apart by comparing their text with the
                                    // resource strings, so the first option whose string matches
                                    // wins.
                                    if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1))) {
                                        userChoosenTask = mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1);
                                        dialog.dismiss();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setTitle(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_title));
                                        builder.setMessage(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_message));

                                        builder.setPositiveButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if(uf.chkinternet()){
                                                    // Option 1, after confirmation, passes this
                                                    // occurrence's sub_id to cancel_workout.
                                                    new cancel_workout().execute(""+workoutcalendar_model.get(position).sub_id());
                                                }else{
                                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                                }

                                            }
                                        });
                                        builder.setNegativeButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } else if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2))) {
                                        userChoosenTask = mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2);
                                        dialog.dismiss();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setTitle(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_title));
                                        builder.setMessage(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_message));

                                        builder.setPositiveButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if(uf.chkinternet()){
                                                    // Option 2, after confirmation, sends sub_id "0"
                                                    // instead of this occurrence's sub_id.
                                                    new cancel_workout().execute("0");
                                                }else{
                                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                                }
                                            }
                                        });
                                        builder.setNegativeButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog alert = builder.create();
                                        alert.show();

                                    } else if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_3))) {
                                        // Option 3 only closes the list.
                                        dialog.dismiss();
                                    }
                                }
                            });
                            builder.show();
                        }
                    }catch (Exception e1){
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Edit_Workout", "CANCEL 1:" + e1.getMessage(), dh.get_details());
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 15:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Builds a dialog listing every client whose is_check is "0"; tapping a row checks that
     * client, closes the dialog and redraws the chosen list through display_client_added. The
     * dialog shows whenever WebService.client_model is non-empty, even if every client is already
     * checked and no row was added; an empty list gives the str_no_client alert instead.
     */
    public void dialog_client() {
        try {
            dialog_client = new Dialog(mContext,R.style.HomeDialogCustomTheme);
            dialog_client.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_client.setContentView(R.layout.dialog_add_client);

            // The client dialog, unlike the info dialog, closes on an outside touch or the back
            // key without changing any flag.
            dialog_client.setCanceledOnTouchOutside(true);
            dialog_client.setCancelable(true);

            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            // Width is the full screen width; height is the screen height less 100 pixels.
            int height = mContext.getResources().getDisplayMetrics().heightPixels - 100;

            dialog_client.getWindow().setLayout(width, height);

            add_client_block = (LinearLayout) dialog_client.findViewById(R.id.add_client_block);

            try {
                add_client_block.removeAllViews();
                for (int i = 0; i < WebService.client_model.size(); i++) {
                    if (WebService.client_model.get(i).is_check().equals("0")) {
                            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            itemview_client = inflater.inflate(R.layout.dialog_add_client_item_design, null, false);
                            itemview_client.setTag("item_client"+WebService.client_model.get(i).id());
                            TextView txt_name = (TextView) itemview_client.findViewById(R.id.txt_name);
                            ImageView img_profile = (ImageView) itemview_client.findViewById(R.id.img_profile);
                            View client_line = itemview_client.findViewById(R.id.client_line);
                            // The separator is hidden by the client's index in the full list, so
                            // it disappears only from the row of the last client, and only when
                            // that client is unchecked and so shown.
                            if (i == WebService.client_model.size() - 1) {
                                client_line.setVisibility(View.GONE);
                            }else{
                                client_line.setVisibility(View.VISIBLE);
                            }
                            txt_name.setText("" + WebService.client_model.get(i).first_name() + " " + WebService.client_model.get(i).last_name());
                            Glide.with(mContext).load(WebService.client_model.get(i).img_profile()).skipMemoryCache(true).placeholder(R.drawable.ic_profile_default).bitmapTransform(new CircleTransform(mContext, "#FFFFFF")).into(img_profile);
                            // The index is copied into a final local so each row's listener keeps
                            // its own client; it indexes WebService.client_model, so that list
                            // must keep its order while the dialog is open.
                            final int position = i;
                            itemview_client.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_client.dismiss();
                                    WebService.client_model.get(position).is_check("1");
                                    display_client_added();

                                }
                            });
                            add_client_block.addView(itemview_client);
                    }
                }
            } catch (Exception e) {
                if (WebService.error_report) {
                    eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 16:" + e.getMessage(), dh.get_details());
                }
            }

            if(WebService.client_model.size()>0){
                dialog_client.show();
            }else{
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
                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 17:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Rebuilds client_block_add_outer from scratch with one row per checked client. Each row's
     * delete icon asks for confirmation, then unchecks the client and removes only that row, found
     * by its tag "item_client_id" plus the id; findViewWithTag returns the first match, so two
     * clients sharing an id would share a tag.
     */
    public void display_client_added() {
        try {
            client_block_add_outer.removeAllViews();
            for (int i = 0; i < WebService.client_model.size(); i++) {
                if(WebService.client_model.get(i).is_check().equals("1")){
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    itemview_client_outer = inflater.inflate(R.layout.add_client_item_design, null, false);
                    itemview_client_outer.setTag("item_client_id"+WebService.client_model.get(i).id());
                    TextView txt_name = (TextView) itemview_client_outer.findViewById(R.id.txt_name);
                    ImageView img_profile = (ImageView) itemview_client_outer.findViewById(R.id.img_profile);
                    ImageView img_delete_client = (ImageView) itemview_client_outer.findViewById(R.id.img_delete_client);
                    View display_line = itemview_client_outer.findViewById(R.id.display_line);



                    txt_name.setText(""+WebService.client_model.get(i).first_name()+" "+WebService.client_model.get(i).last_name());
                    Glide.with(mContext).load(WebService.client_model.get(i).img_profile()).skipMemoryCache(true).
                            placeholder(R.drawable.ic_profile_default).bitmapTransform(new CircleTransform(mContext, "#FFFFFF")).into(img_profile);
                    final int position = i;
                    img_delete_client.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle(mContext.getResources().getString(R.string.alert_client_remove_dialog_title));
                                builder.setMessage(mContext.getResources().getString(R.string.alert_client_remove_dialog_message));

                                builder.setPositiveButton(mContext.getResources().getString(R.string.alert_client_remove_dialog_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Unchecking first means the group and one-on-one limits
                                        // count one client fewer on the next pick.
                                        WebService.client_model.get(position).is_check("0");
                                        View viewToRemove = client_block_add_outer.findViewWithTag("item_client_id"+WebService.client_model.get(position).id());
                                        if (viewToRemove != null){
                                            client_block_add_outer.removeView(viewToRemove);
                                        }
                                        ah.alert(mContext.getResources().getString(R.string.alert_client_remove_dialog_yes_success));
                                    }
                                });

                                builder.setNegativeButton(mContext.getResources().getString(R.string.alert_workout_type_dialog_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog alert = builder.create();
                                alert.show();
                            } catch (Exception e) {
                                if (WebService.error_report) {
                                    eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 18:" + e.getMessage(), dh.get_details());
                                }
                            }
                        }
                    });
                    client_block_add_outer.addView(itemview_client_outer);
                }
            }
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 19:" + e.getMessage(), dh.get_details());
            }
        }
    }
    /**********************Camera Start*********************/

    private void selectImage() {
        // Offers camera, gallery, default image and cancel. Camera and gallery need both
        // permissions from CheckingPermissionIsEnabledOrNot; without them the request is made
        // again and nothing opens, so the user picks the option again after granting. The default
        // image needs no permission.
        final CharSequence[] items = {mContext.getResources().getString(R.string.photo_dialog_camera),
                mContext.getResources().getString(R.string.photo_dialog_gallery),
                mContext.getResources().getString(R.string.photo_dialog_default_workout_image),
                mContext.getResources().getString(R.string.photo_dialog_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.str_edit_workout_update_photo_dialog_title));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = CheckingPermissionIsEnabledOrNot();             //Calling method to check permission status
                if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_camera))) {
                    userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_camera);
                    if (result) {
                        global_image_name = "";
                        captureImage();           //Calling method for open camera
                    } else {                  //Calling method to enable permission
                        RequestMultiplePermission();
                    }
                } else if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_gallery))) {
                    userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_gallery);
                    if (result) {
                        global_image_name = "";
                        galleryIntent();             //Calling method for gallery
                    } else {                  //Calling method to enable permission
                        RequestMultiplePermission();
                    }
                } else if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_default_workout_image))) {

                        userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_default_workout_image);
                        global_image_name = "";
                        intent = new Intent(mContext,Screen_Edit_Workout_Default_Image.class);
                        startActivityForResult(intent, REQUEST_DUMMY_IMAGE);


                }else if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * ACTION_PICK for any image type; the chosen Uri comes back in onActivityResult under
     * REQUEST_PATH_GALLERY.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, REQUEST_PATH_GALLERY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores fileUri under the "file_uri" key that onCreate reads back.
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * The camera is told to write the full photo to fileUri through EXTRA_OUTPUT; the REQUEST_PATH
     * result then reads that file rather than any data in the returned intent.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_PATH);
    }


    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    @SuppressLint("NewApi")
    private static File getOutputMediaFile(int type) {

        // Builds LOCAL_WORKOUT_IMAGE_URL plus a separator plus str_fix_photo_name and records that
        // path in global_image_name as a side effect; it creates neither the directory nor the
        // file.
        File mediaStorageDir = new File(WebService.LOCAL_WORKOUT_IMAGE_URL);


        if (type == MEDIA_TYPE_IMAGE) {
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator + str_fix_photo_name);
            global_image_name = mediaStorageDir.getPath() + File.separator + str_fix_photo_name;
            return mediaFile;
        } else {
            return null;
        }
    }

    /**********************Camera End*********************/


    /**********************Date Start*********************/
    public void date_dialog_workout(final TextView txt_date) {
        // Shows a date picker in a dialog 100 pixels narrower and 160 pixels shorter than the
        // display. It opens on the stored date when str_date_workout is non-blank; Cancel only
        // dismisses, and Save updates the static day, month and year fields, the given text view
        // and str_date_workout.
        try{
            final Dialog dialog = new Dialog(mContext,R.style.DialogDateTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_date);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Display display1 = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display1.getSize(size);
            int length = (size.x-100);
            int height = (size.y-160);
            dialog.getWindow().setLayout(length, height);
            final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
            TextView btncanceldate = (TextView) dialog.findViewById(R.id.btncanceldate);
            TextView btnsavedate = (TextView) dialog.findViewById(R.id.btnsavedate);
            btncanceldate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

            if(!sh.check_blank_data(str_date_workout)){
                // updateDate takes a 0-based month, so a stored month 3 (March) is passed as 2.
                dp.updateDate(fyear_workout, fmonth_workout - 1, fday_workout);
            }
            btnsavedate.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    fday_workout = dp.getDayOfMonth();
                    // Stored back 1-based, matching what Body put in fmonth_workout.
                    fmonth_workout =  dp.getMonth() + 1;
                    String str_day_month = MONTHS[dp.getMonth()];
                    fyear_workout =  dp.getYear();
                    Date_Helper date_helper = new Date_Helper();
                    // Date(int,int,int) counts the year from 1900, so a picked year Y is held as Y
                    // + 1900; the "yy" pattern below prints only the last two digits, and those
                    // are the same for both.
                    Date current_date = new Date(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
                    // The two-digit text is reformatted to MM/dd/yyyy for display, while
                    // str_date_workout keeps the MM/dd/yy form, not the yyyy-MM-dd form Body
                    // stored.
                    txt_date.setText(dth.FormateDateFromString("MM/dd/yy","MM/dd/yyyy",formatter.format(current_date)));
                    str_date_workout = formatter.format(current_date);
                }
            });
        }catch (Exception e){
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 21:" + e.getMessage(), dh.get_details());
            }
        }
    }
    /**********************Date End*********************/

    /**********************Time Picker Start*********************/
    public void time_dialog_workout(final TextView txt_time) {
        // Shows a 12-hour time picker in a dialog that fills the display, seeded with fhour_24 and
        // fmin_24 when str_time_workout is non-blank. Save stores the 24-hour values in the static
        // fields and rebuilds the 12-hour text for the view and str_time_workout.
        try{
            final Dialog dialog = new Dialog(mContext,R.style.DialogTimeTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_time);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Display display1 = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display1.getSize(size);
            int width = size.x;
            int height = size.y;
            dialog.getWindow().setLayout(width, height);
            final TimePicker tp = (TimePicker) dialog.findViewById(R.id.timePicker1);
            TextView btncanceltime = (TextView) dialog.findViewById(R.id.btncanceltime);
            TextView btnsavetime = (TextView) dialog.findViewById(R.id.btnsavetime);
            tp.setIs24HourView(false);
            btncanceltime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

            if(!sh.check_blank_data(str_time_workout)){
                tp.setCurrentHour(fhour_24);
                tp.setCurrentMinute(fmin_24);
            }
            btnsavetime.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    fhour = tp.getCurrentHour();
                    fmin = tp.getCurrentMinute();
                    fhour_24 = tp.getCurrentHour();
                    fmin_24 = tp.getCurrentMinute();

                    // 24-hour to 12-hour: hour 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12
                    // and are PM (15 gives 3 PM), and 1 to 11 are AM.
                    if (fhour == 0) {
                        fhour += 12;
                        fformat = "AM";
                    } else if (fhour == 12) {
                        fformat = "PM";
                    } else if (fhour > 12) {
                        fhour -= 12;
                        fformat = "PM";
                    } else {
                        fformat = "AM";
                    }

                    // The text is hour, colon, minute and the suffix, with both numbers passed
                    // through sh.get_2_point.
                    str_time_workout = sh.get_2_point("" + fhour) + ":" + sh.get_2_point("" + fmin) + " " + fformat;
                    txt_time.setText("" + sh.get_2_point("" + fhour) + ":" + sh.get_2_point("" + fmin) + " " + fformat);

                }
            });
        }catch (Exception e){
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 22:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**********************Time Picker End*********************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the Places pick, the camera, the gallery, the default image and the cropper.
        // Camera and gallery results start the cropper, whose own result, checked in a separate if
        // at the end, saves the crop and shows it. The camera, gallery and default image checks
        // form one chain; the Places and cropper checks stand apart.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.i(TAG, "Place: " + place.getName());
                final LatLng coord = place.getLatLng();
                // A place is accepted only while uf.chkinternet() returns true; otherwise the
                // earlier place values and text stay.
                if(uf.chkinternet()){
                    place_Id = "";
                    place_Id = place.getId();
                    place_name = "" + place.getAddress();
                    place_latitude = 0D;
                    place_longitude = 0D;
                    // Turning each double into text and back gives the same value as coord holds.
                    place_latitude = Double.parseDouble("" + coord.latitude);
                    place_longitude = Double.parseDouble("" + coord.longitude);
                    txt_workout_location.setText(place.getAddress());
                }else{
                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On an autocomplete error only the status message is logged under TAG; the place
                // fields are not changed.
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i(TAG, status.getStatusMessage());
            }
        }

        /*******************************************************************************************************************************/
        if (requestCode == REQUEST_PATH) {
            if (resultCode == RESULT_OK) {
                img_cnt++;
                // The photo path comes from fileUri, which onCreate restores if the activity was
                // recreated while the camera ran.
                imagePath = fileUri.getPath();
                wish_image_type = "custom";
                // Crop settings: fixed 3:2 aspect, requested output 300 by 200, no flipping or
                // rotation. setOutputCompressQuality is called twice on the same option, so the
                // later value, 95, is the one used.
                CropImage.activity(Uri.fromFile(new File(imagePath)))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(3, 2)
                        .setRequestedSize(300,200)
                        .setFixAspectRatio(true)
                        .setOutputCompressQuality(90)
                        .setOutputCompressQuality(95)
                        .setAllowFlipping(false)
                        .setAllowRotation(false)
                        .start(this);

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(mContext,
                        "User cancelled image capture", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(mContext,
                        "Sorry! Failed to capture image", Toast.LENGTH_LONG)
                        .show();
            }
        } else if (requestCode == REQUEST_PATH_GALLERY) {
            if (resultCode == RESULT_OK) {
                try {
                    img_cnt++;
                    Uri uri = data.getData();
                    // Gallery picks go through the same 3:2 crop; any failure is caught with no
                    // report and no message to the user.
                    CropImage.activity(uri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setAspectRatio(3, 2)
                            .setRequestedSize(300,200)
                            .setFixAspectRatio(true)
                            .setOutputCompressQuality(95)
                            .setAllowFlipping(false)
                            .setAllowRotation(false)
                            .start(this);
                    // The path set from the picked Uri is replaced once the crop result arrives.
                    global_image_name = getRealPathFromURI(uri + "");
                } catch (Exception e) {
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(mContext,
                        "User cancelled image capture", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(mContext,
                        "Sorry! Failed to capture image", Toast.LENGTH_LONG)
                        .show();
            }
        }else if (requestCode == REQUEST_DUMMY_IMAGE) {
                try{
                    if (resultCode == RESULT_OK) {
                        // Only a non-blank dummy_image_url is taken; setting wish_image_type to ""
                        // makes the upload send dummy_wish_image_name instead of a file.
                        if(!sh.check_blank_data(data.getStringExtra("dummy_image_url"))){
                            img_cnt++;
                            wish_image_type = "";
                            dummy_wish_image_url = data.getStringExtra("dummy_image_url");
                            dummy_wish_image_name = data.getStringExtra("dummy_image_name");

                            /**********Dummy image File size Start***********/
                            new Thread(new Runnable() {
                                // Reading Content-Length needs a network connection, and network
                                // access on the main thread throws NetworkOnMainThreadException;
                                // failures leave imageSize as it was.
                                @Override
                                public void run() {
                                    try {
                                        URLConnection ucon = new URL(dummy_wish_image_url).openConnection();
                                        ucon.connect();
                                        // getContentLength returns -1 when the server gives no
                                        // length. The size is read off the main thread.
                                        imageSize = ucon.getContentLength();
                                    } catch (Exception e) {
                                    }
                                }
                            }).start();
                            /**********Dummy image File size End***********/
                            profile_banner_select_photo.setVisibility(View.GONE);
                            // The preview switches from the select block to the display block and
                            // loads the default image's URL with both caches skipped.
                            profile_banner_display_photo_block.setVisibility(View.VISIBLE);
                            Glide.with(mContext).
                                    load(data.getStringExtra("dummy_image_url")).
                                    diskCacheStrategy(DiskCacheStrategy.NONE).
                                    skipMemoryCache(true).
                                    placeholder(R.drawable.ic_demo_placeholder_two).
                                    into(img_profile_back_overlay);

                        }
                    }
                }catch (Exception e){
                }
        }

        // Crop result: the cropped bitmap is read from the cropper's Uri and written by
        // bh.saveBitmap under str_fix_photo_name in LOCAL_WORKOUT_IMAGE_URL, the name
        // perform_edit_workout reads for the upload; the preview is then refreshed from the
        // cropper's file. Failures here are caught with no report.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Bitmap cropped_bitmap = null;
                try {
                    cropped_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    bh.saveBitmap(cropped_bitmap, str_fix_photo_name, WebService.LOCAL_WORKOUT_IMAGE_URL);
                    wish_image_type = "custom";
                    global_image_name = getRealPathFromURI(resultUri + "");
                    // The argument is the part after the last slash, e.g. "/a/b/crop.jpg" gives
                    // "crop.jpg".
                    save_image_data(global_image_name.substring(global_image_name.lastIndexOf("/") + 1));
                } catch (Exception e) {

                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }
    /**
     * Shows the image at global_image_name in the banner and hides the select block; Glide's disk
     * and memory caches are skipped, so a file rewritten under the same path is read afresh.
     */
    public void save_image_data(String s) {
        File file = new File(WebService.LOCAL_WORKOUT_IMAGE_URL);
        profile_banner_select_photo.setVisibility(View.GONE);
        profile_banner_display_photo_block.setVisibility(View.VISIBLE);

        Glide.with(mContext).
            load(global_image_name).
            asBitmap().
            diskCacheStrategy(DiskCacheStrategy.NONE).
            skipMemoryCache(true).
            placeholder(R.drawable.ic_demo_placeholder_two).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                        img_profile_back_overlay.setImageBitmap(bitmap);
                    }
        });
    }

    public String getFilename() {
        // Returns the path most recently recorded by getOutputMediaFile, a gallery pick or a crop
        // result.
        return global_image_name;
    }

    /**
     * Resolves a Uri string to a file path: when the content resolver query gives no cursor, the
     * Uri's own path is returned; otherwise the DATA column of the first row is returned.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    private boolean checkPermission_location() {
        // True only when fine location has been granted.
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /*Request for Permission*/
    private void requestPermission_location() {

        // The answer arrives in onRequestPermissionsResult, which calls enable_location on a
        // grant.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE_LOCATION);
    }


    /**
     * Registers a network-provider listener that copies only the first fix into
     * WebService.my_latitude and my_longitude; cnt then stays 1, so later fixes change nothing
     * while updates keep arriving. Nothing is registered when neither fine nor coarse location is
     * granted.
     */
    @SuppressLint("MissingPermission")
    public void enable_location() {
        LocationManager locationService = (LocationManager) getSystemService(Service.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (cnt == 0) {
                    cnt++;
                    location.getLatitude();
                    WebService.my_latitude = location.getLatitude();
                    WebService.my_longitude = location.getLongitude();
                    if (WebService.my_latitude != 0 || WebService.my_longitude != 0) {

                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // minTime 0 and minDistance 1 ask for updates as often as the provider offers them after a
        // move of at least one metre; the listener is kept in locationListener so onDestroy can
        // unregister it.
        locationService.requestLocationUpdates("network", 0, 1, locationListener);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener before destruction; without this the network provider would keep
        // calling into a finished screen.
        if (locationListener != null) {
            ((LocationManager) getSystemService(Service.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    public boolean CheckingPermissionIsEnabledOrNot() {
        // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted for true; one missing permission
        // is enough for false.
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED ;
    }

    private void RequestMultiplePermission() {
        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(this, new String[]
                {Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, RequestPermissionCode);
    }

    /**
     * PERMISSION_REQUEST_CODE_LOCATION shares its value with REQUEST_PATH without clashing,
     * because permission results and activity results arrive through different callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {
        // A location grant starts enable_location and a denial shows a toast. For the camera and
        // storage request a grant of both does nothing further, so the user has to choose the
        // image option again; any denial shows an alert.
        switch (RC) {
            case PERMISSION_REQUEST_CODE_LOCATION:
                if (PResult.length > 0 && PResult[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        enable_location();
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
            case RequestPermissionCode:
                if (PResult.length > 0) {
                    boolean CameraPermission = PResult[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteExternalStoragePermission = PResult[1] == PackageManager.PERMISSION_GRANTED;
                    if (CameraPermission && WriteExternalStoragePermission) {
                    } else {
                            ah.alert("Permission Denied");
                    }
                }
                break;

        }
    }

    /**
     * Empty; the listener that is registered for updates is the anonymous one in enable_location.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Fetches the client list for WebService.user_id with action GetMyClients, holding the
     * progress dialog open meanwhile, then publishes it, marks the workout's participants and
     * draws them.
     */
    class get_myclients_data extends AsyncTask<String, String, String> {
        String resultServer = "",strException = "",strStatusID = "0",strError = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... param) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("action","GetMyClients"));
            list.add(new BasicNameValuePair("uid", ""+WebService.user_id));
            list.add(new BasicNameValuePair("token", ""+WebService.user_token));
            // action, uid and token go as form pairs to WebService.BASE_URL through
            // jh.Get_Data_From_Server.
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL,list);
            try {
                JSONObject jsonObject = new JSONObject(resultServer);
                strStatusID = jsonObject.getString("status");
                strError  = jsonObject.getString("msg");
                // Only status "1" adds clients; any other status adds none, yet onPostExecute
                // still publishes the empty list and draws nothing.
                if(strStatusID.equals("1")){
                    // getString on a nested object returns its JSON text, which is parsed again
                    // here; data and user_list may arrive either as objects or as JSON strings.
                    JSONObject object_data = new JSONObject(jsonObject.getString("data"));
                    JSONArray arr = new JSONArray(object_data.getString("user_list"));
                    for(int i=0;i<arr.length();i++){
                        JSONObject obj=arr.getJSONObject(i);
                        ModelClient mc = new ModelClient();
                        mc.id(obj.getString("client_id"));
                        mc.img_profile(obj.getString("profile_image"));
                        mc.first_name(obj.getString("fname"));
                        mc.last_name(obj.getString("lname"));
                        // Each client starts unchecked; add_client sets the flags after the list
                        // is published.
                        mc.is_check("0");
                        mc.is_default_check("0");
                        client_listing.add_clients_lst(mc);
                    }
                }

            }catch (Exception e){
                // Only exception text is returned; an empty string means parsing did not throw.
                strException = "Catch:"+e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String result) {
            ah.Close_Custom_Progress_Dialog();
            if(WebService.error_report) {
                if(!sh.check_blank_data(result)){
                    eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 4:" + result+"@"+resultServer, dh.get_details());
                }
            }
            // Publishing, then marking with add_client, then drawing with display_client_added
            // must happen in this order, because display_client_added draws only the clients
            // add_client checked.
            WebService.client_model = client_listing.get_clients_lst();
            add_client();
            // The deadline info icon gets its listener only once the clients have loaded, so a tap
            // before that does nothing.
            deadline_info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_info();
                }
            });
            display_client_added();
        }
    }

    /**
     * Sends CancelWorkout for the edited workout's workout_id, with the sub_id given as the first
     * execute argument, either the occurrence's sub_id or "0".
     */
    class cancel_workout extends AsyncTask<String, String, String> {
        String resultServer,strException = "",strStatusID = "0",strError = "",id="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }
        @Override
        protected String doInBackground(String... param) {
            id = ""+param[0];
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("action","CancelWorkout"));
            list.add(new BasicNameValuePair("uid", ""+WebService.user_id));
            list.add(new BasicNameValuePair("token", ""+WebService.user_token));
            list.add(new BasicNameValuePair("wid", ""+workoutcalendar_model.get(position).workout_id()));
            list.add(new BasicNameValuePair("sub_id", ""+param[0]));
            // Posted through jh.getHttpPost with action, uid, token, wid and sub_id.
            resultServer = jh.getHttpPost(WebService.BASE_URL, list);
            try {
                JSONObject object = new JSONObject(resultServer);
                strStatusID = object.getString("status");
                strError  = object.getString("msg");
                if(strStatusID.equals("1")){
                }
            }catch (Exception e){
                // A missing or unparsable response throws into this catch and leaves strStatusID
                // "0" and strError "".
                strException = ""+e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String result) {
            ah.Close_Custom_Progress_Dialog();
            if(WebService.error_report) {
                if(!sh.check_blank_data(result)){
                    eh.new add_error_report().execute("Screen_Workout_Show_Trainer", "CANCEL 2:" + result+"@"+resultServer, dh.get_details());
                }
            }
            // On status 1 the screen named by from is started and this one finished; the server's
            // msg is shown in every case.
            if(strStatusID.equals("1")){
                if(from.equals("1")){
                    intent = new Intent(mContext, Screen_Home_Trainer.class);
                    startActivity(intent);
                    finish();
                }else{
                    intent = new Intent(mContext, Screen_Workout_Calendar.class);
                    startActivity(intent);
                    finish();
                }
            }
            ah.alert(strError);
        }
    }

    /**
     * Posts the edited workout to WebService.BASE_URL as a multipart form with action EditWorkout,
     * reading every value from the activity's fields on the background thread. The response is
     * parsed on the main thread, and onPostExecute shows the server's message and, on status 1,
     * leaves the screen.
     */
    private class perform_edit_workout extends AsyncTask<Void, Integer, String> implements UploadProgressListener {
        String msg = "",strStatusID = "0",strError = "",strException = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The user agent is the system's http.agent property.
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
                HttpPost httppost = new HttpPost(WebService.BASE_URL);
                CustomMultiPartEntity multipartContent = new CustomMultiPartEntity();
                multipartContent.setUploadProgressListener(this);

                multipartContent.addPart("action", sh.getMultiplePartParam("EditWorkout"));
                multipartContent.addPart("uid", sh.getMultiplePartParam(WebService.user_id));
                multipartContent.addPart("token", sh.getMultiplePartParam(WebService.user_token));
                // wid ties the edit to the stored workout's workout_id.
                multipartContent.addPart("wid", sh.getMultiplePartParam(workoutcalendar_model.get(position).workout_id()));
                multipartContent.addPart("title", sh.getMultiplePartParam(txt_workout_title.getText().toString()));
                multipartContent.addPart("workout_type", sh.getMultiplePartParam(txt_workout_type.getText().toString()));
                multipartContent.addPart("location", sh.getMultiplePartParam(txt_workout_location.getText().toString()));

                multipartContent.addPart("location_place_id", sh.getMultiplePartParam(place_Id));
                multipartContent.addPart("location_lat", sh.getMultiplePartParam(""+place_latitude));
                multipartContent.addPart("location_lng", sh.getMultiplePartParam(""+place_longitude));

                // num_weeks goes only for a repeating workout, taken from week_value at
                // sel_week_pos, which the listener holds as a 0-based index; otherwise it is sent
                // empty.
                if(repeat_status == 1) {
                    multipartContent.addPart("num_weeks", sh.getMultiplePartParam("" + week_value.get(sel_week_pos).toString()));
                }else{
                    multipartContent.addPart("num_weeks", sh.getMultiplePartParam(""));
                }
                // Group fields come from value and deadline_value at the spinner indexes; a
                // one-on-one edit sends all three empty.
                if(workout_type_option == 1){
                    multipartContent.addPart("min_people", sh.getMultiplePartParam(""+value.get(min_sel_pos).toString()));
                    multipartContent.addPart("max_people", sh.getMultiplePartParam(""+value.get(max_sel_pos).toString()));
                    multipartContent.addPart("deadline", sh.getMultiplePartParam("" + deadline_value.get(deadline_sel_pos).toString()));
                }else{
                    multipartContent.addPart("min_people", sh.getMultiplePartParam(""));
                    multipartContent.addPart("max_people", sh.getMultiplePartParam(""));
                    multipartContent.addPart("deadline", sh.getMultiplePartParam(""));
                }


                // client_id is the comma list or single id the save button built just before
                // starting this task.
                multipartContent.addPart("client_ids", sh.getMultiplePartParam(""+client_id));

                // For "custom" the local crop file is read whole and sent as workout_image with an
                // empty custom_image; otherwise custom_image names the chosen default image, empty
                // when none was chosen, and workout_image is empty.
                if (wish_image_type.equals("custom")) {
                    FileInputStream myInput1 = new FileInputStream(new File(WebService.LOCAL_WORKOUT_IMAGE_URL+str_fix_photo_name));
                    // imageSize holds kilobytes here, not the bytes a default image stores.
                    imageSize = getFileSize(WebService.LOCAL_WORKOUT_IMAGE_URL+str_fix_photo_name);
                    byte[] myInputbuf1 = convertToByteArray(myInput1);
                    multipartContent.addPart("workout_image", new ByteArrayBody(myInputbuf1, str_fix_photo_name));
                    multipartContent.addPart("custom_image", sh.getMultiplePartParam(""));
                }else{
                    multipartContent.addPart("custom_image", sh.getMultiplePartParam(""+dummy_wish_image_name));
                    multipartContent.addPart("workout_image", sh.getMultiplePartParam(""));
                }

                // old_image is the file name sh.getFileNameFromURL takes from the stored
                // workout_image URL.
                multipartContent.addPart("old_image", sh.getMultiplePartParam(""+sh.getFileNameFromURL(workoutcalendar_model.get(position).workout_image())));
                httppost.setEntity(multipartContent);
                httppost.setEntity(multipartContent);
                /*------------------Checking response ------------------------*/
                HttpResponse response = httpclient.execute(httppost);
                // The body is read once into stringResponse; resEntity only decides whether it is
                // parsed.
                stringResponse = EntityUtils.toString(response.getEntity());
                HttpEntity resEntity = response.getEntity();
                Log.d("data from server", stringResponse);
                if (resEntity != null) {
                    Log.i("RESPONSE", stringResponse);
                    // The parse is posted to the main thread before doInBackground returns, so it
                    // runs ahead of onPostExecute, which is queued on the same main thread
                    // afterwards; onPostExecute therefore sees strStatusID and strError set.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                msg += stringResponse;
                                JSONObject jsonObjectOne = new JSONObject(stringResponse);
                                strStatusID = jsonObjectOne.getString("status");
                                strError  = jsonObjectOne.getString("msg");
                            } catch (Exception e) {
                                strException = ""+e.getMessage();
                            }
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                // File and network failures become the returned text for the error report, and
                // strStatusID stays "0", so the screen stays open.
                strException = ""+e.getMessage();
            } catch (ClientProtocolException e) {
                strException = ""+e.getMessage();
            } catch (IOException e) {
                strException = ""+e.getMessage();
            }
            return strException;

        }

        /**
         * Length in whole kilobytes by integer division: 1536 bytes gives 1 and 1023 gives 0; a
         * missing file has length 0.
         */
        public long getFileSize(String filePath) {
            long kb = 0;
            try {
                kb = new File(filePath).length();
                kb = kb / 1024;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return kb;
        }

        /**
         * Copies the stream one byte at a time until read returns -1, giving the whole file as one
         * array for ByteArrayBody.
         */
        private byte[] convertToByteArray(InputStream inputStream) throws IOException {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int nRead;
            nRead = inputStream.read();
            while (nRead > -1) {
                byteBuffer.write(nRead);
                nRead = inputStream.read();
            }
            byteBuffer.flush();
            return byteBuffer.toByteArray();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
        @Override
        protected void onPostExecute(String result) {
            ah.Close_Custom_Progress_Dialog();
            if(WebService.error_report) {
                if(!sh.check_blank_data(result)){
                    eh.new add_error_report().execute("Screen_Edit_Workout", "CATCH 23:" + result+"@"+stringResponse, dh.get_details());
                }
            }
            // The server's msg is shown whether or not the status is 1.
            ah.alert(strError);
            // On success the image fields are cleared, WebService.from_cal_to_home is set, and the
            // screen chosen by from is opened before this one finishes.
            if(strStatusID.equals("1")){
                imageName = "";
                imagePath = "";
                imageSize = 0;
                WebService.from_cal_to_home = true;
                if(from.equals("1")){
                    intent = new Intent(mContext, Screen_Home_Trainer.class);
                    startActivity(intent);
                    finish();
                }else{
                    intent = new Intent(mContext, Screen_Workout_Calendar.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

        /**
         * Progress callback from CustomMultiPartEntity; it is empty, so no upload progress is
         * shown.
         */
        @Override
        public void transferred(long num) {
        }
    }
}
