/*
 * Collects the details of a new workout on one form and sends them to the server as a multipart
 * AddWorkout request. onCreate binds the views, sets the title and lets Body wire every listener
 * while it starts fetching the trainer's clients into the shared WebService.client_model list. A
 * client counts as chosen when its is_check flag is "1": dialog_client sets it,
 * display_client_added draws the chosen clients, and the create button joins their ids. Date and
 * time come from picker dialogs that store their values in static fields. The place comes from
 * place autocomplete or the first network location fix. The image is either a cropped camera or
 * gallery picture saved locally or a default image picked on another screen; onActivityResult
 * routes each of these results.
 */
package com.CalleDex.CalleDex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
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
 * Implements LocationListener, but the location updates requested in enable_location go to a
 * separate anonymous listener, and the activity's own callbacks at the end of the class do
 * nothing.
 */
public class Screen_New_Workout extends BaseActivity implements LocationListener {

    RelativeLayout menu_block, round_logo_block;
    TextView lbl_home_title;
    Button btn_create_new_workout;
    NestedScrollView outer_scroll_newworkout;

    RelativeLayout header;

    RelativeLayout profile_banner_display_photo_block;
    RelativeLayout profile_banner_select_photo;
    ImageView img_profile_back_overlay;

    RadioGroup radio_workout_type;
    RadioButton radio_one_on_one, radio_group;

    LinearLayout one_on_one_block, group_work_out_block;

    /**
     * Built by the create button: the single checked id in one-on-one mode, or the checked ids
     * joined with commas in group mode. Sent as client_ids.
     */
    String client_id = "";

    /**
     * Counts the checked clients in the group branch of the create button.
     */
    int client_cnt = 0;
    /**
     * 0 means one-on-one and 1 means group; set by the radio listener. It picks the branch in the
     * create button and the "O" or "G" sent as work_group_type.
     */
    int workout_type_option = 0;
    /**
     * Spinner positions, used as indexes into value or deadline_value. Position p holds the text
     * of p + 1, so position 0 sends "1".
     */
    int min_sel_pos = 0;
    int max_sel_pos = 0;
    int deadline_sel_pos = 0;
    /**
     * Rebuilt in Body to hold the strings "1" to "99"; both the min and the max spinner adapters
     * are built from these two lists.
     */
    ArrayList<String> id = new ArrayList<String>();
    ArrayList<String> value = new ArrayList<String>();

    /**
     * Holds "1" to "72" for the deadline spinner; deadline_sel_pos indexes deadline_value.
     */
    ArrayList<String> deadline_id = new ArrayList<String>();
    ArrayList<String> deadline_value = new ArrayList<String>();
    AdapterMinMax adapter, adapter_deadline;
    Spinner min_spinner, max_spinner, deadline_spinner;
    EditText txt_workout_date, txt_workout_time;
    /**
     * Both strings stay empty until a picker is saved. Once they are non-blank, the date and time
     * dialogs reopen on the stored values and no longer on the defaults. The date is kept as
     * MM/dd/yy and the time as 12-hour text with AM or PM.
     */
    String str_date_workout = "", str_time_workout = "";
    /**
     * Static name of the local image file. It is replaced by a timestamp plus ".png" whenever the
     * image chooser opens, and the same name is used for the camera output, for the saved crop and
     * for the upload.
     */
    public static String str_fix_photo_name = "profileimg.jpg";
    ImageView img_camera;

    EditText txt_workout_location;
    LocationManager locationManager;
    LocationListener locationListener;
    /**
     * place_Id stays empty until a place is picked. While it is empty, the first location fix
     * fills place_latitude and place_longitude so that the request still carries coordinates.
     */
    Location location = null;
    int cnt = 0;
    String place_Id = "", place_name = "";
    Double place_latitude = 0.0, place_longitude = 0.0;
    String TAG = "SampleTimesSquareActivi";
    /**
     * Request code for the place autocomplete screen. It differs from the image codes 2, 22 and 33
     * below, so onActivityResult can tell the results apart.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 11;

    /**
     * Increased once for each camera, gallery or default-image result that arrives.
     */
    int img_cnt = 0;
    /**
     * "custom" makes perform_add_workout upload the local file. Any other value sends
     * dummy_wish_image_name as custom_image instead.
     */
    String wish_image_type = "";
    /**
     * Name and URL that the default-image screen returns in its result extras.
     */
    String dummy_wish_image_name = "";

    String dummy_wish_image_url = "";
    String imagePath = "";
    String imageName = "profileimg.jpg";
    /**
     * Set in kilobytes from the local file before an upload, or from the content length of the
     * default image URL; cleared to 0 after a successful save.
     */
    long imageSize = 0L;

    TextView lbl_default_img_here;
    EditText txt_workout_title, txt_workout_type;

    TextView txt_workout_repeat;
    LinearLayout repeat_week_block_outer;
    Spinner week_spinner;
    /**
     * 1 while repeat is on and 0 otherwise; toggled through the tag of txt_workout_repeat. It is
     * sent as is_repeat and decides whether num_weeks carries a value.
     */
    int repeat_status = 0;
    /**
     * Holds "1" to "100" for the week spinner; week_value at sel_week_pos is sent as num_weeks
     * when repeat is on.
     */
    ArrayList<String> week_id = new ArrayList<String>();
    ArrayList<String> week_value = new ArrayList<String>();
    int sel_week_pos = 0;
    AdapterMinMax adapter_week;

    EditText txt_choose_client, txt_add_new_client;
    ImageView img_select_new_client_single, img_add_new_client_group;
    LinearLayout client_block_add_outer;
    View itemview_client_outer;
    LinearLayout add_client_block;
    View itemview_client;
    Dialog dialog_client;
    ImageView deadline_info_icon;
    Dialog dialog_info;
    /**
     * Collects the clients parsed by get_myclients_data; its list replaces WebService.client_model
     * when that task ends.
     */
    ModelClientList client_listing = new ModelClientList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_new_workout1);
        // Brings back the camera output Uri when the activity is recreated while the camera app is
        // open, so the REQUEST_PATH result can still read the file path.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mContext = this;

        // Asks for camera and storage access up front when either is missing; selectImage checks
        // again before it opens the camera or the gallery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!CheckingPermissionIsEnabledOrNot()) {
                RequestMultiplePermission();
            }
        }
        // The order matters: the views must be bound before Header and Body use them, and Body
        // attaches every listener.
        FindViewById();
        Header();
        Body();
        // The place defaults to the current location. Location is asked for once the camera request
        // above is not pending, since only one permission request can be open at a time.
        if (checkPermission_location()) enable_location(); else if (CheckingPermissionIsEnabledOrNot()) requestPermission_location();
    }

    /**
     * Sets the screen title from sh and makes the menu block finish the activity, so it acts as
     * the back action.
     */
    public void Header() {
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_new_workout_title));

            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception ex) {
            // Most catch blocks in this class forward the exception message to eh's error report,
            // tagged with a label, and only when WebService.error_report is set; otherwise the
            // error is dropped silently.
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_New_Workout", "CATCH 1:" + ex.getMessage(), dh.get_details());
        }
    }

    /**
     * Casts each view from the screen_new_workout1 layout. If an id is missing, its field stays
     * null, and the later use throws into that method's catch.
     */
    public void FindViewById() {
        try {
            menu_block = (RelativeLayout) findViewById(R.id.menu_block);
            round_logo_block = (RelativeLayout) findViewById(R.id.round_logo_block);
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
            min_spinner = (Spinner) findViewById(R.id.min_spinner);
            max_spinner = (Spinner) findViewById(R.id.max_spinner);
            outer_scroll_newworkout = (NestedScrollView) findViewById(R.id.outer_scroll_newworkout);

            header = (RelativeLayout) findViewById(R.id.header);

            profile_banner_display_photo_block = (RelativeLayout) findViewById(R.id.profile_banner_display_photo_block);
            profile_banner_select_photo = (RelativeLayout) findViewById(R.id.profile_banner_select_photo);
            img_profile_back_overlay = (ImageView) findViewById(R.id.img_profile_back_overlay);

            radio_workout_type = (RadioGroup) findViewById(R.id.radio_workout_type);
            radio_one_on_one = (RadioButton) findViewById(R.id.radio_one_on_one);
            radio_group = (RadioButton) findViewById(R.id.radio_group);
            one_on_one_block = (LinearLayout) findViewById(R.id.one_on_one_block);
            group_work_out_block = (LinearLayout) findViewById(R.id.group_work_out_block);

            txt_workout_date = (EditText) findViewById(R.id.txt_workout_date);
            txt_workout_time = (EditText) findViewById(R.id.txt_workout_time);
            deadline_spinner = (Spinner) findViewById(R.id.deadline_spinner);
            img_camera = (ImageView) findViewById(R.id.img_camera);
            txt_workout_location = (EditText) findViewById(R.id.txt_workout_location);
            txt_workout_repeat = (TextView) findViewById(R.id.txt_workout_repeat);
            repeat_week_block_outer = (LinearLayout) findViewById(R.id.repeat_week_block_outer);
            week_spinner = (Spinner) findViewById(R.id.week_spinner);
            lbl_default_img_here = (TextView) findViewById(R.id.lbl_default_img_here);

            txt_workout_title = (EditText) findViewById(R.id.txt_workout_title);
            txt_workout_type = (EditText) findViewById(R.id.txt_workout_type);

            btn_create_new_workout = (Button) findViewById(R.id.btn_create_new_workout);

            txt_choose_client = (EditText) findViewById(R.id.txt_choose_client);
            txt_add_new_client = (EditText) findViewById(R.id.txt_add_new_client);
            img_select_new_client_single = (ImageView) findViewById(R.id.img_select_new_client_single);
            img_add_new_client_group = (ImageView) findViewById(R.id.img_add_new_client_group);
            client_block_add_outer = (LinearLayout) findViewById(R.id.client_block_add_outer);

            deadline_info_icon = (ImageView) findViewById(R.id.deadline_info_icon);

        } catch (Exception ex) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_New_Workout", "CATCH 2:" + ex.getMessage(), dh.get_details());
            }
        }
    }

    // Clears the added clients and unchecks every client
    public void add_client() {
        // Runs only when online; offline, the chips and flags are left as they are and only an
        // alert is shown. The radio listener calls it on each switch so that a selection made in
        // one mode does not carry into the other.
        try {
            if (uf.chkinternet()) {
                client_block_add_outer.removeAllViews();
                for (int i = 0; i < WebService.client_model.size(); i++) {
                    WebService.client_model.get(i).is_check("0");
                }
            } else {
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception ex) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_New_Workout", "CATCH 3:" + ex.getMessage(), dh.get_details());
        }
    }

    //function to show deadline info
    public void dialog_info() {
        // Builds a dialog that fills the whole display and shows the deadline help text. Touching
        // outside does not close it; only the cancel icon does.
        try {
            dialog_info = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_info.setContentView(R.layout.dialog_home_info);
            dialog_info.setCanceledOnTouchOutside(false);

            Display display_info = getWindowManager().getDefaultDisplay();
            Point size_info = new Point();
            display_info.getSize(size_info);
            int width = size_info.x;
            int height = size_info.y;
            dialog_info.getWindow().setLayout(width, height);

            ImageView img_dialog_cancel = (ImageView) dialog_info.findViewById(R.id.img_dialog_info_cancel);
            TextView txt_dialog_info = (TextView) dialog_info.findViewById(R.id.txt_dialog_info);
            dialog_info.show();

            txt_dialog_info.setText(sh.get_string(R.string.str_new_workout_deadline_client_info));

            dialog_info.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_info.dismiss();
                }
            });
            img_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_info.dismiss();
                }
            });

        } catch (Exception ex) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_New_Workout", "CATCH INFO:" + ex.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * When online, clears the chips and the shared client list and then starts the client fetch.
     * The list stays empty until get_myclients_data finishes, so choosing a client before then
     * shows the no-client alert.
     */
    public void Body() {
        try {
            if (uf.chkinternet()) {
                client_block_add_outer.removeAllViews();
                WebService.client_model.clear();
                new get_myclients_data().execute();
            } else {
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }
            // Runs right after the clear, so at this point it removes no flags; it only empties
            // the chip area again, or shows the offline alert.
            add_client();

            deadline_info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_info();
                }
            });

            //Function to select the client for single view
            img_select_new_client_single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // One-on-one allows a single client: if any flag is already "1", the
                        // dialog is refused. Example: one client checked gives some_added_1 = 1,
                        // so the error alert is shown.
                        int some_added_1 = 0;
                        for (int i = 0; i < WebService.client_model.size(); i++) {
                            if (WebService.client_model.get(i).is_check().equals("1"))
                                some_added_1 += 1;
                        }
                        if (some_added_1 >= 1)
                            ah.alert(sh.get_string(R.string.str_new_client_can_not_add_error));
                        else {
                            dialog_client();
                        }
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "CATCH 5:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            //Function to select the client for txt box
            txt_choose_client.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int some_added_2 = 0;
                        for (int i = 0; i < WebService.client_model.size(); i++) {
                            if (WebService.client_model.get(i).is_check().equals("1"))
                                some_added_2 += 1;
                        }
                        if (some_added_2 >= 1)
                            ah.alert(sh.get_string(R.string.str_new_client_can_not_add_error));
                        else
                            dialog_client();
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "TXT CHOOSE CLIENT CATCH 5:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            //Function for add new client from image for group view
            img_add_new_client_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Group mode first needs min to be no greater than max, then refuses new
                        // clients once the checked count reaches max. Example: min at position 2
                        // ("3") and max at position 1 ("2") gives the min/max error. With max "5"
                        // and five clients checked, the add error is shown.
                        if (Integer.parseInt("" + value.get(min_sel_pos)) <= Integer.parseInt("" + value.get(max_sel_pos))) {
                            int some_added = 0;
                            for (int i = 0; i < WebService.client_model.size(); i++) {
                                if (WebService.client_model.get(i).is_check().equals("1"))
                                    some_added += 1;
                            }
                            if (some_added >= (Integer.parseInt("" + value.get(max_sel_pos))))
                                ah.alert(sh.get_string(R.string.str_new_client_can_not_add_error));
                            else {
                                dialog_client();
                            }
                        } else {
                            ah.alert(sh.get_string(R.string.str_new_client_min_max_error));
                        }
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "CATCH 6:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            //Function for add new client from txt box for group view
            txt_add_new_client.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same rule as the image button above: min must not exceed max, and the
                        // checked count must stay under max.
                        if (Integer.parseInt("" + value.get(min_sel_pos)) <= Integer.parseInt("" + value.get(max_sel_pos))) {
                            int some_added = 0;
                            for (int i = 0; i < WebService.client_model.size(); i++) {
                                if (WebService.client_model.get(i).is_check().equals("1"))
                                    some_added += 1;
                            }
                            if (some_added >= (Integer.parseInt("" + value.get(max_sel_pos))))
                                ah.alert(sh.get_string(R.string.str_new_client_can_not_add_error));
                            else {
                                dialog_client();
                            }
                        } else {
                            ah.alert(sh.get_string(R.string.str_new_client_min_max_error));
                        }
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "ADD NEW CLIENT GROUP CATCH 6:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            //Function to set the date
            txt_workout_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog writes the chosen date into this field and into the static
                        // date fields used when the request is built.
                        date_dialog_workout(txt_workout_date);
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "CATCH 7:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            //Function to set the Time
            txt_workout_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        time_dialog_workout(txt_workout_time);
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "CATCH 8:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            //Function to open the image source chooser
            img_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The timestamp pattern uses the 12-hour clock (hh) down to seconds. Each
                        // time the chooser opens, the local image gets a new name, which the
                        // camera, the crop save and the upload all use afterwards.
                        str_fix_photo_name = new SimpleDateFormat("ddMMyyyyhhmmss").format(new Date());
                        str_fix_photo_name = str_fix_photo_name + ".png";
                        selectImage();
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "CATCH 9:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            // To display image choosing dialog from the displayed photo
            profile_banner_display_photo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        str_fix_photo_name = new SimpleDateFormat("ddMMyyyyhhmmss").format(new Date());
                        str_fix_photo_name = str_fix_photo_name + ".png";
                        selectImage();
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "CATCH 9.1:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            //Function to open the default workout image screen
            lbl_default_img_here.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the default-image screen directly and skips the chooser; its
                        // result is handled under REQUEST_DUMMY_IMAGE in onActivityResult.
                        userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_default_workout_image);
                        global_image_name = "";
                        intent = new Intent(mContext, Screen_New_Workout_Default_Image.class);
                        startActivityForResult(intent, (REQUEST_DUMMY_IMAGE));
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "CATCH 10:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            //Function to get location from the Google places
            txt_workout_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String countryCodeValue = tm.getNetworkCountryIso();
                        // Opens place autocomplete in full screen. onActivityResult fills
                        // place_Id, the address and the coordinates when the result is OK.
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(Screen_New_Workout.this);
                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);


                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "CATCH 11:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            //Function for RadioGroup of one to one and one to many
            radio_workout_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    try {
                        // Switching to one-on-one resets the min, max and deadline spinners to
                        // position 0 by giving them new adapters, so hidden group values start
                        // again from "1". Switching to group only swaps the visible blocks and
                        // leaves the spinners as they are.
                        if (checkedId == R.id.radio_one_on_one) {
                            add_client();
                            workout_type_option = 0;
                            max_sel_pos = 0;
                            adapter = new AdapterMinMax(mContext, id, value);
                            max_spinner.setAdapter(adapter);

                            min_sel_pos = 0;
                            adapter = new AdapterMinMax(mContext, id, value);
                            min_spinner.setAdapter(adapter);

                            deadline_sel_pos = 0;
                            adapter_deadline = new AdapterMinMax(mContext, deadline_id, deadline_value);
                            deadline_spinner.setAdapter(adapter_deadline);

                            one_on_one_block.setVisibility(View.VISIBLE);
                            group_work_out_block.setVisibility(View.GONE);
                            radio_one_on_one.setTextColor(mContext.getResources().getColor(R.color.white));
                            radio_group.setTextColor(mContext.getResources().getColor(R.color.radio_unselect));

                        } else if (checkedId == R.id.radio_group) {
                            add_client();
                            workout_type_option = 1;
                            one_on_one_block.setVisibility(View.GONE);
                            group_work_out_block.setVisibility(View.VISIBLE);
                            radio_group.setTextColor(mContext.getResources().getColor(R.color.white));
                            radio_one_on_one.setTextColor(mContext.getResources().getColor(R.color.radio_unselect));
                        }

                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "CATCH 12:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            // Function set the color for Header for scrolling
            outer_scroll_newworkout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        // The header becomes opaque as the page scrolls: alpha = 255 × scrollY /
                        // view height, capped at 1. Example: height 1000 and scrollY 250 give
                        // 0.25, so alpha is (int) 63.75 = 63. Scrolling one full view height or
                        // more gives 255.
                        float effectiveOffset = (v.getScrollY() / (float) (v.getHeight()));
                        if (effectiveOffset > 1) {
                            effectiveOffset = 1;
                        }
                        header.setBackgroundColor(Color.argb((int) (255 * effectiveOffset), 0, 1, 2));

                    } catch (Exception ex) {
                        // Unlike the other handlers, this one shows the error in a dialog and does
                        // not report it.
                        ah.Show_Alert_Dialog("" + ex.getMessage());
                    }
                }
            });

            //Function for the repeat weekly need to display
            txt_workout_repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag holds the state: "1" means repeat is off now, so a click turns
                        // it on and shows the week spinner; "0" turns it off again. A null tag
                        // throws, and the click ends in the catch.
                        if (txt_workout_repeat.getTag().equals("1")) { //set repeat
                            repeat_status = 1;
                            txt_workout_repeat.setTag("0");
                            txt_workout_repeat.setText(sh.get_string(R.string.str_new_workout_repeat));
                            repeat_week_block_outer.setVisibility(View.VISIBLE);
                        } else { //does not repeat
                            repeat_status = 0;
                            txt_workout_repeat.setTag("1");
                            txt_workout_repeat.setText(sh.get_string(R.string.str_new_workout_does_not_repeat));
                            repeat_week_block_outer.setVisibility(View.GONE);
                        }

                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "CATCH 13:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            //Function to store list of value for Min spinner
            id.clear();
            value.clear();
            for (int i = 1; i <= 99; i++) {
                id.add("" + i);
                value.add("" + i);
            }
            adapter = new AdapterMinMax(mContext, id, value);
            min_spinner.setAdapter(adapter);
            min_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores only the index; readers map it through value, so position 4 means
                    // "5".
                    min_sel_pos = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //Function to store list of value for Max spinner
            id.clear();
            value.clear();
            for (int i = 1; i <= 99; i++) {
                id.add("" + i);
                value.add("" + i);
            }
            adapter = new AdapterMinMax(mContext, id, value);
            max_spinner.setAdapter(adapter);
            max_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    max_sel_pos = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //Function to store list of value for deadline spinner
            deadline_id.clear();
            deadline_value.clear();
            // The deadline choices are the strings "1" to "72"; the chosen one is sent as deadline
            // only in group mode.
            for (int i = 1; i <= 72; i++) {
                deadline_id.add("" + i);
                deadline_value.add("" + i);
            }
            adapter_deadline = new AdapterMinMax(mContext, deadline_id, deadline_value);
            deadline_spinner.setAdapter(adapter_deadline);
            deadline_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    deadline_sel_pos = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //Function to store list of value for week spinner
            week_id.clear();
            week_value.clear();
            // Week counts run from "1" to "100"; sel_week_pos picks the num_weeks value sent when
            // repeat is on.
            for (int i = 1; i <= 100; i++) {
                week_id.add("" + i);
                week_value.add("" + i);
            }
            adapter_week = new AdapterMinMax(mContext, week_id, week_value);
            week_spinner.setAdapter(adapter_week);
            week_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    sel_week_pos = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //Main button to add the new workout all data set in AddWorkout Service
            btn_create_new_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checks run in this order: title, date, time, then the client rules for
                        // the chosen mode. The first failure shows its alert and stops the submit.
                        if (sh.check_blank_data("" + txt_workout_title.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_new_workout_title_blank_error));
                        } else if (sh.check_blank_data("" + txt_workout_date.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_new_workout_date_blank_error));

                        } else if (sh.check_blank_data("" + txt_workout_time.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_new_workout_time_blank_error));
                        } else if (workout_type_option == 0) { //If one to one selected to add the One on one workout
                            // The loop keeps the last checked id. The add guards allow only one
                            // client in this mode, so that is the single client. With none
                            // checked, client_id stays empty and the alert is shown.
                            client_id = "";
                            for (int i = 0; i < WebService.client_model.size(); i++) {
                                if (WebService.client_model.get(i).is_check().equals("1")) {
                                    client_id = WebService.client_model.get(i).id();
                                }
                            }
                            if (client_id.length() > 0) {
                                if (uf.chkinternet())
                                    new perform_add_workout().execute();
                                else
                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                            } else {
                                ah.alert("" + sh.get_string(R.string.str_new_client_add_atleast_one_error));
                            }
                        } else if (workout_type_option == 1) { //If one to many selected to add the One on many workout
                            // Joins the checked ids and cuts the trailing comma. Example: ids 4
                            // and 9 give "4,9," and then "4,9". Unlike one-on-one, this branch
                            // submits even when no client is checked, with an empty client_ids.
                            client_cnt = 0;
                            client_id = "";
                            for (int i = 0; i < WebService.client_model.size(); i++) {
                                if (WebService.client_model.get(i).is_check().equals("1")) {
                                    client_id += WebService.client_model.get(i).id() + ",";
                                    client_cnt += 1;
                                }
                            }
                            if (client_id.length() > 0) {
                                client_id = client_id.substring(0, (client_id.length() - 1));
                            }
                            if (uf.chkinternet())
                                new perform_add_workout().execute();
                            else
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_New_Workout", "CATCH 14:" + ex.getMessage(), dh.get_details());
                    }
                }
            });
        } catch (Exception ex) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_New_Workout", "CATCH 15:" + ex.getMessage(), dh.get_details());
            }
        }
    }

    //Function Dialog to display the list of client for future workout
    public void dialog_client() {
        // Lists only the clients whose flag is "0", so a chosen client cannot be picked twice. The
        // dialog is the full screen width and the full height minus 100 pixels.
        try {
            dialog_client = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_client.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_client.setContentView(R.layout.dialog_add_client);
            dialog_client.setCanceledOnTouchOutside(true);
            dialog_client.setCancelable(true);
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            int height = mContext.getResources().getDisplayMetrics().heightPixels - 100;
            dialog_client.getWindow().setLayout(width, height);

            add_client_block = (LinearLayout) dialog_client.findViewById(R.id.add_client_block);

            try {
                add_client_block.removeAllViews();
                for (int i = 0; i < WebService.client_model.size(); i++) {
                    if (WebService.client_model.get(i).is_check().equals("0")) {
                        LayoutInflater itemView_client = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        itemview_client = itemView_client.inflate(R.layout.dialog_add_client_item_design, null, false);
                        // Each row is tagged with its client id, so the row can be found by tag.
                        itemview_client.setTag("item_client" + WebService.client_model.get(i).id());

                        final TextView lbl_title = (TextView) itemview_client.findViewById(R.id.txt_name);
                        final ImageView img_profile = (ImageView) itemview_client.findViewById(R.id.img_profile);
                        View client_line = itemview_client.findViewById(R.id.client_line);

                        // The divider is hidden only on the row for the last entry of
                        // client_model. If that client is already checked, every shown row keeps
                        // its divider.
                        if (i == (WebService.client_model.size() - 1)) {
                            client_line.setVisibility(View.GONE);
                        } else {
                            client_line.setVisibility(View.VISIBLE);
                        }

                        lbl_title.setText(WebService.client_model.get(i).first_name() + " " + WebService.client_model.get(i).last_name());

                        Glide.with(mContext).load(WebService.client_model.get(i).img_profile()).skipMemoryCache(true).placeholder(R.drawable.ic_profile_default).bitmapTransform(new CircleTransform(mContext, "#FFFFFF")).into(img_profile);

                        // Copies the loop index, because the click handler runs later and needs
                        // the index of its own row.
                        final int pos = i;

                        itemview_client.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Selecting a row closes the dialog, marks that client as chosen
                                // and redraws the whole chip list from the flags.
                                dialog_client.dismiss();
                                WebService.client_model.get(pos).is_check("1");
                                display_client_added();
                            }
                        });
                        add_client_block.addView(itemview_client);
                    }
                }
            } catch (Exception ex) {
                if (WebService.error_report) {
                    eh.new add_error_report().execute("Screen_New_Workout", "CATCH 16:" + ex.getMessage(), dh.get_details());
                }
            }
            // Shows the dialog whenever the list has entries, even if every client is already
            // checked and the list is empty; only a completely empty client list gives the
            // no-client alert.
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

        } catch (Exception ex) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_New_Workout", "CATCH 17:" + ex.getMessage(), dh.get_details());
            }
        }
    }

    //Function to display the client that is currently added
    public void display_client_added() {
        try {
            // Rebuilds the chips from scratch for each client flagged "1", so the order follows
            // client_model and not the order in which clients were picked.
            client_block_add_outer.removeAllViews();
            for (int i = 0; i < WebService.client_model.size(); i++) {
                if (WebService.client_model.get(i).is_check().equals("1")) {
                    LayoutInflater itemView_client = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    itemview_client_outer = itemView_client.inflate(R.layout.add_client_item_design, null, false);
                    itemview_client_outer.setTag("item_client_id" + WebService.client_model.get(i).id());

                    final TextView txt_name = (TextView) itemview_client_outer.findViewById(R.id.txt_name);
                    final ImageView img_profile = (ImageView) itemview_client_outer.findViewById(R.id.img_profile);
                    final ImageView img_delete_client = (ImageView) itemview_client_outer.findViewById(R.id.img_delete_client);

                    txt_name.setText(WebService.client_model.get(i).first_name() + " " + WebService.client_model.get(i).last_name());
                    Glide.with(mContext).load(WebService.client_model.get(i).img_profile()).skipMemoryCache(true).placeholder(R.drawable.ic_profile_default).bitmapTransform(new CircleTransform(mContext, "#FFFFFF")).into(img_profile);

                    // The model index captured for the delete handler, which clears this client's
                    // flag after the confirm dialog.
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
                                        WebService.client_model.get(position).is_check("0");

                                        // The chip is found by its tag rather than by position,
                                        // because its place in the layout does not match its index
                                        // in client_model.
                                        View viewToRemove = client_block_add_outer.findViewWithTag("item_client_id" + WebService.client_model.get(position).id());
                                        if (viewToRemove != null)
                                            client_block_add_outer.removeView(viewToRemove);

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

                            } catch (Exception ex) {
                                if (WebService.error_report)
                                    eh.new add_error_report().execute("Screen_New_Workout", "CATCH 18:" + ex.getMessage(), dh.get_details());
                            }
                        }
                    });
                    client_block_add_outer.addView(itemview_client_outer);
                }
            }
        } catch (Exception ex) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_New_Workout", "CATCH 19:" + ex.getMessage(), dh.get_details());
        }
    }

    /* Camera functionality */
    private void selectImage() {
        // The options are matched by their display text, so the comparisons below must use the
        // same string resources as this array.
        final CharSequence[] items = {mContext.getResources().getString(R.string.photo_dialog_camera), mContext.getResources().getString(R.string.photo_dialog_gallery), mContext.getResources().getString(R.string.photo_dialog_default_workout_image), mContext.getResources().getString(R.string.photo_dialog_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.photo_dialog_title));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Camera and gallery need both camera and storage access. When either is missing,
                // the permission request is sent and the user has to choose the option again,
                // because the permission callback does not reopen the chooser. The default-image
                // option needs no permission.
                boolean result = CheckingPermissionIsEnabledOrNot();
                if (items[which].equals(mContext.getResources().getString(R.string.photo_dialog_camera))) {
                    userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_camera);
                    if (result) {
                        global_image_name = "";
                        captureImage();
                    } else {
                        RequestMultiplePermission();
                    }
                } else if (items[which].equals(mContext.getResources().getString(R.string.photo_dialog_gallery))) {
                    userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_gallery);
                    if (result) {
                        global_image_name = "";
                        galleryIntent();
                    } else {
                        RequestMultiplePermission();
                    }
                } else if (items[which].equals(mContext.getResources().getString(R.string.photo_dialog_default_workout_image))) {
                    userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_default_workout_image);
                    global_image_name = "";
                    intent = new Intent(mContext, Screen_New_Workout_Default_Image.class);
                    startActivityForResult(intent, REQUEST_DUMMY_IMAGE);
                } else if (items[which].equals(mContext.getResources().getString(R.string.photo_dialog_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the system picker for any image type; the chosen Uri comes back under
     * REQUEST_PATH_GALLERY.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, REQUEST_PATH_GALLERY);
    }

    /**
     * Points the camera app at a file named str_fix_photo_name in
     * WebService.LOCAL_WORKOUT_IMAGE_URL; onActivityResult reads the file back through
     * fileUri.getPath().
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
        startActivityForResult(intent, REQUEST_PATH);
    }

    /**
     * Kept across recreation by onSaveInstanceState and onCreate, because the camera result
     * arrives with only the result code.
     */
    private Uri fileUri;
    /**
     * Static path of the most recent image. save_image_data loads it for display, and the camera,
     * gallery and crop steps overwrite it.
     */
    static String global_image_name = "";

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning the output file for a captured image
     */
    @SuppressLint("NewApi")
    private static File getOutputMediaFile(int type) {
        // Only MEDIA_TYPE_IMAGE gives a file; any other type returns null. As a side effect, it
        // records the same full path in global_image_name.
        File mediaFile = null;
        File mediaStorageDir = new File(WebService.LOCAL_WORKOUT_IMAGE_URL);
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + str_fix_photo_name);
            global_image_name = mediaStorageDir.getPath() + File.separator + str_fix_photo_name;
        }
        return mediaFile;
    }

    /**
     * Indexed by the 0-based month from DatePicker.
     */
    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Static state shared by the dialogs and the upload: fmonth_workout is 1-based, fhour and fmin
     * hold the 12-hour display values, and fhour_24 and fmin_24 hold the picker's 24-hour values
     * that perform_add_workout sends.
     */
    public static int fday_workout, fmonth_workout, fyear_workout, fhour, fmin, fhour_24, fmin_24;
    String fformat;

    //Function to display the dialog to handle date for workout
    public void date_dialog_workout(final TextView txt_date1) {
        try {
            final Dialog dialog1 = new Dialog(mContext, R.style.DialogDateTheme);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.dialog_date);
            dialog1.setCancelable(true);
            dialog1.setCanceledOnTouchOutside(true);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The dialog is 100 pixels narrower and 160 pixels shorter than the display.
            int width = size.x - 100;
            int height = size.y - 160;
            dialog1.getWindow().setLayout(width, height);

            final DatePicker dp = (DatePicker) dialog1.findViewById(R.id.datePicker1);

            TextView btncanceldate = (TextView) dialog1.findViewById(R.id.btncanceldate);
            TextView btnsavedate = (TextView) dialog1.findViewById(R.id.btnsavedate);

            btncanceldate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });

            dialog1.show();

            // Sets the current time as the minimum, so past days cannot be picked.
            dp.setMinDate(dth.getCurrentMillisecond());

            // Reopens on the saved date; 1 is subtracted because DatePicker months start at 0
            // while fmonth_workout starts at 1.
            if (!sh.check_blank_data(str_date_workout)) {
                dp.updateDate(fyear_workout, fmonth_workout - 1, fday_workout);
            }

            btnsavedate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog1.cancel();
                    fday_workout = dp.getDayOfMonth();
                    fmonth_workout = (dp.getMonth() + 1);
                    String fmon1 = MONTHS[dp.getMonth()];
                    fyear_workout = dp.getYear();

                    Date_Helper dth = new Date_Helper();
                    // The deprecated Date constructor counts years from 1900, so d has a year 1900
                    // too high. Formatting with "yy" keeps only the last two digits, and an offset
                    // of 1900 leaves those unchanged. Date_Helper then reformats that text to
                    // MM/dd/yyyy for the field.
                    Date d = new Date(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());

                    SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yy");
                    txt_date1.setText(Date_Helper.FormateDateFromString("MM/dd/yy", "MM/dd/yyyy", dateFormatter.format(d)));
                    // Setting this marks the date as chosen, so the next dialog opens on it.
                    str_date_workout = dateFormatter.format(d);
                }
            });

        } catch (Exception ex) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_New_Workout", "CATCH 21:" + ex.getMessage(), dh.get_details());
        }
    }

    //Function to display the dialog to handle Time for workout
    public void time_dialog_workout(final TextView txt_time1) {
        try {
            final Dialog dialog1 = new Dialog(mContext, R.style.DialogTimeTheme);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.dialog_time);
            dialog1.setCancelable(true);
            dialog1.setCanceledOnTouchOutside(true);

            Display display_t = getWindowManager().getDefaultDisplay();
            Point size_t = new Point();
            display_t.getSize(size_t);
            int width = size_t.x;
            int height = size_t.y;

            dialog1.getWindow().setLayout(width, height);
            final TimePicker tp = (TimePicker) dialog1.findViewById(R.id.timePicker1);

            TextView btncanceldate = (TextView) dialog1.findViewById(R.id.btncanceltime);
            TextView btnsavedate = (TextView) dialog1.findViewById(R.id.btnsavetime);
            // User language "2" gets a 24-hour picker; any other value gets 12-hour mode.
            if (WebService.user_language_name.equals("2"))
                tp.setIs24HourView(true);
            else
                tp.setIs24HourView(false);

            btncanceldate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });

            dialog1.show();

            // Reopens on the stored 24-hour time once a time has been saved.
            if (!sh.check_blank_data(str_time_workout)) {
                tp.setCurrentHour(fhour_24);
                tp.setCurrentMinute(fmin_24);
            }

            btnsavedate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.cancel();

                    fhour = tp.getCurrentHour();
                    fmin = tp.getCurrentMinute();

                    fhour_24 = tp.getCurrentHour();
                    fmin_24 = tp.getCurrentMinute();

                    // Converts the 24-hour value to 12-hour form: 0 becomes 12 AM, 12 stays 12 PM,
                    // 13 to 23 lose 12 and become PM, and 1 to 11 are AM. Example: 15:05 gives
                    // fhour 3 and "PM".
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

                    // str_time_workout always holds the 12-hour text and marks the time as set;
                    // the field shows 24-hour text only for language "2".
                    str_time_workout = (sh.get_2_point("" + fhour) + ":" + sh.get_2_point("" + fmin) + " " + fformat);

                    if (WebService.user_language_name.equals("2"))
                        txt_time1.setText((sh.get_2_point("" + fhour_24) + ":" + sh.get_2_point("" + fmin_24)));
                    else
                        txt_time1.setText((sh.get_2_point("" + fhour) + ":" + sh.get_2_point("" + fmin) + " " + fformat));
                }
            });

        } catch (Exception ex) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_New_Workout", "CATCH 22:" + ex.getMessage(), dh.get_details());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A place is stored only when online. Its id, address and coordinates replace any values
        // taken from the location fix, and the non-empty place_Id stops the listener from
        // overwriting them later. An error result is only logged.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.i(TAG, "Place: " + place.getName());
                LatLng latlong = place.getLatLng();
                if (uf.chkinternet()) {
                    place_Id = "";
                    place_Id = place.getId();
                    place_name = "" + place.getAddress();
                    place_latitude = 0.0;
                    place_longitude = 0.0;
                    place_latitude = Double.parseDouble("" + latlong.latitude);
                    place_longitude = Double.parseDouble("" + latlong.longitude);
                    txt_workout_location.setText(place.getAddress());

                } else {
                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                }

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i(TAG, status.getStatusMessage());
            }
        }
        if (requestCode == REQUEST_PATH) {
            if (resultCode == RESULT_OK) {
                img_cnt += 1;
                // Reads the photo from the path prepared in captureImage, then sends it to the
                // crop screen with a fixed 3:2 aspect ratio, a requested size of 300 by 200, and
                // flipping and rotation turned off.
                imagePath = fileUri.getPath();
                wish_image_type = "custom";
                CropImage.activity(Uri.fromFile(new File(imagePath))).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(3, 2).setRequestedSize(300, 200).setFixAspectRatio(true)
                        .setOutputCompressQuality(90)
                        .setOutputCompressQuality(95)
                        .setAllowFlipping(false)
                        .setAllowRotation(false)
                        .start(this);

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(mContext, "User cancelled image capture", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "Sorry! Failed to capture image", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_PATH_GALLERY) {
            if (resultCode == RESULT_OK) {
                try {
                    img_cnt += 1;
                    Uri selectedImageUri = data.getData();
                    // The gallery image goes through the same crop setup as the camera image. Any
                    // exception here is swallowed, so a failed pick changes nothing on screen.
                    CropImage.activity(selectedImageUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(3, 2).setRequestedSize(300, 200).setFixAspectRatio(true)
                            .setOutputCompressQuality(95)
                            .setAllowFlipping(false)
                            .setAllowRotation(false)
                            .start(this);
                    // A temporary path; it is replaced when the crop result arrives.
                    global_image_name = getRealPathFromURI("" + selectedImageUri);
                } catch (Exception ex) {
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(mContext, "User cancelled image capture", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "Sorry! Failed to capture image", Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                // A default image counts only if its URL is non-blank. Clearing wish_image_type
                // makes the upload send dummy_wish_image_name and no file.
                if (requestCode == REQUEST_DUMMY_IMAGE && resultCode == RESULT_OK) {
                    if (!sh.check_blank_data(data.getStringExtra("dummy_image_url"))) {
                        img_cnt += 1;
                        wish_image_type = "";
                        dummy_wish_image_url = data.getStringExtra("dummy_image_url");
                        dummy_wish_image_name = data.getStringExtra("dummy_image_name");

                        // The size is read on a plain thread because opening a URL connection on
                        // the main thread is not allowed; any failure leaves imageSize as it was.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    URLConnection connection = new URL(dummy_wish_image_url).openConnection();
                                    connection.connect();
                                    imageSize = connection.getContentLength();
                                } catch (Exception ex) {
                                }
                            }
                        }).start();

                        profile_banner_select_photo.setVisibility(View.GONE);
                        profile_banner_display_photo_block.setVisibility(View.VISIBLE);
                        // Disk and memory caches are skipped, so the picked URL is always loaded
                        // fresh into the banner.
                        Glide.with(mContext).load(data.getStringExtra("dummy_image_url")).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.ic_demo_placeholder_two).into(img_profile_back_overlay);
                    }
                }
            } catch (Exception ex) {
            }
        }
        //CROP
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    Bitmap thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    // Saves the cropped bitmap under str_fix_photo_name in
                    // WebService.LOCAL_WORKOUT_IMAGE_URL, the exact path perform_add_workout reads
                    // when wish_image_type is "custom".
                    bh.saveBitmap(thumbnail, str_fix_photo_name, WebService.LOCAL_WORKOUT_IMAGE_URL);
                    wish_image_type = "custom";

                    global_image_name = getRealPathFromURI("" + resultUri);

                    // Takes the part after the last slash; example: "/a/b/c.jpg" gives "c.jpg".
                    // Any exception in this block is swallowed.
                    String str_file = global_image_name.substring((global_image_name.lastIndexOf("/") + 1), global_image_name.length());
                    save_image_data(str_file);
                } catch (Exception ex) {

                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Swaps the empty image block for the display block and loads global_image_name as a bitmap.
     * Caching is off because a reused path may now hold a different picture.
     */
    public void save_image_data(String for_img) {
        File img_download_dir = new File(WebService.LOCAL_WORKOUT_IMAGE_URL);
        profile_banner_select_photo.setVisibility(View.GONE);
        profile_banner_display_photo_block.setVisibility(View.VISIBLE);

        Glide.with(mContext).load(global_image_name).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.ic_demo_placeholder_two).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                img_profile_back_overlay.setImageBitmap(resource);
            }
        });
    }

    public String getFilename() {
        return global_image_name;
    }

    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }

    /* END OF CAMERA FUNCTIONALITY*/



    /* Function to perform action of add work out WebService */
    private class perform_add_workout extends AsyncTask<Void, Integer, String> implements UploadProgressListener {
        /**
         * strStatusID and strError are filled from the server reply; strException collects the
         * messages of the IO failures caught below.
         */
        String msg = "", strStatusID = "0", strError = "", strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the upload starts and closed in onPostExecute, whatever the result.
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
                HttpPost httpPost = new HttpPost(WebService.BASE_URL);

                CustomMultiPartEntity reqEntity = new CustomMultiPartEntity();
                reqEntity.setUploadProgressListener(this);

                reqEntity.addPart("action", sh.getMultiplePartParam("AddWorkout"));

                reqEntity.addPart("uid", sh.getMultiplePartParam(WebService.user_id));
                reqEntity.addPart("token", sh.getMultiplePartParam(WebService.user_token));
                reqEntity.addPart("title", sh.getMultiplePartParam("" + txt_workout_title.getText().toString()));
                reqEntity.addPart("workout_type", sh.getMultiplePartParam("" + txt_workout_type.getText().toString()));
                // The field text MM/dd/yyyy is converted to yyyy-MM-dd. The time comes from the
                // 24-hour statics with ":00" added, so 15 and 5 give "15:05:00" once get_2_point
                // formats each part.
                reqEntity.addPart("date", sh.getMultiplePartParam(Date_Helper.FormateDateFromString("MM/dd/yyyy", "yyyy-MM-dd", txt_workout_date.getText().toString())));
                reqEntity.addPart("time", sh.getMultiplePartParam((sh.get_2_point("" + fhour_24) + ":" + sh.get_2_point("" + fmin_24)) + ":00"));
                reqEntity.addPart("location", sh.getMultiplePartParam("" + txt_workout_location.getText().toString()));
                reqEntity.addPart("location_place_id", sh.getMultiplePartParam(place_Id));
                reqEntity.addPart("location_lat", sh.getMultiplePartParam("" + place_latitude));
                reqEntity.addPart("location_lng", sh.getMultiplePartParam("" + place_longitude));
                reqEntity.addPart("is_repeat", sh.getMultiplePartParam("" + repeat_status));

                if (repeat_status == 1) {
                    // Example: sel_week_pos 3 sends "4". When repeat is off, num_weeks is sent as
                    // an empty part.
                    reqEntity.addPart("num_weeks", sh.getMultiplePartParam("" + week_value.get(sel_week_pos)));
                } else {
                    reqEntity.addPart("num_weeks", sh.getMultiplePartParam(""));
                }


                if (workout_type_option == 1)
                    reqEntity.addPart("work_group_type", sh.getMultiplePartParam("G"));
                else
                    reqEntity.addPart("work_group_type", sh.getMultiplePartParam("O"));


                // Min, max and deadline are sent only for group workouts; one-on-one sends the
                // three parts empty.
                if (workout_type_option == 1) {
                    reqEntity.addPart("min_people", sh.getMultiplePartParam("" + value.get(min_sel_pos).toString()));
                    reqEntity.addPart("max_people", sh.getMultiplePartParam("" + value.get(max_sel_pos).toString()));
                    reqEntity.addPart("deadline", sh.getMultiplePartParam("" + deadline_value.get(deadline_sel_pos).toString()));
                } else {
                    reqEntity.addPart("min_people", sh.getMultiplePartParam(""));
                    reqEntity.addPart("max_people", sh.getMultiplePartParam(""));
                    reqEntity.addPart("deadline", sh.getMultiplePartParam(""));
                }

                reqEntity.addPart("client_ids", sh.getMultiplePartParam("" + client_id));

                // A custom image is sent as the bytes of the local file under workout_image, with
                // an empty custom_image. Otherwise only the default image name goes out, and
                // workout_image is empty.
                if (wish_image_type.equals("custom")) {
                    InputStream inputStream = new FileInputStream(new File(WebService.LOCAL_WORKOUT_IMAGE_URL + str_fix_photo_name));
                    imageSize = getFileSize(WebService.LOCAL_WORKOUT_IMAGE_URL + str_fix_photo_name);
                    byte[] data = convertToByteArray(inputStream);
                    reqEntity.addPart("workout_image", new ByteArrayBody(data, str_fix_photo_name));

                    reqEntity.addPart("custom_image", sh.getMultiplePartParam(""));
                } else {
                    reqEntity.addPart("custom_image", sh.getMultiplePartParam("" + dummy_wish_image_name));

                    reqEntity.addPart("workout_image", sh.getMultiplePartParam(""));
                }

                httpPost.setEntity(reqEntity);
                httpPost.setEntity(reqEntity);
                HttpResponse response = httpClient.execute(httpPost);
                stringResponse = EntityUtils.toString(response.getEntity());
                HttpEntity resEntity = response.getEntity();
                Log.d("data from server", stringResponse);

                if (resEntity != null) {
                    Log.i("RESPONSE", stringResponse);
                    // The reply is parsed on the UI thread. The post happens before doInBackground
                    // returns, so it is queued ahead of onPostExecute, which reads strStatusID and
                    // strError. JSON errors end up in strException.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                msg += stringResponse;
                                JSONObject jb = new JSONObject(stringResponse);
                                strStatusID = jb.getString("status");
                                strError = jb.getString("msg");
                            } catch (Exception ex) {
                                strException = "" + ex.getMessage();
                            }
                        }
                    });

                }
            } catch (FileNotFoundException e) {
                strException = "" + e.getMessage();
            } catch (ClientProtocolException e) {
                strException = "" + e.getMessage();
            } catch (IOException e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }

        /**
         * Returns the size in whole kilobytes by integer division; example: 1500 bytes gives 1. A
         * missing file has length 0, so it gives 0.
         */
        public long getFileSize(final String file) {
            long a = 0;
            try {
                File f = new File(file);
                a = f.length();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            a = a / 1024;
            return a;
        }

        /**
         * Reads one byte at a time until read returns -1 and returns everything read.
         */
        private byte[] convertToByteArray(InputStream inputStream) throws IOException {

            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int len = 0;
            while ((len = inputStream.read()) > -1) {
                byteBuffer.write(len);
            }
            byteBuffer.flush();

            return byteBuffer.toByteArray();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String strException) {
            ah.Close_Custom_Progress_Dialog();
            // An error is reported only when strException is non-blank, and the report includes
            // the raw server reply.
            if (WebService.error_report) {
                if (!sh.check_blank_data(strException))
                    eh.new add_error_report().execute("Screen_New_Workout", "CATCH 23:" + strException + "@" + stringResponse, dh.get_details());
            }

            // Always shows the server message, which is empty when no reply was parsed. Status "1"
            // resets the image fields, sets from_cal_to_home, opens the calendar screen and closes
            // this one.
            ah.alert(strError);
            if (strStatusID.equals("1")) {
                imageName = "";
                imagePath = "";
                imageSize = 0;
                WebService.from_cal_to_home = true;

                intent = new Intent(mContext, Screen_Workout_Calendar.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void transferred(long num) {

        }
    }

    // Function to perform get My client service
    class get_myclients_data extends AsyncTask<String, String, String> {
        /**
         * resultServer keeps the raw reply so that an error report can include it.
         */
        String resultServer = "", strException = "", strStatusID = "0", strError = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("action", "GetMyClients"));
            nameValuePair.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePair.add(new BasicNameValuePair("token", "" + WebService.user_token));
            // Sends a GetMyClients request with the user's id and token through jh.
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, nameValuePair);
            try {
                JSONObject jb = new JSONObject(resultServer);
                strStatusID = jb.getString("status");
                strError = jb.getString("msg");
                if (strStatusID.equals("1")) {
                    // The "data" value is read as a string and parsed again; getString returns the
                    // text of a nested object, so this works whether data is an object or a JSON
                    // string. Each user_list entry becomes a ModelClient with its flag set to "0".
                    JSONObject objdata = new JSONObject(jb.getString("data"));
                    JSONArray jsonarray = new JSONArray(objdata.getString("user_list"));
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject obj = jsonarray.getJSONObject(i);

                        ModelClient cm = new ModelClient();
                        cm.id(obj.getString("client_id"));
                        cm.img_profile(obj.getString("profile_image"));
                        cm.first_name(obj.getString("fname"));
                        cm.last_name(obj.getString("lname"));
                        cm.is_check("0");
                        client_listing.add_clients_lst(cm);
                    }
                }
            } catch (Exception ex) {
                strException = "Catch:" + ex.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strException) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(strException))
                    eh.new add_error_report().execute("Screen_New_Workout", "CATCH 4:" + strException + "@" + resultServer, dh.get_details());
            }
            // The shared list is replaced only here, after the progress dialog closes. Until then,
            // the client dialogs see the list that Body cleared.
            WebService.client_model = client_listing.get_clients_lst();
        }
    }

    /**
     * Raw body of the AddWorkout reply, shared between the background call, the UI-thread parse
     * and the error report.
     */
    String stringResponse;

    /*Location permission */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 2;

    /**
     * Checks fine location only; enable_location accepts either fine or coarse.
     */
    private boolean checkPermission_location() {
        int result = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission_location() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE_LOCATION);
    }

    /**
     * Records the first network location in WebService.my_latitude and my_longitude, and as the
     * workout's place while none is picked. cnt keeps
     * later updates from overwriting it.
     */
    public void enable_location() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Define a listener that responds to location updates
        locationListener = new LocationListener() {

            // Only the first fix is used: cnt becomes 1 on that call, and every later update skips
            // the block.
            public void onLocationChanged(Location location) {
                if (cnt == 0) {
                    cnt += 1;
                    Double lat;

                    lat = location.getLatitude();

                    WebService.my_latitude = location.getLatitude();
                    WebService.my_longitude = location.getLongitude();
                    // The fix becomes the workout's coordinates only while no place has been
                    // picked, so a place chosen earlier keeps its own coordinates.
                    if (place_Id.isEmpty()) { place_latitude = WebService.my_latitude; place_longitude = WebService.my_longitude; }
                    if (WebService.my_latitude == 0 || WebService.my_longitude == 0) {

                    }
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        // Returns without registering when neither fine nor coarse location is granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Asks the network provider for updates with no minimum time and a minimum distance of 1
        // metre. The listener stays registered until onDestroy, even though only the first fix is
        // used.
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 1, locationListener);
    }

    /*end for location permission */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output Uri across recreation; onCreate reads it back from the same key.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener from enable_location, if it was created, so that it does not
        // outlive the activity.
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * MEDIA_TYPE_IMAGE is the only type getOutputMediaFile turns into a file. The three request
     * codes are distinct from 11, which lets onActivityResult tell the camera, gallery,
     * default-image and place results apart.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final int REQUEST_PATH = 2;
    private static final int REQUEST_PATH_GALLERY = 22;
    private static final int REQUEST_DUMMY_IMAGE = 33;
    private String userChoosenTask;

    /*Multiple Permission for Camera gallery*/
    public boolean CheckingPermissionIsEnabledOrNot() {
        // True only when both camera and external-storage write access are granted; this gates the
        // camera and gallery options and the location request in onCreate.
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    public static final int RequestPermissionCode = 7;

    /**
     * Requests camera and storage together under RequestPermissionCode; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void RequestMultiplePermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Location and camera/storage use different request codes. The location code shares its
        // value with REQUEST_PATH, but permission results and activity results arrive through
        // different callbacks.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_LOCATION:
                // Starts location updates only when the first result is a grant; otherwise a toast
                // says the permission was denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        enable_location();
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
            case RequestPermissionCode:
                // A denial of either permission only shows an alert. Granting them here does not
                // request location; onCreate asks for location only when these two are already
                // held.
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteExternalStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (!(CameraPermission && WriteExternalStoragePermission)) {
                        ah.alert("Permission Denied");
                    }
                }
                break;
        }
    }
    /*END of permission*/
}
