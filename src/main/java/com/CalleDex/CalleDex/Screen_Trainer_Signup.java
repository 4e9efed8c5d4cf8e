/*
 * Runs the trainer sign-up screen: it collects account fields, a list of workout types and an
 * optional profile photo, then posts them all in one multipart request and hands the server's
 * answer to local tables. onCreate binds the views in FindViewById before Header and Body attach
 * listeners, and that order must hold. A photo travels from selectImage through the camera or
 * gallery result in onActivityResult, where compressImage rewrites the file at global_image_name,
 * a static path shared with getOutputMediaFile and save_image_data; profile_image_type set to
 * "custom" tells perform_register to attach it. Choosing a language stores it through get_language
 * and restarts the activity so the layout is inflated again under the new locale. When the
 * response status is "1", the registration task passes subscription, profile, specialization,
 * statistic and reminder rows to dh.INSERT and shows a dialog that leads to Screen_Login.
 */
package com.CalleDex.CalleDex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.mycustom.RadioGroupPlus;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.iid.FirebaseInstanceId;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The helpers sh, ah, dh, uf, eh, bh and dth and the fields mContext and intent are not declared
 * in this class, so they come through BaseActivity.
 */
public class Screen_Trainer_Signup extends BaseActivity {

    /**
     * Parallel to workout_type_text: index i of both lists describes the same added workout type,
     * so every add and every removal must touch both lists at the same index.
     */
    ArrayList<String> workout_type_id = new ArrayList<String>();
    /**
     * Texts the trainer typed for workout types; this list, not the rows on screen, is what
     * perform_register sends as the specialization part.
     */
    ArrayList<String> workout_type_text = new ArrayList<String>();
    /**
     * Filled only after a successful registration from the profile's specialization value, one
     * entry per row passed to dh.INSERT for tbl_user_specializations; onPreExecute clears it
     * before each attempt.
     */
    ArrayList<String> specialization = new ArrayList<String>();

    /**
     * Request code sent with the camera and storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 7;
    /**
     * Built by dialog_info and kept as a field so the OK button's listener can dismiss it.
     */
    Dialog dialog_info;

    TextView lbl_home_title,txt_terms_condition;
    EditText txt_user_name,txt_user_email,txt_user_phone,txt_first_name,txt_last_name,txt_user_about,txt_password,txt_verify_password,txt_user_paypal_email;
    Button btn_signup;
    CheckBox chk_terms_condition;
    ImageView img_camera,img_add_workout_type;
    EditText txt_client_workout_type;
    LinearLayout item_workout_type_block,item_workout_type_block_outer;
    View itemview_workout_type, menu_block, myprofile_info_icon;
    /**
     * Running counter behind workout type ids; it only grows while this screen lives, so ids freed
     * by removals are not reused: add, add, remove the first, add leaves the ids "2" and "3".
     */
    int cnt = 0;


    /**
     * Raw body of the registration response, written in doInBackground and read later by the
     * UI-thread runnable that parses it and by onPostExecute for its error report.
     */
    String stringResponse;

    /**
     * Holds the Firebase instance token read when sign-up is pressed; it goes out as the udid
     * part, and a null token would be sent as the text "null" because of the string concatenation.
     */
    private String android_id;

    /**
     * Incremented on every camera or gallery result that comes back with RESULT_OK.
     */
    int img_cnt =0;

    LinearLayout english_block,hebrew_block;
    RadioGroupPlus radio_group_language_type;

    /**
     * Becomes "custom" once a camera or gallery image has been processed and is reset to empty
     * when the gallery branch fails; perform_register attaches a photo only when it equals
     * "custom".
     */
    String profile_image_type="";
    String imagePath = "";
    String imageName = "profileimg.jpg";
    /**
     * Size in whole kilobytes of the uploaded photo, set by perform_register and reset to 0 after
     * a successful registration together with imageName and imagePath.
     */
    long imageSize = 0;

    //Camera Related Code Start
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Output Uri handed to the camera; it is saved in onSaveInstanceState and restored in onCreate
     * because the activity can be recreated while the camera app is in front, and onActivityResult
     * reads its path.
     */
    private Uri fileUri;

    /**
     * Request codes that let onActivityResult tell a camera result (2) from a gallery pick (22).
     */
    private static final int REQUEST_PATH = 2;
    private static final int REQUEST_PATH_GALLERY = 22;
    private static final int REQUEST_DUMMY_IMAGE = 33;

    /**
     * Remembers, as the localized item text, whether camera or gallery was chosen last in
     * selectImage.
     */
    private String userChoosenTask;
    /**
     * Static because the static getOutputMediaFile writes it; this is the path compressImage
     * writes its JPEG to through getFilename and the path save_image_data loads into img_camera.
     */
    static String global_image_name = "";
    /**
     * File name of the profile photo inside WebService.LOCAL_PROFILE_IMAGE_URL; each tap on
     * img_camera replaces it with a timestamped .png name, and perform_register uploads the file
     * under this name.
     */
    public static String str_fix_photo_name = "profileimg.jpg";
    //Camera Related Code End

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before FindViewById, which looks every view up in it.
        setContentView(R.layout.screen_trainer_signup1);

        // Restores the camera output Uri saved before a recreation, so a camera result that
        // arrives after a restart still knows which file was written.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // mContext must be set before Body runs, because its dialogs, inflaters and Glide calls
        // all use it.
        mContext = Screen_Trainer_Signup.this;

        // Header and Body read the view fields assigned by FindViewById, so this call has to come
        // first.
        FindViewById();
        Header();
        Body();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps fileUri across recreation so the camera branch of onActivityResult can still read
        // its path.
        outState.putParcelable("file_uri", fileUri);
    }

    //------------------------------- Function For Header Block Start ---------------------------//
    public void Header(){
        try{
            // Failures here go to eh's add_error_report task only when WebService.error_report is
            // true; the same pattern, each with its own CATCH label, repeats through the rest of
            // the class.
            lbl_home_title.setText(sh.get_string(R.string.str_signup_title));

            // Tapping the menu block finishes this activity, so the user lands back on the screen
            // below it.
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }catch(Exception e){
            if(WebService.error_report) {
                eh.new add_error_report().execute("Screen_Trainer_Signup", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }
    //------------------------------- Function For Header Block End -----------------------------//

    //------------------------------- Function For Find id Block Start --------------------------//
    public void FindViewById(){
        try{
            menu_block = findViewById(R.id.menu_block);
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);

            img_add_workout_type = (ImageView) findViewById(R.id.img_add_workout_type);
            txt_client_workout_type = (EditText) findViewById(R.id.txt_client_workout_type);
            item_workout_type_block_outer = (LinearLayout) findViewById(R.id.item_workout_type_block_outer);
            item_workout_type_block = (LinearLayout) findViewById(R.id.item_workout_type_block);

            txt_user_name = (EditText) findViewById(R.id.txt_user_name);
            txt_user_email = (EditText) findViewById(R.id.txt_user_email);
            txt_user_paypal_email = (EditText) findViewById(R.id.txt_user_paypal_email);
            txt_user_phone = (EditText) findViewById(R.id.txt_user_phone);
            txt_first_name = (EditText) findViewById(R.id.txt_first_name);
            txt_last_name = (EditText) findViewById(R.id.txt_last_name);
            txt_user_about = (EditText) findViewById(R.id.txt_user_about);
            txt_password = (EditText) findViewById(R.id.txt_password);
            txt_verify_password = (EditText) findViewById(R.id.txt_verify_password);
            chk_terms_condition = (CheckBox)findViewById(R.id.chk_terms_condition);

            img_camera = (ImageView) findViewById(R.id.img_camera);
            btn_signup = (Button) findViewById(R.id.btn_signup);
            txt_terms_condition = (TextView) findViewById(R.id.txt_terms_condition);

            // The terms string is parsed as HTML so any markup inside the resource is rendered in
            // the label rather than shown as tags.
            txt_terms_condition.setText(Html.fromHtml(sh.get_string(R.string.str_signup_termsandcondition)));

            myprofile_info_icon = findViewById(R.id.myprofile_info_icon);

            // The terms label and the info icon both call uf.open_terms_condition_link with this
            // activity as context.
            txt_terms_condition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uf.open_terms_condition_link(mContext);
                }
            });

            myprofile_info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uf.open_terms_condition_link(mContext);
                }
            });

            // The language views are only looked up here; Body wires them and relies on them being
            // assigned already.
            radio_group_language_type = (RadioGroupPlus) findViewById(R.id.radio_group_language_type);
            english_block = (LinearLayout) findViewById(R.id.english_block);
            hebrew_block = (LinearLayout) findViewById(R.id.hebrew_block);
        }catch(Exception e){
            if(WebService.error_report) {
                eh.new add_error_report().execute("Screen_Trainer_Signup", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }
    //------------------------------- Function For Find id Block End ----------------------------//

    //------------------------------- Function For Body Block Start -----------------------------//
    public void Body(){
        try{
            // Permissions are asked for as soon as the screen opens; selectImage checks again
            // later and asks again if they were refused.
            if(CheckingPermissionIsEnabledOrNot() == false) {
                RequestMultiplePermission();
            }

            // When tbl_user_language already has rows, the saved WebService.user_language_name
            // picks the radio and set_language applies it without writing anything; otherwise
            // sh.get_Device_Default_Language picks "1" or "2" and get_language stores that choice.
            if(WebService.SDB.rawQuery("SELECT * FROM tbl_user_language", null).getCount() > 0){
                if(WebService.user_language_name.equals("2")){
                    radio_group_language_type.check(R.id.radio_hebrew);
                    set_language();
                }else{
                    radio_group_language_type.check(R.id.radio_english);
                    set_language();
                }
            }else{
                if(sh.get_Device_Default_Language().equals("2")){
                    radio_group_language_type.check(R.id.radio_hebrew);
                    get_language("2");
                }else{
                    radio_group_language_type.check(R.id.radio_english);
                    get_language("1");
                }
            }

            // Attached only after the initial check() calls above, so those programmatic
            // selections cannot reach it. Each real choice stores its code with get_language and
            // restarts this activity from its own intent without animation, so setContentView
            // inflates the layout again under the new locale.
            radio_group_language_type.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                    switch (checkedId) {
                        // Codes "1" and "2" pair with the English and Hebrew radios here, in the
                        // block listeners below and in the initial check above.
                        case R.id.radio_english: {
                            get_language("1");
                            Intent intent = getIntent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                            break;
                        }
                        case R.id.radio_hebrew: {
                            get_language("2");
                            Intent intent = getIntent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                            break;
                        }
                    }
                }
            });

            // Tapping the whole English or Hebrew block does the same as its radio button: store
            // the code and restart without animation.
            english_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    get_language("1");
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });

            hebrew_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    get_language("2");

                    // Uses the inherited intent field instead of a local variable; the restart it
                    // performs matches the English block.
                    intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);

                }
            });

            // Each camera tap sets a new file name before the chooser opens, so a new photo does
            // not land on the previous file's path.
            img_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The pattern yields day, month, year, 12-hour hour, minute and second as
                        // fourteen digits, to which ".png" is appended.
                        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyhhmmss");
                        Date MyDate = new Date();
                        String cdate = sdf.format(MyDate);

                        str_fix_photo_name = cdate + ".png";
                        selectImage();
                    }catch (Exception e){
                        if(WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Trainer_Signup", "CATCH 3:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            // Body runs once per activity instance, so lists and counter start empty each time; a
            // language restart therefore drops workout types added before it.
            workout_type_id.clear();
            workout_type_text.clear();
            cnt = 0;

            // Adds the typed workout type. When sh.check_blank_data is true for the text, or the
            // text contains a comma, an alert is shown and the lists stay unchanged; otherwise the
            // text joins both lists under the next cnt id, the field is cleared and every row is
            // rebuilt.
            img_add_workout_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(sh.check_blank_data(""+txt_client_workout_type.getText().toString())){
                            ah.alert(sh.get_string(R.string.str_new_client_workout_type_blank_error));
                        }else{
                            // Commas are refused here; the whole list is later sent through
                            // sh.getCommaSeparatedString as a single specialization value.
                            if(txt_client_workout_type.getText().toString().contains(",")){
                                ah.alert(sh.get_string(R.string.str_comma_error));
                            }else{
                                // The outer block becomes visible on the first add and is hidden
                                // again by the removal handler once the list is empty.
                                item_workout_type_block_outer.setVisibility(View.VISIBLE);
                                cnt++;
                                workout_type_id.add(""+cnt);
                                workout_type_text.add(""+txt_client_workout_type.getText().toString());
                                txt_client_workout_type.getText().clear();

                                // Always a full rebuild from index 0, so the new entry appears as
                                // the last row.
                                set_workout_type_detail(0,workout_type_id.size());
                            }
                        }
                    }catch(Exception e){
                        if(WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Trainer_Signup", "CATCH 4:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            // The keyboard's Done action repeats the add-button logic with its own error label;
            // any other editor action returns false so the default handling continues.
            txt_client_workout_type.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId== EditorInfo.IME_ACTION_DONE) {
                        try {
                            if(sh.check_blank_data(""+txt_client_workout_type.getText().toString())){
                                ah.alert(sh.get_string(R.string.str_new_client_workout_type_blank_error));
                            }else{
                                if(txt_client_workout_type.getText().toString().contains(",")){
                                    ah.alert(sh.get_string(R.string.str_comma_error));
                                }else{
                                    item_workout_type_block_outer.setVisibility(View.VISIBLE);
                                    cnt++;
                                    workout_type_id.add(""+cnt);
                                    workout_type_text.add(""+txt_client_workout_type.getText().toString());
                                    txt_client_workout_type.getText().clear();

                                    set_workout_type_detail(0,workout_type_id.size());
                                }
                            }
                        }catch (Exception e){
                            if(WebService.error_report) {
                                eh.new add_error_report().execute("Screen_Trainer_Signup", "CATCH 4.4:" + e.getMessage(), dh.get_details());
                            }
                        }
                        // Done is consumed even when the value was refused, so the default Done
                        // handling is skipped in both cases.
                        return true;
                    }
                    return false;
                }
            });

            // Checks run in a fixed order and the first one that fails passes its string to
            // ah.alert and stops: email, email format via uf.isValidEmail, PayPal email, its
            // format, phone, first name, last name, password, confirmation, match, terms box. The
            // about text and the workout types are not checked.
            btn_signup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(sh.check_blank_data(""+txt_user_email.getText().toString())){
                            ah.alert(mContext.getResources().getString(R.string.str_signup_error_user_email));
                        }else if(!uf.isValidEmail(txt_user_email.getText().toString())){
                            ah.alert(mContext.getResources().getString(R.string.str_signup_error_not_valid_user_email));
                        }else if(sh.check_blank_data(""+txt_user_paypal_email.getText().toString())){
                            ah.alert(mContext.getResources().getString(R.string.str_signup_error_user_paypal_email));
                        }else if(!uf.isValidEmail(txt_user_paypal_email.getText().toString())){
                            ah.alert(mContext.getResources().getString(R.string.str_signup_error_not_valid_user_paypal_email));
                        }else if(sh.check_blank_data(""+txt_user_phone.getText().toString())){
                            ah.alert(mContext.getResources().getString(R.string.str_signup_error_user_phone));
                        }else if(sh.check_blank_data(""+txt_first_name.getText().toString())){
                            ah.alert(mContext.getResources().getString(R.string.str_signup_error_firstname));
                        }else if(sh.check_blank_data(""+txt_last_name.getText().toString())){
                            ah.alert(mContext.getResources().getString(R.string.str_signup_error_lastname));
                        }else if(sh.check_blank_data(""+txt_password.getText().toString())){
                            ah.alert(mContext.getResources().getString(R.string.str_signup_error_password));
                        }else if(sh.check_blank_data(""+txt_verify_password.getText().toString())){
                            ah.alert(mContext.getResources().getString(R.string.str_signup_error_verifypassword));
                        }else if(!(txt_verify_password.getText().toString().equals(txt_password.getText().toString()))){
                            ah.alert(mContext.getResources().getString(R.string.str_signup_error_pass_conf_pass_not_match_error));
                            txt_verify_password.setText("");
                            txt_verify_password.requestFocus();
                        }else if(!chk_terms_condition.isChecked()){
                            ah.alert(mContext.getResources().getString(R.string.str_signup_error_select_terms));
                        }else{
                            // The request starts only when uf.chkinternet() is true; otherwise the
                            // no-connection string goes to ah.alert and nothing else happens.
                            if(uf.chkinternet()){
                                android_id = FirebaseInstanceId.getInstance().getToken();
                                System.out.println("AndroidID:"+android_id);

                                // A fresh task object is needed for each attempt because an
                                // AsyncTask instance can be executed only once.
                                new perform_register().execute();
                            }else{
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                            }
                        }
                    }catch (Exception e){
                        if(WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Trainer_Signup", "CATCH 5:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
        }catch(Exception e){
            if(WebService.error_report) {
                eh.new add_error_report().execute("Screen_Trainer_Signup", "CATCH 6:" + e.getMessage(), dh.get_details());
            }
        }
    }
    //------------------------------ Function For Body Block End --------------------------------//

    //------------------------------ Function For Set Add Workout Type Block Start --------------//
    public void set_workout_type_detail(int start_id, int total_id){
        // Rebuilds the rows from workout_type_text between start_id inclusive and total_id
        // exclusive; the callers in this class pass 0 and the list size, so every row is
        // recreated.
        try{
            // Clearing first keeps the screen in step with the lists; without it every rebuild
            // would append the whole list again below the old rows.
            item_workout_type_block.removeAllViews();

            for(int i=start_id; i<total_id; i++){
                LayoutInflater inflater_workout_type = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent and attachToRoot false returns the row itself,
                // which addView attaches at the end of each pass.
                itemview_workout_type = inflater_workout_type.inflate(R.layout.screen_new_clients_workout_item_design, null, false);

                // Tag is "item_" plus the list index; after each rebuild the tags again run from
                // item_0 upward.
                itemview_workout_type.setTag("item_"+i);
                TextView txt_workout_type = (TextView) itemview_workout_type.findViewById(R.id.txt_workout_type);
                ImageView img_remove_workout_type = (ImageView) itemview_workout_type.findViewById(R.id.img_remove_workout_type);

                txt_workout_type.setText(""+workout_type_text.get(i));

                // Row taps get an empty listener, so tapping a row does nothing.
                itemview_workout_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Copy of the index captured by the remove dialog; it stays correct because each
                // removal rebuilds all rows with fresh indices. With A, B, C, removing B at 1
                // leaves A, C, and C's new row captures 1.
                final int position = i;
                img_remove_workout_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(mContext.getResources().getString(R.string.alert_workout_type_dialog_title));
                        builder.setMessage(mContext.getResources().getString(R.string.alert_workout_type_dialog_message));

                        builder.setPositiveButton(mContext.getResources().getString(R.string.alert_workout_type_dialog_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                View itemView = itemview_workout_type.findViewWithTag("item_"+position);
                                item_workout_type_block.removeView(itemView);

                                // Both lists drop the same index so ids and texts stay paired.
                                workout_type_id.remove(position);
                                workout_type_text.remove(position);

                                // The rebuild is what brings the screen in line with the shortened
                                // lists, re-tagging the remaining rows from 0.
                                set_workout_type_detail(0,workout_type_id.size());
                                ah.alert(mContext.getResources().getString(R.string.alert_workout_type_dialog_yes_success));

                                // Hides the outer block once the last workout type has been
                                // removed.
                                if(workout_type_id.size() <= 0){
                                    item_workout_type_block_outer.setVisibility(View.GONE);
                                }else{
                                    item_workout_type_block_outer.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        builder.setNegativeButton(mContext.getResources().getString(R.string.alert_workout_type_dialog_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });

                item_workout_type_block.addView(itemview_workout_type);
            }
        }catch(Exception e){
            if(WebService.error_report) {
                eh.new add_error_report().execute("Screen_Trainer_Signup", "CATCH 7:" + e.getMessage(), dh.get_details());
            }
        }
    }
    //------------------------------ Function For Set Add Workout Type Block End ----------------//

    private void RequestMultiplePermission() {
        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(Screen_Trainer_Signup.this, new String[]{
                CAMERA,
                WRITE_EXTERNAL_STORAGE
        }, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 7 is handled. The result indices follow the order of the request, [0] camera
        // and [1] external storage; an empty result array, as when the request is interrupted,
        // shows nothing.
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // Either refusal shows the same literal alert; nothing is blocked here,
                    // because selectImage checks permissions again before opening a source.
                    if (!CameraPermission || !WriteStoragePermission) {
                        ah.alert("Permission Denied");
                    }
                }
                break;
        }
    }

    /**
     * True only when both camera and external storage are granted; Body and selectImage use it to
     * decide between going ahead and asking again.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    //------------------- Camera Related Function Start ---------------//
    private void selectImage() {
        // The chosen item is later identified by comparing its text with these same strings, so
        // the three labels must stay distinct in every language.
        final CharSequence[] items = {  mContext.getResources().getString(R.string.photo_dialog_camera),
                mContext.getResources().getString(R.string.photo_dialog_gallery),
                mContext.getResources().getString(R.string.photo_dialog_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(mContext.getResources().getString(R.string.photo_dialog_title));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Permission is read once per tap; when missing, the chosen source does not open
                // and the user has to choose again after granting.
                boolean result = CheckingPermissionIsEnabledOrNot();

                if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_camera))) {
                    userChoosenTask =  mContext.getResources().getString(R.string.photo_dialog_camera);
                    if (result) {
                        // Clearing global_image_name drops the previous photo's path before the
                        // new source sets its own.
                        global_image_name = "";
                        captureImage();
                    }else{
                        RequestMultiplePermission();
                    }
                } else if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_gallery))) {
                    userChoosenTask =  mContext.getResources().getString(R.string.photo_dialog_gallery);

                    if (result) {
                        global_image_name = "";
                        galleryIntent();
                    }else{
                        RequestMultiplePermission();
                    }
                } else if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_cancel))) {
                    // Cancel only closes the dialog; profile_image_type and the photo already
                    // shown stay as they were.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        // ACTION_PICK with an image MIME type lets the user choose one image, and the result comes
        // back under REQUEST_PATH_GALLERY with the picked Uri in the data intent.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, REQUEST_PATH_GALLERY);
    }

    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // getOutputMediaFileUri also sets global_image_name to this file's path, which
        // compressImage later overwrites in place.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        // EXTRA_OUTPUT makes the camera write the full-size picture to fileUri rather than return
        // a small thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(intent, REQUEST_PATH);
    }

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /***
     * Returning image file
     */
    @SuppressLint("NewApi")
    private static File getOutputMediaFile(int type) {

        // Being static, this builds the path from WebService.LOCAL_PROFILE_IMAGE_URL and the
        // static str_fix_photo_name and records it in the static global_image_name, never touching
        // instance state.
        File mediaStorageDir=new File(WebService.LOCAL_PROFILE_IMAGE_URL);

        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE){
            // Create a media file name
            mediaFile =new File(mediaStorageDir.getPath() +   File.separator + str_fix_photo_name);
            global_image_name = mediaStorageDir.getPath() +   File.separator + str_fix_photo_name;
        }else{
            // Any other type returns null without setting global_image_name.
            return null;
        }

        return mediaFile;
    }

    /***
     * After Captured Image In Camera Image Control
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the picture already sits at fileUri, so its path is compressed in place,
        // marked "custom" for upload and shown, with the name after the last slash passed to
        // save_image_data.
        if (requestCode == REQUEST_PATH) {
            if (resultCode == RESULT_OK) {
                img_cnt++;
                String realPath = fileUri.getPath();
                profile_image_type = "custom";
                // compressImage receives a plain path here; getRealPathFromURI inside it falls
                // back to that path when the query gives no cursor, and the JPEG is written to
                // global_image_name, which getOutputMediaFile set to this very file.
                compressImage(realPath);
                save_image_data(""+realPath.substring(realPath.lastIndexOf("/")+1));

                System.out.println("imagePath:"+realPath);
                System.out.println("PATH:" + realPath.substring(realPath.lastIndexOf("/")+1));
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(mContext,"User cancelled image capture",Toast.LENGTH_LONG).show();
            } else {
                // failed to capture image
                Toast.makeText(mContext,"Sorry! Failed to capture image",Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_PATH_GALLERY) {
            if (resultCode == RESULT_OK) {
                try {
                    img_cnt++;
                    profile_image_type = "custom";
                    // A result with no data intent throws here and lands in the catch, which
                    // clears profile_image_type so no upload is attempted.
                    Uri tempUri = data.getData();
                    // Turns the picked content Uri into a filesystem path through the DATA column,
                    // because copyFile works on real files.
                    String pickedPath = getRealPathFromURI(""+tempUri);

                    // The picked file is first copied into the profile folder. Compression then
                    // writes its JPEG to getFilename(), which is global_image_name, the copy's
                    // path, so the uploaded file is the compressed version and the original stays.
                    File mediaStorageDir= new File(WebService.LOCAL_PROFILE_IMAGE_URL);
                    File mediaFile = new File(mediaStorageDir.getPath() +   File.separator + str_fix_photo_name);

                    // copyFile returns without writing anything when the picked path does not
                    // exist.
                    copyFile(new File(pickedPath), mediaFile);
                    global_image_name = mediaFile.getPath();

                    compressImage(global_image_name);
                    save_image_data(""+global_image_name.substring(global_image_name.lastIndexOf("/")+1));

                }catch (Exception e){
                    // Resetting the type keeps perform_register from trying to upload an image
                    // whose processing failed.
                    profile_image_type = "";
                    Toast.makeText(mContext,"Sorry! Failed to load image",Toast.LENGTH_LONG).show();
                    if(WebService.error_report) {
                        eh.new add_error_report().execute("Screen_Trainer_Signup", "CATCH 8:" + e.getMessage(), dh.get_details());
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(mContext,"User cancelled image capture",Toast.LENGTH_LONG).show();
            } else {
                // failed to capture image
                Toast.makeText(mContext,"Sorry! Failed to capture image",Toast.LENGTH_LONG).show();
            }
        }

        // Checked on its own, after the camera and gallery branches. The cropped bitmap goes to
        // bh.saveBitmap with str_fix_photo_name and the profile folder, and any failure in this
        // block is swallowed with no message to the user.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    bh.saveBitmap(bitmap,str_fix_photo_name,WebService.LOCAL_PROFILE_IMAGE_URL);
                    // Unlike the camera and gallery branches, global_image_name here becomes the
                    // path resolved from the crop result Uri, and profile_image_type is left
                    // unchanged.
                    global_image_name = getRealPathFromURI(""+resultUri);
                    save_image_data(""+global_image_name.substring(global_image_name.lastIndexOf("/")+1));

                    File storageDir =new File(WebService.LOCAL_PROFILE_IMAGE_URL);
                }catch (Exception e){

                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Returns the size in whole kilobytes, rounded down: 1500 bytes give 1 and 1023 bytes give 0;
     * a file that does not exist has length 0 and gives 0.
     */
    private long getFileSize(String filePath) {
        long size = 0;
        try {
            File file = new File(filePath);
            size = file.length();
            size = size/1024;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Copies src to dst through file channels with a single transferFrom that covers the whole
     * source size; opening the output stream creates dst or truncates it.
     */
    private void copyFile(File src, File dst) throws IOException {
        // A missing source returns before dst is opened, so dst keeps whatever it already held.
        if(!src.exists()){return;}

        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);

        final FileChannel inChannel = inStream.getChannel();
        final FileChannel outChannel = outStream.getChannel();

        if(outChannel !=null && inChannel !=null){
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }

        if (inChannel != null) inChannel.close();
        if (outChannel != null) outChannel.close();
    }
    //------------------ Camera Related Function End ----------------//

    //-------------- Function For Save Image Data Start -------------//
    public void save_image_data(String str_image_name){
        File storageDir =new File(WebService.LOCAL_PROFILE_IMAGE_URL);

        // What is shown always comes from global_image_name. Disk and memory caches are switched
        // off because new photos are written to paths that earlier ones may have used, and a
        // cached copy would show the old picture; the placeholder stays until loading finishes.
        Glide.with(mContext)
                .load(global_image_name)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .bitmapTransform(new CircleTransform(mContext,""))
                .placeholder(R.drawable.ic_profile_default)
                .into(img_camera);
    }
    //-------------- Function For Save Image Data End ---------------//

    //-------------- Function For Show Add Border To Image Start ------------//
    private static Bitmap addBorder(Bitmap input, Context mContext){
        // Draws the input clipped to a circle, with a 3-pixel ring in colorPrimary, on a canvas 8
        // pixels larger each way. A 100x80 input gives a 108x88 output, centre (54, 44) and radius
        // 40, the smaller half-side.
        int width = input.getWidth();
        int height = input.getHeight();
        int midX = width / 2;
        int midY = height / 2;

        int radius = Math.min(midX, midY);


        Bitmap output = Bitmap.createBitmap(width + 8, height + 8,Bitmap.Config.ARGB_8888);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        final Canvas canvas = new Canvas(output);

        // Clears the output to fully transparent so everything outside the circle stays clear.
        canvas.drawARGB(0,0,0,0);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(midX+4, midY+4, radius, paint);

        // SRC_IN keeps the bitmap's pixels only where the filled circle was drawn; the input is
        // offset by 4 to match the circle's shifted centre.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, 4, 4, paint);
        paint.setXfermode(null);

        // The ring is stroked along the same circle; the 4-pixel margin leaves room for the half
        // of the 3-pixel stroke that falls outside the radius.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
        paint.setStrokeWidth(3);
        canvas.drawCircle(midX+4, midY+4, radius, paint);

        return output;
    }
    //-------------- Function For Show Add Border To Image End --------------//

    //------------------ Compress Image Related Function Start ------------------------------//
    public String compressImage(String imageUri) {

        // Returns the path it wrote, global_image_name. Example: 3264x2448 has ratio 1.33 against
        // the limit ratio 0.75, so width is capped at 612 and height becomes 0.1875 x 2448 = 459.
        String filePath = getRealPathFromURI(imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        //      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
        //      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        // Comparing width/height with 612/816 decides which side limits the scaling: a relatively
        // wider image is bound by its width, a relatively taller one by its height, an exact match
        // by both. Images within both limits keep their size.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                // For 1836x4896 (ratio 0.375) the scale is 816/4896, about 0.1667, giving 306x816.
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                // Reached only when the ratio is exactly 0.75, and then both sides take the
                // limits, so 2448x3264 becomes 612x816.
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            // The target bitmap has exactly the computed size; the decoded bitmap is usually a
            // little larger because inSampleSize only divides by whole numbers.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the full decode, options.outWidth and outHeight hold the decoded size, so these
        // ratios map the sampled bitmap onto the target; a decoded width of 816 onto a target of
        // 612 gives 0.75.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the target's centre, with the bitmap drawn centred on that same point,
        // makes the scaled image cover the target exactly.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // EXIF orientation 6, 3 and 8 mean the picture has to be turned 90, 180 and 270
            // degrees to look upright; any other value, including the default 0 when the tag is
            // absent, leaves the matrix as identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // Always builds a new bitmap from the scaled one; with an identity matrix the content
            // is unchanged.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            if(WebService.error_report) {
                eh.new add_error_report().execute("Screen_Trainer_Signup", "CATCH 9:" + e.getMessage(), dh.get_details());
            }
            e.printStackTrace();
        }

        FileOutputStream out = null;
        // The destination is global_image_name, so this overwrites the camera file or the gallery
        // copy rather than creating another file.
        String filename = getFilename();
        try {
            out = new FileOutputStream(filename);

//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return filename;

    }

    public String getFilename() {
        // Destination for compressImage; it depends on global_image_name having been set
        // beforehand by getOutputMediaFile or the gallery branch.
        return global_image_name;

    }

    private String getRealPathFromURI(String contentURI) {
        // Resolves a Uri string to a file path. A content Uri is queried and the DATA column of
        // its first row is returned; when the query returns null, as for a plain path that parses
        // with no scheme, the Uri's own path is returned.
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

    /**
     * Chooses the decode divisor: the smaller of the rounded height and width ratios, then raised
     * until the sampled pixel count is at most twice the target's. For 3264x2448 towards 612x459
     * both ratios round 5.33 to 5, and 7,990,272 / 25 = 319,611 is under the cap of 561,816, so 5
     * is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
//      Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already inside the target keeps 1, and the loop below cannot raise it because
        // its pixel count is under the cap.
        if (height > reqHeight || width > reqWidth) {


            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);


            // The smaller ratio divides less, so the limiting side is not decoded far below its
            // target.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;

//      Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Each step divides the pixel count by the square of the divisor, so the loop ends once
        // the sampled image holds no more than twice the target's pixels.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    public void set_language(){
        // Switches the default locale and this activity's resources: "1" selects English, every
        // other value Hebrew under Java's legacy code "iw". Views already inflated keep their old
        // text, which is why the language handlers restart the activity.
        if(WebService.user_language_name.equals("1")){
            Configuration config = new Configuration();
            Locale locale = new Locale("en");

            Locale.setDefault(locale);
            config.locale = locale;
            getResources().updateConfiguration(config, null);
        }else{
            Configuration config = new Configuration();
            Locale locale = new Locale("iw");

            Locale.setDefault(locale);
            config.locale = locale;
            getResources().updateConfiguration(config, null);
        }
    }

    public void get_language(String language_name){
        // Stores the code with dh.UPDATE when dh.TOTAL_ROW reports rows in tbl_user_language,
        // otherwise with dh.REMOVE followed by dh.INSERT; both branches set
        // WebService.user_language_name before set_language applies it.
        if(dh.TOTAL_ROW("tbl_user_language") > 0){
            HashMap<String, String> fpQuery = new HashMap<String, String>();
            fpQuery.put("user_language", ""+language_name);
            WebService.user_language_name = ""+language_name;
            dh.UPDATE("tbl_user_language",fpQuery,"");
            fpQuery.clear();
        }else{
            dh.REMOVE("tbl_user_language");
            HashMap<String, String> fpQuery = new HashMap<String, String>();
            fpQuery.put("user_language", ""+language_name);
            WebService.user_language_name = ""+language_name;
            dh.INSERT("tbl_user_language",fpQuery);
            fpQuery.clear();
        }

        set_language();
    }

    //------------------ Compress Image Related Function End --------------------------------//

    public void dialog_info(){
        try{
            // Builds a full-screen, title-less dialog that follows a successful registration and
            // leads the new trainer to Screen_Login.
            dialog_info = new Dialog(mContext,R.style.HomeDialogCustomTheme);

            dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_info.setContentView(R.layout.dialog_verification_trainer);
            // Touches outside the dialog do not close it; the OK button is the way onward.
            dialog_info.setCanceledOnTouchOutside(false);

            // The window is sized to the display's full pixel width and height as reported by
            // getSize.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            dialog_info.getWindow().setLayout(width, height);

            TextView lbl_title = (TextView) dialog_info.findViewById(R.id.lbl_title);
            TextView txt_dialog_desc = (TextView) dialog_info.findViewById(R.id.txt_dialog_desc);
            Button btn_ok = (Button) dialog_info.findViewById(R.id.btn_ok);

            dialog_info.show();

            lbl_title.setText(sh.get_string(R.string.str_trainer_verification_dialog_title));
            txt_dialog_desc.setText(sh.get_string(R.string.str_trainer_verification_dialog_first));

            // OK dismisses the dialog, opens Screen_Login and finishes this activity, so Back from
            // the login screen does not return to the filled-in form.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_info.dismiss();
                    intent = new Intent(mContext,Screen_Login.class);
                    startActivity(intent);
                    finish();
                }
            });

        }catch(Exception e){
            if(WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 6:" + e.getMessage(), dh.get_details());
            }
        }
    }


    //------------------ Perform Register Function Start ----------------------------------//
    private class perform_register extends AsyncTask<Void, Integer, String> implements UploadProgressListener{

        /**
         * State shared by the background call, the UI-thread runnable that parses the response and
         * onPostExecute: strStatusID stays "0" and strError stays empty until a response has been
         * parsed.
         */
        String msg="", strStatusID="0", strError="", strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs dh.REMOVE on the user tables before the request; five of them are written again
            // by the success handler, while tbl_user_workout_type is not written again in this
            // class.
            dh.REMOVE("tbl_user_details");
            dh.REMOVE("tbl_user_specializations");
            dh.REMOVE("tbl_user_workout_type");
            dh.REMOVE("tbl_statistic");
            dh.REMOVE("tbl_reminders");
            dh.REMOVE("tbl_subscription_detail");

            specialization.clear();

            // The progress dialog opened here is closed at the start of onPostExecute.
            ah.Show_Custom_Progress_Dialog();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Runs off the UI thread but reads the EditText values directly while building the
                // parts.
                HttpClient httpclient = new DefaultHttpClient();

                // Sends the platform's http.agent system property as the User-Agent header.
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
                HttpPost httppost = new HttpPost(WebService.BASE_URL);

                CustomMultiPartEntity multipart = new CustomMultiPartEntity();
                // The task registers itself as the upload listener; its transferred callback is
                // empty, so no progress is shown.
                multipart.setUploadProgressListener(this);

                // Extra parameters if you want to pass to server
                multipart.addPart("action", sh.getMultiplePartParam("RegisterTrainer"));
                multipart.addPart("email", sh.getMultiplePartParam(""+txt_user_email.getText().toString()));
                multipart.addPart("phone", sh.getMultiplePartParam(""+txt_user_phone.getText().toString()));
                // The username part is the first and last names joined by one space, so "A" and
                // "B" send "A B".
                multipart.addPart("username", sh.getMultiplePartParam(""+txt_first_name.getText().toString()+" "+txt_last_name.getText().toString()));
                multipart.addPart("first_name", sh.getMultiplePartParam(""+txt_first_name.getText().toString()));
                multipart.addPart("last_name", sh.getMultiplePartParam(""+txt_last_name.getText().toString()));
                multipart.addPart("about_me", sh.getMultiplePartParam(""+txt_user_about.getText().toString()));
                // All added workout types go as one value built by sh.getCommaSeparatedString from
                // workout_type_text; the add handlers refuse entries containing commas.
                multipart.addPart("specialization", sh.getMultiplePartParam(sh.getCommaSeparatedString(workout_type_text)));
                multipart.addPart("password", sh.getMultiplePartParam(""+txt_password.getText().toString()));
                multipart.addPart("device_type", sh.getMultiplePartParam("Android"));
                multipart.addPart("udid", sh.getMultiplePartParam(""+android_id));
                multipart.addPart("source", sh.getMultiplePartParam("Form"));
                multipart.addPart("paypal_email", sh.getMultiplePartParam(""+txt_user_paypal_email.getText().toString()));
                multipart.addPart("language", sh.getMultiplePartParam(""+WebService.user_language_name));
                multipart.addPart("gmt_offset", sh.getMultiplePartParam(dth.GET_UTC_TIME()));

                // Only the camera and gallery branches set "custom"; otherwise no profile_image
                // part is sent.
                if(profile_image_type.equals("custom")) {
                    // A missing file throws FileNotFoundException here; the catch below turns its
                    // message into the task result and the request is never sent.
                    File file_new = new File(WebService.LOCAL_PROFILE_IMAGE_URL + str_fix_photo_name);

                    InputStream inputStream = new FileInputStream(file_new);

                    imageSize = getFileSize(WebService.LOCAL_PROFILE_IMAGE_URL + str_fix_photo_name);
                    // The whole file is read into memory and sent as a byte part under the name
                    // str_fix_photo_name.
                    byte[] bitmapdata = convertToByteArray(inputStream);
                    // Adding file data to http body
                    multipart.addPart("profile_image", new ByteArrayBody(bitmapdata, str_fix_photo_name));
                }

                httppost.setEntity(multipart);

                // Making server call
                httppost.setEntity(multipart);
                // Blocking call; the full body is read into stringResponse before any parsing.
                HttpResponse response = httpclient.execute(httppost);
                stringResponse = EntityUtils.toString(response.getEntity());
                HttpEntity resEntity = response.getEntity();

                // Parsing is posted to the UI thread, and strStatusID, strError and the table
                // writes all happen inside that runnable.
                if (resEntity != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> fpQuery;

                                msg+=""+stringResponse;

                                // Expected shape: status, msg and, on success, data holding
                                // profile and subscription objects. org.json's getString on a
                                // nested object returns its JSON text, which is parsed again into
                                // a JSONObject.
                                JSONObject json = new JSONObject(stringResponse);
                                strStatusID = json.getString("status");
                                strError = json.getString("msg");
                                // Any status other than "1" leaves only strError set, which
                                // onPostExecute then shows.
                                if(strStatusID.equals("1")){
                                    // Set to "Trainer" just above, so the trainer branch that
                                    // follows always runs on success.
                                    WebService.user_login_type = "Trainer";

                                    JSONObject jsonData = new JSONObject(json.getString("data"));
                                    JSONObject jsonProfile = new JSONObject(jsonData.getString("profile"));

                                    if(WebService.user_login_type.equals("Trainer")) {
                                        JSONObject jsonSubscription = new JSONObject(jsonData.getString("subscription"));
                                        String subscription_status = jsonSubscription.getString("subscription_status");

                                        // Status "1" gives one tbl_subscription_detail row per
                                        // entry in subscription_detail, and none if that array is
                                        // empty; any other status gives exactly one row with blank
                                        // fields and only subscription_status filled.
                                        if (subscription_status.equals("1")) {
                                            JSONArray json_subscription_detail = new JSONArray(jsonSubscription.getString("subscription_detail"));

                                            for (int i = 0; i < json_subscription_detail.length(); i++) {
                                                JSONObject json_detail = json_subscription_detail.getJSONObject(i);

                                                fpQuery = new HashMap<String, String>();
                                                fpQuery.put("trainer_id", "" + json_detail.getString("trainer_id"));
                                                fpQuery.put("start_date", "" + json_detail.getString("start_date"));
                                                fpQuery.put("end_date", "" + json_detail.getString("end_date"));
                                                fpQuery.put("payment_date", "" + json_detail.getString("payment_date"));
                                                fpQuery.put("amount", "" + json_detail.getString("amount"));
                                                fpQuery.put("status", "" + json_detail.getString("status"));
                                                // Double quotes are stripped from notes before
                                                // storing, so say "hi" becomes say hi.
                                                fpQuery.put("notes", "" + json_detail.getString("notes").toString().replace("\"", ""));
                                                fpQuery.put("is_current", "" + json_detail.getString("is_current"));
                                                fpQuery.put("sub_type", "" + json_detail.getString("sub_type"));
                                                fpQuery.put("cancel_date", "" + json_detail.getString("cancel_date"));
                                                fpQuery.put("client_start_date", "" + json_detail.getString("client_start_date"));
                                                fpQuery.put("client_end_date", "" + json_detail.getString("client_end_date"));
                                                fpQuery.put("client_purchase_date", "" + json_detail.getString("client_purchase_date"));
                                                fpQuery.put("subscription_status", "" + jsonSubscription.getString("subscription_status"));

                                                dh.INSERT("tbl_subscription_detail", fpQuery);
                                                fpQuery.clear();
                                            }
                                        } else {
                                            fpQuery = new HashMap<String, String>();
                                            fpQuery.put("trainer_id", "");
                                            fpQuery.put("start_date", "");
                                            fpQuery.put("end_date", "");
                                            fpQuery.put("payment_date", "");
                                            fpQuery.put("amount", "");
                                            fpQuery.put("status", "");
                                            fpQuery.put("notes", "");
                                            fpQuery.put("is_current", "");
                                            fpQuery.put("sub_type", "");
                                            fpQuery.put("cancel_date", "");
                                            fpQuery.put("client_start_date", "");
                                            fpQuery.put("client_end_date", "");
                                            fpQuery.put("client_purchase_date", "");
                                            fpQuery.put("subscription_status", "" + jsonSubscription.getString("subscription_status"));

                                            dh.INSERT("tbl_subscription_detail", fpQuery);
                                            fpQuery.clear();
                                        }

                                        fpQuery = new HashMap<String, String>();
                                        fpQuery.put("uid", "" + jsonProfile.getString("uid"));
                                        // Some keys pass through sh.getSqlValue before lookup,
                                        // while uid, email, profile_image, login_token, phone and
                                        // paypal_email are read under their plain names.
                                        fpQuery.put("username", "" + jsonProfile.getString(sh.getSqlValue("username")));
                                        fpQuery.put("email", "" + jsonProfile.getString("email"));
                                        fpQuery.put("fname", "" + jsonProfile.getString(sh.getSqlValue("fname")));
                                        fpQuery.put("lname", "" + jsonProfile.getString(sh.getSqlValue("lname")));
                                        fpQuery.put("about_me", "" + jsonProfile.getString(sh.getSqlValue("about_me")));
                                        fpQuery.put("profile_image", "" + jsonProfile.getString("profile_image"));
                                        fpQuery.put("login_token", "" + jsonProfile.getString("login_token"));
                                        fpQuery.put("user_login_type", "" + WebService.user_login_type);
                                        fpQuery.put("user_language", "" + WebService.user_language_name);
                                        fpQuery.put("user_phone", "" + jsonProfile.getString("phone"));
                                        // The address, coordinate and payment columns start empty;
                                        // only the server's profile values, the login type and the
                                        // current language are filled.
                                        fpQuery.put("user_home_address", "");
                                        fpQuery.put("user_workout_address", "");
                                        fpQuery.put("user_home_address_place_id", "");
                                        fpQuery.put("user_home_address_lat", "");
                                        fpQuery.put("user_home_address_lng", "");
                                        fpQuery.put("user_workout_address_place_id", "");
                                        fpQuery.put("user_workout_address_lat", "");
                                        fpQuery.put("user_workout_address_lng", "");
                                        fpQuery.put("amount_due", "");
                                        fpQuery.put("payment_link", "");
                                        fpQuery.put("paypal_email", "" + jsonProfile.getString("paypal_email"));

                                        dh.INSERT("tbl_user_details", fpQuery);
                                        fpQuery.clear();

                                        // Specialization rows are written only when
                                        // sh.check_blank_data is false for the profile's
                                        // specialization value; each entry from
                                        // sh.getArrayListFromCommaSeparatedString becomes one row
                                        // keyed by the profile uid.
                                        if (!sh.check_blank_data(jsonProfile.getString("specialization"))) {
                                            specialization = sh.getArrayListFromCommaSeparatedString("" + jsonProfile.getString(sh.getSqlValue("specialization")));
                                            if (specialization.size() > 0) {

                                                for (int i = 0; i < specialization.size(); i++) {
                                                    fpQuery = new HashMap<String, String>();
                                                    fpQuery.put("user_id", "" + jsonProfile.getString("uid"));
                                                    fpQuery.put("specializations_text", "" + sh.getSqlValue("" + specialization.get(i)));

                                                    dh.INSERT("tbl_user_specializations", fpQuery);
                                                    fpQuery.clear();
                                                }
                                            }
                                        }

                                        // Also writes the current language to tbl_user_language
                                        // with dh.UPDATE and an empty condition string.
                                        fpQuery = new HashMap<String, String>();
                                        fpQuery.put("user_language", "" + WebService.user_language_name);
                                        dh.UPDATE("tbl_user_language", fpQuery, "");
                                        fpQuery.clear();

                                        // The statistic object is read under the keys "7" and
                                        // "30"; each becomes one tbl_statistic row with that key
                                        // stored in workout_time_period and the profile uid as
                                        // user_id.
                                        JSONObject jsonStatistic = new JSONObject(jsonProfile.getString("statistic"));

                                        JSONObject jsonStatistic_1 = new JSONObject(jsonStatistic.getString("7"));

                                        fpQuery = new HashMap<String, String>();
                                        fpQuery.put("workout_diff", "" + jsonStatistic_1.getString("workout_diff"));
                                        fpQuery.put("workout_total", "" + jsonStatistic_1.getString("workout_total"));
                                        fpQuery.put("revenue_diff", "" + jsonStatistic_1.getString("revenue_diff"));
                                        fpQuery.put("revenue_total", "" + jsonStatistic_1.getString("revenue_total"));
                                        fpQuery.put("clients_diff", "" + jsonStatistic_1.getString("clients_diff"));
                                        fpQuery.put("clients_total", "" + jsonStatistic_1.getString("clients_total"));
                                        fpQuery.put("workout_time_period", "7");
                                        fpQuery.put("user_id", "" + jsonProfile.getString("uid"));

                                        dh.INSERT("tbl_statistic", fpQuery);
                                        fpQuery.clear();

                                        JSONObject jsonStatistic_2 = new JSONObject(jsonStatistic.getString("30"));

                                        fpQuery = new HashMap<String, String>();
                                        fpQuery.put("workout_diff", "" + jsonStatistic_2.getString("workout_diff"));
                                        fpQuery.put("workout_total", "" + jsonStatistic_2.getString("workout_total"));
                                        fpQuery.put("revenue_diff", "" + jsonStatistic_2.getString("revenue_diff"));
                                        fpQuery.put("revenue_total", "" + jsonStatistic_2.getString("revenue_total"));
                                        fpQuery.put("clients_diff", "" + jsonStatistic_2.getString("clients_diff"));
                                        fpQuery.put("clients_total", "" + jsonStatistic_2.getString("clients_total"));
                                        fpQuery.put("workout_time_period", "30");
                                        fpQuery.put("user_id", "" + jsonProfile.getString("uid"));

                                        dh.INSERT("tbl_statistic", fpQuery);
                                        fpQuery.clear();

                                        fpQuery = new HashMap<String, String>();
                                        // One reminders row holds the reminder flag and the push
                                        // and email settings read from before_1h, before_3h and
                                        // before_24h, keyed by the profile uid.
                                        fpQuery.put("reminder", "" + jsonProfile.getString("reminder"));
                                        fpQuery.put("before_1h_push", "" + jsonProfile.getString("before_1h_push"));
                                        fpQuery.put("before_1h_email", "" + jsonProfile.getString("before_1h_email"));
                                        fpQuery.put("before_3h_push", "" + jsonProfile.getString("before_3h_push"));
                                        fpQuery.put("before_3h_email", "" + jsonProfile.getString("before_3h_email"));
                                        fpQuery.put("before_24h_push", "" + jsonProfile.getString("before_24h_push"));
                                        fpQuery.put("before_24h_email", "" + jsonProfile.getString("before_24h_email"));
                                        fpQuery.put("user_id", "" + jsonProfile.getString("uid"));

                                        dh.INSERT("tbl_reminders", fpQuery);
                                        fpQuery.clear();
                                    }
                                }
                            }catch (Exception e){
                                // A JSON error here, such as a missing key, stops the remaining
                                // writes and stores its message in strException; calls already
                                // made before it are not undone.
                                strException = ""+e.getMessage();
                            }
                        }
                    });
                }

            } catch (FileNotFoundException e) {
                // Each caught exception becomes the task result as its message; an empty string
                // means none of these exceptions was caught.
                strException = ""+e.getMessage();
            } catch (ClientProtocolException e) {
                strException = ""+e.getMessage();
            } catch (IOException e) {
                strException = ""+e.getMessage();
            }

            return strException;
        }

        /**
         * Same kilobyte computation as the activity's getFileSize; this one shadows it, so
         * doInBackground calls this copy.
         */
        public long getFileSize(String filePath) {
            long size = 0;
            try {
                File file = new File(filePath);
                size = file.length();
                size = size / 1024;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return size;
        }

        /**
         * Copies the stream one byte per read() call until -1, so the whole image ends up in a
         * single array.
         */
        private byte[] convertToByteArray(InputStream inputStream) throws IOException {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int len = 0;
            while ((len = inputStream.read()) != -1) {
                byteBuffer.write(len);
            }
            byteBuffer.flush();
            return byteBuffer.toByteArray();
        }

        @Override
        public void transferred(long num) { }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {

            // Closes the progress dialog opened in onPreExecute.
            ah.Close_Custom_Progress_Dialog();
            if(WebService.error_report) {
                // A non-blank result, an exception message, is reported with the raw response
                // appended after "@".
                if(!sh.check_blank_data(result)) {
                    eh.new add_error_report().execute("Screen_Trainer_Signup", "CATCH 9:" + result + "@" + stringResponse, dh.get_details());
                }
            }
            // strError is the server's msg text; it stays empty when no response has been parsed,
            // and it is passed to ah.alert either way.
            ah.alert(strError);
            // Success path: sends the current Firebase token through eh's update_device_details
            // when uf.chkinternet() is true, clears the image bookkeeping fields and opens
            // dialog_info.
            if(strStatusID.equals("1")) {
                if(uf.chkinternet()){
                    eh.new update_device_details().execute(""+FirebaseInstanceId.getInstance().getToken());
                }

                imageName = "";
                imagePath = "";
                imageSize = 0;

                dialog_info();
            }
        }
    }
    //------------------ Perform Register Function End ----------------------------------//
}
