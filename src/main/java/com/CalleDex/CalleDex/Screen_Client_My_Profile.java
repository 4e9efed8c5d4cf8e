/*
 * Lets a client edit their profile (name, phone, email, home and workout addresses, workout types
 * and photo) and send it to the server. onCreate binds the views, then Body fills them from the
 * WebService statics and the tbl_user_workout_type rows and wires the listeners. Address taps open
 * Places autocomplete, and onActivityResult stores the chosen place in the home_ or work_ fields;
 * photo taps open the camera or gallery, and the result is shrunk by compressImage and previewed.
 * The update button runs perform_client_update, which posts everything as multipart, passes the
 * returned profile to dh and opens Screen_Home when the status is "1".
 */
package com.CalleDex.CalleDex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Screen_Client_My_Profile extends BaseActivity
{
    RelativeLayout menu_block,round_logo_block;
    TextView lbl_home_title;

    ImageView img_profile;
    EditText txt_client_first_name,txt_client_last_name,txt_client_phone,txt_client_email,txt_client_home_address,txt_client_work_area;
    Button btn_update_client_profile;

    ImageView img_add_workout_type;
    EditText txt_client_workout_type;
    LinearLayout item_workout_type_block_outer;
    LinearLayout item_workout_type_block;
    /**
     * Holds the most recently inflated workout row; set_workout_type_detail reassigns it for each
     * row, so after a rebuild it refers to the last row drawn.
     */
    View itemview_workout_type;


    /**
     * Raw body of the latest update response, written on the background thread and read by the UI
     * Runnable and by onPostExecute's error report.
     */
    String stringResponse;
    /**
     * workout_type_id and workout_type_text are parallel lists: index i of both describes row i
     * drawn by set_workout_type_detail, and a removal deletes the same index from both; only the
     * texts are uploaded.
     */
    ArrayList<String> workout_type_id = new ArrayList<>();
    ArrayList<String> workout_type_text = new ArrayList<>();
    /**
     * Source of ids for newly added workout types: Body sets it to the number of loaded rows and
     * each add increments it before use, so with 3 loaded rows the next added entry gets id "4";
     * removals never lower it.
     */
    int cnt = 0;

    /**
     * Home address Places data sent with the update, seeded from the WebService statics in Body
     * and replaced when autocomplete returns a place for PLACE_AUTOCOMPLETE_REQUEST_CODE_HOME.
     */
    String home_place_Id = "";
    String home_place_name = "";
    Double home_place_latitude = 0.0;
    Double home_place_longitude = 0.0;
    String TAG = "Screen New Clients";
    int PLACE_AUTOCOMPLETE_REQUEST_CODE_HOME =11;

    /**
     * Workout address counterpart of the home fields, replaced by autocomplete results for
     * PLACE_AUTOCOMPLETE_REQUEST_CODE_WORK.
     */
    String work_place_Id = "";
    String work_place_name = "";
    Double work_place_latitude = 0.0;
    Double work_place_longitude = 0.0;
    int PLACE_AUTOCOMPLETE_REQUEST_CODE_WORK =111;

    int img_cnt = 0;
    public static final int RequestPermissionCode = 7;
    /**
     * Becomes "custom" after a camera or gallery result and goes back to "" if the gallery copy
     * fails; perform_client_update attaches the photo only when it equals "custom".
     */
    String profile_image_type = "";

    String imagePath = "";
    String imageName = "profileimg.jpg";
    long imageSize = 0;
    private String userChoosenTask;
    /**
     * Where the camera app writes its capture; saved in onSaveInstanceState and restored in
     * onCreate so a REQUEST_PATH result can still find the file if the activity was recreated
     * meanwhile.
     */
    private Uri fileUri; // file url to store image/video

    private static final int REQUEST_PATH = 2;
    private static final int REQUEST_PATH_GALLERY = 22;
    private static final int REQUEST_DUMMY_IMAGE = 33;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Static so the static getOutputMediaFile can set it; holds the full path of the local image
     * being prepared, which getFilename returns as compressImage's output path and save_image_data
     * loads into the preview.
     */
    static String global_image_name = "";
    /**
     * File name of the local profile photo, replaced with a timestamped name on each photo tap; it
     * names the capture and gallery copy and locates the file to upload.
     */
    public static String str_fix_photo_name = "profileimg.jpg";


    /**
     * Workout types parsed from a successful update response; cleared in onPreExecute before each
     * request.
     */
    ArrayList<String> workout_type = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_client_my_profile1);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        mContext = this;

        // Restores the pending capture target saved by onSaveInstanceState.
        if (savedInstanceState != null)
        {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }

        // FindViewById has to run first because Header and Body both use the views it binds.
        FindViewById();
        Header();
        Body();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the capture target across recreation; onActivityResult reads fileUri.getPath() for
        // REQUEST_PATH results.
        outState.putParcelable("file_uri", fileUri);
    }

    /*********************************************************************************************/
    /************************************************************************** LOAD HEADER DATA *
     * ********************************************************************************************/
    public void Header()
    {
        try
        {
            // menu_block closes this screen with finish, while round_logo_block calls
            // uf.get_home_screen.
            lbl_home_title.setText(sh.get_string(R.string.str_my_profile_trainer_title));
            menu_block.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
            round_logo_block.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    uf.get_home_screen();
                }
            });
        }
        catch (Exception e)
        {
            // Exceptions are passed to eh's add_error_report only when WebService.error_report is
            // on; otherwise they are dropped and the screen carries on.
            if(WebService.error_report)
            {
                eh.new add_error_report().execute(Screen_Client_My_Profile.class.getSimpleName().toString(), "CATCH 1:" + e.getMessage(),dh.get_details());
            }
        }
    }

    /*********************************************************************************************/
    /********************************************************************** FOR FINDVIEWBYID ITEMS *
     * ********************************************************************************************/
    public void FindViewById()
    {
        try
        {
            lbl_home_title = findViewById(R.id.lbl_home_title);
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);

            img_profile = findViewById(R.id.img_profile);
            txt_client_first_name = findViewById(R.id.txt_client_first_name);
            txt_client_last_name = findViewById(R.id.txt_client_last_name);
            txt_client_phone = findViewById(R.id.txt_client_phone);
            txt_client_email = findViewById(R.id.txt_client_email);
            txt_client_home_address = findViewById(R.id.txt_client_home_address);
            // The work area field is bound to the txt_client_workout_area id.
            txt_client_work_area = findViewById(R.id.txt_client_workout_area);
            btn_update_client_profile = findViewById(R.id.btn_update_client_profile);

            img_add_workout_type = findViewById(R.id.img_add_workout_type);
            txt_client_workout_type= findViewById(R.id.txt_client_workout_type);
            item_workout_type_block_outer = findViewById(R.id.item_workout_type_block_outer);
            item_workout_type_block = findViewById(R.id.item_workout_type_block);
        }
        catch (Exception e)
        {
            if(WebService.error_report)
            {
                eh.new add_error_report().execute(Screen_Client_My_Profile.class.getSimpleName().toString(), "CATCH 2:" + e.getMessage(),dh.get_details());
            }
        }
    }

    /*********************************************************************************************/
    /************************************************************************** FOR BODY ITEMS    *
     * ********************************************************************************************/
    public void Body()
    {
        try
        {
            // Asks for camera and storage access up front; the image dialog checks again before
            // each camera or gallery launch.
            if (!CheckingPermissionIsEnabledOrNot())
            {
                RequestMultiplePermission();
            }
            home_place_Id = WebService.user_home_address_place_id;
            // Coordinates are parsed from their string form; a value that is not numeric makes
            // parseDouble throw, and the outer catch then skips every later step of Body,
            // including the listener setup.
            home_place_latitude = Double.parseDouble(""+WebService.user_home_address_lat);
            home_place_longitude = Double.parseDouble(""+WebService.user_home_address_lng);

            work_place_Id = WebService.user_work_address_place_id;
            work_place_latitude = Double.parseDouble(""+WebService.user_work_address_lat);
            work_place_longitude = Double.parseDouble(""+WebService.user_work_address_lng);

            // Lists and cnt are reset before the reload so the database rows are not appended to
            // earlier entries.
            workout_type_id.clear();
            workout_type_text.clear();
            cnt = 0;

            // Memory and disk caches are bypassed, so each visit loads the current image at
            // WebService.user_profile_image instead of a cached copy.
            Glide.with(mContext)
                    .load(WebService.user_profile_image)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .bitmapTransform(new CircleTransform(mContext,""))
                    .placeholder(R.drawable.ic_profile_default)
                    .into(img_profile);


            // Each field is filled only when sh.check_blank_data is false for the stored value;
            // otherwise it keeps the layout's content.
            if (!sh.check_blank_data(WebService.user_firstname))
            {
                txt_client_first_name.setText(WebService.user_firstname);
            }
            if (!sh.check_blank_data(WebService.user_lastname))
            {
                txt_client_last_name.setText(WebService.user_lastname);
            }
            if (!sh.check_blank_data(WebService.user_email))
            {
                txt_client_email.setText(WebService.user_email);
            }
            if (!sh.check_blank_data(WebService.user_phone))
            {
                txt_client_phone.setText(WebService.user_phone);
            }
            if (!sh.check_blank_data(WebService.user_home_address))
            {
                txt_client_home_address.setText(WebService.user_home_address);
            }
            if (!sh.check_blank_data(WebService.user_workout_address))
            {
                txt_client_work_area.setText(WebService.user_workout_address);
            }

            // Rows of tbl_user_workout_type give the ids from the "id" column and the texts from
            // "workout_type" after sh.getSqlValue_reverse; cnt ends equal to the row count.
            ArrayList<HashMap<String, String>> fetch_workout_type = dh.getdata("tbl_user_workout_type","");
            for (int w = 0; w < fetch_workout_type.size(); w++)
            {
                HashMap<String, String> mapKey = fetch_workout_type.get(w);

                workout_type_id.add(mapKey.get("id"));
                workout_type_text.add(sh.getSqlValue_reverse(mapKey.get("workout_type")));
                cnt++;
            }

            // The outer block is made visible and the rows drawn only when at least one workout
            // type was loaded.
            if(workout_type_id.size() > 0)
            {
                item_workout_type_block_outer.setVisibility(LinearLayout.VISIBLE);
                set_workout_type_detail(0,workout_type_id.size());

            }


            // Tapping the home address opens full-screen Places autocomplete; the result arrives
            // in onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE_HOME.
            txt_client_home_address.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        //Initiate the autocomplete intent.
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                .build(Screen_Client_My_Profile.this);

                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE_HOME);
                    }
                    catch (Exception e)
                    {
                        if(WebService.error_report)
                        {
                            eh.new add_error_report().execute(Screen_Client_My_Profile.class.getSimpleName().toString(), "CATCH 3:" + e.getMessage(),dh.get_details());
                        }
                    }
                }
            });

            // Same flow for the workout address, under PLACE_AUTOCOMPLETE_REQUEST_CODE_WORK.
            txt_client_work_area.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        //Initiate the autocomplete intent.
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                .build(Screen_Client_My_Profile.this);

                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE_WORK);
                    }
                    catch (Exception e)
                    {
                        if(WebService.error_report)
                        {
                            eh.new add_error_report().execute(Screen_Client_My_Profile.class.getSimpleName().toString(), "CATCH 4:" + e.getMessage(),dh.get_details());
                        }
                    }

                }
            });

            // Adds the typed workout type to both lists and redraws all rows; the same steps run
            // from the keyboard's Done action below.
            img_add_workout_type.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Entries for which sh.check_blank_data is true, or that contain a comma,
                        // are refused with an alert; the list is later sent through
                        // sh.getCommaSeparatedString.
                        if(sh.check_blank_data(""+txt_client_workout_type.getText().toString()))
                        {
                            ah.alert(sh.get_string(R.string.str_new_client_workout_type_blank_error));
                        }
                        else if(txt_client_workout_type.getText().toString().contains(","))
                        {
                            ah.alert(sh.get_string(R.string.str_comma_error));
                        }
                        else
                        {
                            item_workout_type_block_outer.setVisibility(LinearLayout.VISIBLE);
                            // cnt is incremented before use, so ids continue after the loaded
                            // ones, for example "4" after three loaded rows.
                            cnt++;
                            workout_type_id.add(""+cnt);
                            workout_type_text.add(""+txt_client_workout_type.getText().toString());

                            txt_client_workout_type.getText().clear();

                            // Redraws the whole list from index 0, since set_workout_type_detail
                            // clears the container first.
                            set_workout_type_detail(0,workout_type_id.size());
                        }
                    }
                    catch (Exception e)
                    {
                        if(WebService.error_report)
                        {
                            eh.new add_error_report().execute(Screen_Client_My_Profile.class.getSimpleName().toString(), "CATCH 5:" + e.getMessage(),dh.get_details());
                        }

                    }
                }
            });

            // Runs the add steps when the keyboard reports IME_ACTION_DONE.
            txt_client_workout_type.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        if(sh.check_blank_data(""+txt_client_workout_type.getText().toString()))
                        {
                            ah.alert(sh.get_string(R.string.str_new_client_workout_type_blank_error));
                        }
                        else if(txt_client_workout_type.getText().toString().contains(","))
                        {
                            ah.alert(sh.get_string(R.string.str_comma_error));
                        }
                        else
                        {
                            item_workout_type_block_outer.setVisibility(LinearLayout.VISIBLE);
                            cnt++;
                            workout_type_id.add(""+cnt);
                            workout_type_text.add(""+txt_client_workout_type.getText().toString());

                            txt_client_workout_type.getText().clear();
                            set_workout_type_detail(0,workout_type_id.size());

                        }
                        // Returning true consumes Done so the keyboard does not act on it further;
                        // other actions return false and keep their default handling.
                        return true;
                    }
                    return false;
                }
            });


            // Each tap picks a new photo name before showing the picker, so every capture or copy
            // goes to a fresh file.
            img_profile.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Pattern gives day, month, year, 12-hour hour, minutes and seconds with
                        // no separators, and ".png" is appended to form str_fix_photo_name.
                        SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss");
                        String format = s.format(new Date());

                        str_fix_photo_name = format+".png";

                        // show the camera / gallery picker
                        selectImage();
                    }
                    catch (Exception e)
                    {
                        if(WebService.error_report)
                        {
                            eh.new add_error_report().execute(Screen_Client_My_Profile.class.getSimpleName().toString(), "CATCH 6:" + e.getMessage(),dh.get_details());
                        }
                    }
                }
            });



            // Checks run in order: first name, last name, email present, then email format through
            // uf.isValidEmail; phone and addresses are not required. Only the first failing check
            // is alerted.
            btn_update_client_profile.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        if (sh.check_blank_data(txt_client_first_name.getText().toString()))
                        {
                            ah.alert(mContext.getResources().getString(R.string.str_new_client_first_name_blank_error));
                        }
                        else if (sh.check_blank_data(txt_client_last_name.getText().toString()))
                        {
                            ah.alert(mContext.getResources().getString(R.string.str_new_client_last_name_blank_error));
                        }
                        else if (sh.check_blank_data(txt_client_email.getText().toString()))
                        {
                            ah.alert(mContext.getResources().getString(R.string.str_new_client_email_blank_error));
                        }
                        else if (!uf.isValidEmail(txt_client_email.getText().toString()))
                        {
                            ah.alert(mContext.getResources().getString(R.string.str_new_client_email_validation_error));
                        }
                        else
                        {
                            // The upload starts only when uf.chkinternet() is true; otherwise only
                            // the no-connection alert is shown.
                            if (uf.chkinternet())
                            {
                                new perform_client_update().execute();
                            }
                            else
                            {
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        if(WebService.error_report)
                        {
                            eh.new add_error_report().execute(Screen_Client_My_Profile.class.getSimpleName().toString(), "CATCH 7:" + e.getMessage(),dh.get_details());
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            if(WebService.error_report)
            {
                eh.new add_error_report().execute(Screen_Client_My_Profile.class.getSimpleName().toString(), "CATCH 8:" + e.getMessage(),dh.get_details());
            }
        }
    }

    /*********************************************************************************************/
    /******************************************************************** FOR PERMISSION TO CAMERA  *
     * ********************************************************************************************/
    private void RequestMultiplePermission()
    {
        // CAMERA is listed first and WRITE_EXTERNAL_STORAGE second; onRequestPermissionsResult
        // reads grantResults by these positions, so the order must stay matched.
        ActivityCompat.requestPermissions(Screen_Client_My_Profile.this, new String[]
                {
                        CAMERA,
                        WRITE_EXTERNAL_STORAGE
                }, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case RequestPermissionCode:
                // grantResults[0] is the camera result and grantResults[1] the storage result,
                // following the request order.
                if (grantResults.length > 0)
                {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteExternalPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // A refusal of either permission only shows an alert; the image dialog will
                    // ask again on its next use.
                    if (!CameraPermission || !WriteExternalPermission)
                    {
                        ah.alert("Permission Denied");
                    }
                }
                break;
        }
    }

    public boolean CheckingPermissionIsEnabledOrNot()
    {
        // Both permissions must be granted for true; camera and gallery picks are both gated on
        // this.
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /*********************************************************************************************/
    /********************************************************************* FOR IMAGE SELECTION   *
     * ********************************************************************************************/
    private void selectImage()
    {
        // The option texts come from resources and are matched against them again in the click
        // handler, so the comparisons follow any translation.
        final CharSequence[] items = {
                mContext.getResources().getString(R.string.photo_dialog_camera),
                mContext.getResources().getString(R.string.photo_dialog_gallery),
                mContext.getResources().getString(R.string.photo_dialog_cancel)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.photo_dialog_title));
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                // Permission state is read at the moment of choice; without both grants the
                // request is repeated and the user must pick the option again afterwards.
                boolean result = CheckingPermissionIsEnabledOrNot();
                if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_camera)))
                {
                    userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_camera);
                    if (result)
                    {
                        // global_image_name is cleared before launching; getOutputMediaFile or the
                        // gallery result sets it to the new path.
                        global_image_name = "";
                        captureImage();
                    }
                    else
                    {
                        RequestMultiplePermission();
                    }
                }
                else if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_gallery)))
                {
                    userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_gallery);
                    if (result)
                    {
                        global_image_name = "";
                        galleryIntent();
                    }
                    else
                    {
                        RequestMultiplePermission();
                    }
                }
                else if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_cancel)))
                {
                    // Cancel only dismisses; nothing else changes.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, REQUEST_PATH_GALLERY);
    }

    /**
     * Capturing Camera Image will launch camera app requested image capture
     */
    private void captureImage()
    {
        // Asks the camera app to write the full-size photo to fileUri through EXTRA_OUTPUT, so the
        // result is read from that file rather than from the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // start the image capture Intent
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_PATH);
    }

    /**
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type)
    {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image file
     *
     * @param type
     */
    @SuppressLint("NewApi")
    private static File getOutputMediaFile(int type)
    {
        // For MEDIA_TYPE_IMAGE the file is LOCAL_CLIENT_IMAGE_URL plus a separator plus
        // str_fix_photo_name, and that same path becomes global_image_name; any other type gives
        // null.
        File mediaStorageDir = new File(WebService.LOCAL_CLIENT_IMAGE_URL);

        if (type == MEDIA_TYPE_IMAGE)
        {
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator + str_fix_photo_name);
            global_image_name = mediaStorageDir.getPath() + File.separator + str_fix_photo_name;

            return mediaFile;
        }
        else
        {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The camera and gallery checks form one chain; the crop check is a separate if, and the
        // two Places branches hang off it as else-ifs.
        if (requestCode == REQUEST_PATH)
        {
            if (resultCode == RESULT_OK)
            {
                img_cnt++;
                // This local imagePath shadows the field; the file name after the last "/" is what
                // is passed to save_image_data.
                String imagePath = fileUri.getPath();
                profile_image_type = "custom";
                // compressImage writes its result over global_image_name, which for a camera
                // result is the capture file itself, and save_image_data then previews that file.
                compressImage(imagePath);
                save_image_data(imagePath.substring(imagePath.lastIndexOf("/")+1));
                System.out.println("imagePath:" + imagePath);
                System.out.println("PATH:" + imagePath.substring(imagePath.lastIndexOf("/")+1));
            }
            else if (resultCode == RESULT_CANCELED)
            {
                Toast.makeText(mContext, "User cancelled image capture", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(mContext, "Sorry! Failed to capture image", Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == REQUEST_PATH_GALLERY)
        {
            if (resultCode == RESULT_OK)
            {
                try
                {
                    img_cnt++;

                    profile_image_type = "custom";
                    // data.getData() is turned into a file path through the MediaStore DATA
                    // column. The picked file is copied under str_fix_photo_name in
                    // LOCAL_CLIENT_IMAGE_URL, the file perform_client_update uploads, and
                    // compressImage and save_image_data then work on that copy.
                    File sourceLocation = new File(getRealPathFromURI(""+data.getData()));
                    File sd = new File(WebService.LOCAL_CLIENT_IMAGE_URL);
                    File mediaFile = new File(sd.getPath() + File.separator + str_fix_photo_name);

                    copyFile(sourceLocation, mediaFile);

                    global_image_name = mediaFile.getPath();
                    compressImage(global_image_name);
                    save_image_data(global_image_name.substring(global_image_name.lastIndexOf("/")+1));

                }
                catch (Exception e)
                {
                    // Any failure while copying or compressing clears profile_image_type, so the
                    // update will not attach a photo.
                    profile_image_type = "";
                    Toast.makeText(mContext, "Sorry! Failed to load image", Toast.LENGTH_LONG).show();
                }
            }
            else if (resultCode == RESULT_CANCELED)
            {
                Toast.makeText(mContext, "User cancelled image capture", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(mContext, "Sorry! Failed to capture image", Toast.LENGTH_LONG).show();
            }
        }
        // Handles a result from the image cropper: the cropped bitmap is saved under
        // str_fix_photo_name and then compressed and previewed from the path resolved from
        // resultUri.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                Uri resultUri = result.getUri();

                try
                {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                    // bh.saveBitmap receives the bitmap, the photo name and the local image
                    // folder.
                    bh.saveBitmap(bitmap, str_fix_photo_name, WebService.LOCAL_CLIENT_IMAGE_URL);
                    global_image_name=getRealPathFromURI(""+resultUri);
                    compressImage(global_image_name);
                    save_image_data(global_image_name.substring(global_image_name.lastIndexOf("/")+1));
                    File file =new File(WebService.LOCAL_CLIENT_IMAGE_URL);
                }
                catch (Exception e)
                {}

            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                // The crop error is read from the result but not shown to the user.
                Exception error = result.getError();
            }
        }

        else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_HOME)
        {
            if (resultCode == RESULT_OK)
            {
                Place place = PlaceAutocomplete.getPlace(this, data);

                Log.i(TAG, "Place: " + place.getName());

                LatLng queriedLocation = place.getLatLng();

                // The chosen place is stored only while uf.chkinternet() is true; otherwise the
                // previous home values and text stay and an alert is shown.
                if (uf.chkinternet())
                {
                    home_place_Id = "";
                    home_place_Id = place.getId();
                    home_place_name = ""+place.getAddress();
                    home_place_latitude = 0.0;
                    home_place_longitude = 0.0;
                    // Latitude and longitude go through their string form into the Double fields
                    // that perform_client_update sends.
                    home_place_latitude = Double.parseDouble(""+queriedLocation.latitude);
                    home_place_longitude = Double.parseDouble(""+queriedLocation.longitude);

                    txt_client_home_address.setText(place.getAddress());

                }
                else
                {
                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                }


            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR)
            {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i(TAG, status.getStatusMessage());

            }
        }

        else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_WORK)
        {
            if (resultCode == RESULT_OK)
            {
                Place place = PlaceAutocomplete.getPlace(this, data);

                Log.i(TAG, "Place: " + place.getName());

                LatLng queriedLocation = place.getLatLng();

                // Same rule as for home: without a connection the workout place values stay as
                // they were.
                if (uf.chkinternet())
                {
                    work_place_Id = "";
                    work_place_Id = place.getId();
                    work_place_name = ""+place.getAddress();
                    work_place_latitude = 0.0;
                    work_place_longitude = 0.0;
                    work_place_latitude = Double.parseDouble(""+queriedLocation.latitude);
                    work_place_longitude = Double.parseDouble(""+queriedLocation.longitude);

                    System.out.println("PLACE_AUTOCOMPLETE_REQUEST_CODE Place Name : "+place.getName()+"\n\nAddress : "+place.getAddress()+"\n\nLat : "+queriedLocation.latitude+"\n\nLat : "+queriedLocation.longitude+"\n\nPlace ID : "+place.getId()+"\n\n"+PLACE_AUTOCOMPLETE_REQUEST_CODE_WORK);


                    txt_client_work_area.setText(place.getAddress());

                }
                else
                {
                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                }


            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR)
            {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i(TAG, status.getStatusMessage());

            }
        }
    }

    /**
     * Returns whole kilobytes by integer division, for example 1500 bytes gives 1 and 1023 bytes
     * gives 0; any exception leaves 0.
     */
    private long getFileSize(String path)
    {
        long length = 0;
        try
        {
            File file = new File(path);

            length = file.length(); //returns the file size in bytes
            length = length / 1024; //now it is in kb;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return length;
    }

    /**
     * Returns quietly when the source is missing; otherwise the destination is opened fresh, so an
     * existing file at that path is replaced.
     */
    private void copyFile(File src, File dst) throws IOException
    {
        if (!src.exists())
            return;
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        if (outChannel != null && inChannel != null)
        {
            // Copies the whole source, starting at position 0 of the destination, for
            // inChannel.size() bytes.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }
        if (inChannel != null)
        {
            inChannel.close();
        }
        if (outChannel != null)
        {
            outChannel.close();
        }
    }

    /**
     * The preview is loaded from global_image_name with both caches skipped, so a file rewritten
     * under the same path is read again rather than served from cache.
     */
    public void save_image_data(String file_name)
    {
        File mediaStorageDir = new File(WebService.LOCAL_CLIENT_IMAGE_URL);

        Glide.with(mContext)
                .load(global_image_name)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .bitmapTransform(new CircleTransform(mContext,""))
                .placeholder(R.drawable.ic_profile_default)
                .into(img_profile);
    }

    /*********************************************************************************************/
    /************************************************************************* FOR IMAGE COMPRESS *
     * ********************************************************************************************/
    public String compressImage(String imageUri)
    {

        // Resolves the input through getRealPathFromURI and writes the result to getFilename(), so
        // the file at global_image_name is overwritten with the resized JPEG.
        String filePath = getRealPathFromURI(imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and returns no
        // pixels, which keeps the first look at a large photo cheap.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        // For a 4000 by 3000 photo imgRatio is 1.0, above maxRatio 0.75, so the width branch runs:
        // the scale is 612/4000 = 0.153, the height becomes about 459 and the width 612.
        float imgRatio = actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth)
        {
            // Images already inside 612 by 816 skip this block and keep their size; otherwise the
            // branch chosen decides whether height or width is pinned to its maximum.
            if (imgRatio < maxRatio)
            {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            }
            else if (imgRatio > maxRatio)
            {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            }
            else
            {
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
        // A 16 KB scratch buffer for the decoder to use while reading the file.
        options.inTempStorage = new byte[16 * 1024];

        try
        {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        }
        catch (OutOfMemoryError exception)
        {
            exception.printStackTrace();

        }
        try
        {
            // Blank target bitmap at the computed size; the decoded image is drawn into it below.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError exception)
        {
            exception.printStackTrace();
        }

        // After the full decode outWidth and outHeight hold the decoded size. With inSampleSize 7
        // the decoder rounds down to 4, giving 1000 by 750 from 4000 by 3000, so ratioX and ratioY
        // are both 612/1000 = 0.612.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        // The matrix scales about the target's centre and the bitmap is drawn centred there, so
        // the decoded image is scaled to fill the 612 by 459 target.
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly

        ExifInterface exif;
        try
        {
            exif = new ExifInterface(filePath);

            // EXIF orientation 6, 3 and 8 are the rotate-90, rotate-180 and rotate-270 cases; any
            // other value leaves the matrix as identity and the copy unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();

            if (orientation == 6)
            {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            }
            else if (orientation == 3)
            {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            }
            else if (orientation == 8)
            {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);

            }

            // Creates the rotated copy with filtering; if the EXIF data cannot be read the
            // IOException is ignored and the unrotated bitmap is written.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        }
        catch (IOException e)
        {

        }

        FileOutputStream out = null;
        String filename = getFilename();
        try
        {
            out = new FileOutputStream(filename);
            // JPEG at quality 80, whatever extension the file name carries.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        return filename;
    }

    public String getFilename()
    {
        // The output path of compressImage is global_image_name, so compression replaces the file
        // being worked on.
        String uriSting = global_image_name;
        return uriSting;
    }

    private String getRealPathFromURI(String contentURI)
    {
        // When the resolver gives no cursor the URI's own path is returned; otherwise the DATA
        // column of the first row is taken as the file path.
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null)
        {
            return contentUri.getPath();
        }
        else
        {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
//      Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // For 4000 by 3000 scaled to 612 by 459 both ratios round to 7, so inSampleSize starts at
        // 7; 12,000,000 / 49 is about 244,898 pixels, under the cap of 612 * 459 * 2 = 561,816, so
        // 7 is returned.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Raises the factor until the decoded pixel count is at most twice the requested area; an
        // image already within the requested size keeps 1.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
        {
            inSampleSize++;
        }

        return inSampleSize;
    }



    /*********************************************************************************************/
    /**************************************************************** FOR THIS ACTIVITY FUNCTION *
     * ********************************************************************************************/
    public void set_workout_type_detail(final int start,final int end)
    {
        try
        {
            // Rebuilds from scratch: all rows are removed and one row is inflated for each index
            // from start up to but not including end.
            item_workout_type_block.removeAllViews();

            for(int c=start;c<end;c++)
            {
                // position is captured per row for the remove dialog; it stays correct because
                // every removal is followed by a full rebuild that renumbers the rows.
                final int position = c;
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemview_workout_type = inflater.inflate(R.layout.screen_new_clients_workout_item_design, null, false);
                // Tags such as "item_0" and "item_1" follow the list index and are used to look up
                // the row on removal.
                itemview_workout_type.setTag("item_" + c);


                TextView txt_workout_type = itemview_workout_type.findViewById(R.id.txt_workout_type);
                ImageView img_remove_workout_type = itemview_workout_type.findViewById(R.id.img_remove_workout_type);

                txt_workout_type.setText(workout_type_text.get(c));


                itemview_workout_type.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                });

                img_remove_workout_type.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle(mContext.getResources().getString(R.string.alert_workout_type_dialog_title));
                            builder.setMessage(mContext.getResources().getString(R.string.alert_workout_type_dialog_message));
                            builder.setPositiveButton(mContext.getResources().getString(R.string.alert_workout_type_dialog_yes), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.dismiss();
                                    // findViewWithTag searches from itemview_workout_type, the
                                    // last row inflated, and the container is rebuilt right after,
                                    // so the visible list always follows the two lists.
                                    View deletedobj1 = itemview_workout_type.findViewWithTag("item_" + position);
                                    item_workout_type_block.removeView(deletedobj1);
                                    // The same index is removed from both parallel lists so ids
                                    // and texts stay aligned.
                                    workout_type_id.remove(position);
                                    workout_type_text.remove(position);

                                    set_workout_type_detail(0,workout_type_id.size());

                                    ah.alert(mContext.getResources().getString(R.string.alert_workout_type_dialog_yes_success));

                                    // The outer block is hidden once the last workout type is
                                    // removed and shown otherwise.
                                    if(workout_type_id.size() <= 0)
                                    {
                                        item_workout_type_block_outer.setVisibility(LinearLayout.GONE);
                                    }
                                    else
                                    {
                                        item_workout_type_block_outer.setVisibility(LinearLayout.VISIBLE);
                                    }
                                }
                            });
                            builder.setNegativeButton(mContext.getResources().getString(R.string.alert_workout_type_dialog_no), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                        catch (Exception e1)
                        {
                            if(WebService.error_report)
                            {
                                eh.new add_error_report().execute(Screen_Client_My_Profile.class.getSimpleName().toString(), "CATCH 9:" + e1.getMessage(),dh.get_details());
                            }
                        }
                    }
                });

                item_workout_type_block.addView(itemview_workout_type);
            }
        }
        catch (Exception e)
        {
            if(WebService.error_report)
            {
                eh.new add_error_report().execute(Screen_Client_My_Profile.class.getSimpleName().toString(), "CATCH 10:" + e.getMessage(),dh.get_details());
            }
        }
    }

    /*********************************************************************************************/
    /*************************************************************** FOR UPDATE CLIENT PROFILE ON WS *
     * ********************************************************************************************/
    private class perform_client_update extends AsyncTask<Void, Integer, String> implements UploadProgressListener
    {
        /**
         * strStatusID stays "0" and strError stays "" unless a response is parsed; onPostExecute
         * relies on these defaults to skip the success path.
         */
        String strStatusID = "0", strError = "", strException = "";
        String msg = "";

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The local workout type table is emptied and refilled only from the workout_type
            // list of a status "1" response.
            workout_type.clear();
            // The progress dialog is shown here and closed first thing in onPostExecute.
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(Void... voids)
        {
            try
            {
                HttpClient httpClient = new DefaultHttpClient();
                // The request's user agent is the value of the http.agent system property.
                httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));

                HttpPost httpPost = new HttpPost(WebService.BASE_URL);
                CustomMultiPartEntity mPartEntity = new CustomMultiPartEntity();
                mPartEntity.setUploadProgressListener(this);
                // "action" picks the server operation, and uid and token come from the WebService
                // statics; the text fields are read from the views at send time.
                mPartEntity.addPart("action", sh.getMultiplePartParam("UpdateClientProfile"));
                mPartEntity.addPart("uid", sh.getMultiplePartParam("" + WebService.user_id));
                mPartEntity.addPart("token", sh.getMultiplePartParam("" + WebService.user_token));
                mPartEntity.addPart("first_name", sh.getMultiplePartParam("" + txt_client_first_name.getText().toString()));
                mPartEntity.addPart("last_name", sh.getMultiplePartParam("" + txt_client_last_name.getText().toString()));
                mPartEntity.addPart("phone", sh.getMultiplePartParam("" + txt_client_phone.getText().toString()));
                mPartEntity.addPart("home_address", sh.getMultiplePartParam("" + txt_client_home_address.getText().toString()));
                mPartEntity.addPart("workout_address", sh.getMultiplePartParam("" + txt_client_work_area.getText().toString()));
                // Workout types go as a single field built by sh.getCommaSeparatedString, which is
                // why entries with commas are refused when added.
                mPartEntity.addPart("workout_type", sh.getMultiplePartParam(sh.getCommaSeparatedString(workout_type_text)));

                // Place ids and coordinates are whatever Body loaded or autocomplete last set;
                // zero coordinates are sent as "0.0".
                mPartEntity.addPart("home_address_place_id", sh.getMultiplePartParam(""+ home_place_Id));
                mPartEntity.addPart("home_address_lat", sh.getMultiplePartParam(""+ home_place_latitude));
                mPartEntity.addPart("home_address_lng", sh.getMultiplePartParam(""+ home_place_longitude));

                mPartEntity.addPart("workout_address_place_id", sh.getMultiplePartParam(""+ work_place_Id));
                mPartEntity.addPart("workout_address_lat", sh.getMultiplePartParam(""+ work_place_latitude));
                mPartEntity.addPart("workout_address_lng", sh.getMultiplePartParam(""+ work_place_longitude));

                // The photo is attached only after a camera or gallery result in this session; the
                // file is read whole into memory and sent under its str_fix_photo_name.
                if (profile_image_type.equals("custom"))
                {
                    // The file is opened from LOCAL_CLIENT_IMAGE_URL and str_fix_photo_name joined
                    // as one string with no separator added.
                    FileInputStream fis = new FileInputStream(new File(WebService.LOCAL_CLIENT_IMAGE_URL + str_fix_photo_name));
                    imageSize = getFileSize(WebService.LOCAL_CLIENT_IMAGE_URL + str_fix_photo_name);
                    byte[] bytes = convertToByteArray(fis);
                    mPartEntity.addPart("profile_image", new ByteArrayBody(bytes, str_fix_photo_name));
                }

                httpPost.setEntity(mPartEntity);
                httpPost.setEntity(mPartEntity);

                // Blocking call on the AsyncTask thread; network and protocol failures land in the
                // catches below as strException.
                HttpResponse response = httpClient.execute(httpPost);
                stringResponse = EntityUtils.toString(response.getEntity());
                HttpEntity resEntity = response.getEntity();

                Log.d("data from server", stringResponse);
                if (resEntity != null)
                {
                    Log.i("RESPONSE", stringResponse);
                    // JSON parsing is queued on the main thread before doInBackground returns, so
                    // it runs ahead of onPostExecute, which then reads strStatusID and strError.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                msg += stringResponse;


                                JSONObject jsonObj = new JSONObject(stringResponse);
                                // "status" and "msg" are read for every response; only status "1"
                                // continues into data.profile.
                                strStatusID = jsonObj.getString("status");
                                strError = jsonObj.getString("msg");
                                if (strStatusID.equals("1"))
                                {
                                    JSONObject jsonObj_data = new JSONObject(jsonObj.getString("data"));

                                    JSONObject jsonObj_profile = new JSONObject(jsonObj_data.getString("profile"));

                                    HashMap<String, String> userMap = new HashMap<String, String>();
                                    // Keys are the column names used in tbl_user_details; where a
                                    // key is put twice, the later value is the one stored.
                                    userMap.put("fname",""+jsonObj_profile.getString(sh.getSqlValue("fname")));
                                    userMap.put("lname",""+jsonObj_profile.getString(sh.getSqlValue("lname")));
                                    userMap.put("profile_image",""+jsonObj_profile.getString("profile_image"));
                                    userMap.put("user_phone",""+jsonObj_profile.getString("phone"));

                                    userMap.put("user_home_address","");
                                    userMap.put("user_workout_address","");

                                    userMap.put("user_phone",""+jsonObj_profile.getString("phone"));
                                    userMap.put("user_home_address",""+jsonObj_profile.getString(sh.getSqlValue("home_address")));
                                    userMap.put("user_workout_address",""+jsonObj_profile.getString(sh.getSqlValue("workout_address")));

                                    userMap.put("user_home_address_place_id",""+jsonObj_profile.getString("home_address_place_id"));
                                    userMap.put("user_home_address_lat",""+jsonObj_profile.getString("home_address_lat"));
                                    userMap.put("user_home_address_lng",""+jsonObj_profile.getString("home_address_lng"));

                                    userMap.put("user_workout_address_place_id",""+jsonObj_profile.getString("workout_address_place_id"));
                                    userMap.put("user_workout_address_lat",""+jsonObj_profile.getString("workout_address_lat"));
                                    userMap.put("user_workout_address_lng",""+jsonObj_profile.getString("workout_address_lng"));

                                    // The map is passed to dh.UPDATE for tbl_user_details,
                                    // restricted with a uid filter built from WebService.user_id.
                                    dh.UPDATE("tbl_user_details",userMap,"uid='"+WebService.user_id+"'");
                                    userMap.clear();

                                    // The local workout type table is cleared through dh.REMOVE
                                    // and refilled with one row per comma-separated entry in the
                                    // response, each run through sh.getSqlValue.
                                    workout_type = sh.getArrayListFromCommaSeparatedString(""+jsonObj_profile.getString(sh.getSqlValue("workout_type")));
                                    dh.REMOVE("tbl_user_workout_type");

                                    for (int w = 0; w < workout_type.size(); w++)
                                    {
                                        HashMap<String, String> workoutMap = new HashMap<String, String>();
                                        workoutMap.put("user_id", "" + jsonObj_profile.getString("uid"));
                                        workoutMap.put("workout_type", "" + sh.getSqlValue("" + workout_type.get(w)));
                                        dh.INSERT("tbl_user_workout_type", workoutMap);
                                        workoutMap.clear();
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                // Parsing errors are kept in strException; the alert still shows
                                // whatever strError was read before the failure.
                                strException = e.getMessage();
                            }
                        }
                    });
                }
            }
            catch (FileNotFoundException e)
            {
                strException = e.getMessage();
            }
            catch (ClientProtocolException e)
            {
                strException = e.getMessage();
            }
            catch (IOException e)
            {
                strException = e.getMessage();
            }
            // An empty string means no exception was caught on this thread.
            return strException;
        }

        @Override
        public void transferred(long num)
        {
        }

        /**
         * Same whole-kilobyte calculation as the activity's getFileSize; inside this task it is
         * the one called.
         */
        public long getFileSize(String path)
        {
            long length = 0;
            try
            {
                File file = new File(path);

                length = file.length(); //returns the file size in bytes
                length = length / 1024; //now it is in kb;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return length;
        }

        /**
         * Copies the stream one byte at a time until read() returns -1, holding the whole file in
         * memory.
         */
        private byte[] convertToByteArray(InputStream inputStream) throws IOException
        {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int len = 0;
            while ((len = inputStream.read()) > -1)
            {
                byteBuffer.write(len);
            }
            byteBuffer.flush();
            return byteBuffer.toByteArray();
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(final String result)
        {
            // A non-blank result is reported together with the raw response, but only when
            // WebService.error_report is on.
            ah.Close_Custom_Progress_Dialog();

            if (WebService.error_report)
            {
                if(!sh.check_blank_data(result))
                {
                    eh.new add_error_report().execute(Screen_Client_My_Profile.class.getSimpleName().toString(), "CATCH 11:" + result+"@"+stringResponse,dh.get_details());
                }
            }

            // strError is alerted for any outcome, so the server's message is shown on both
            // success and failure.
            ah.alert(strError);

            // On success the image and place state is reset and the screen is replaced by
            // Screen_Home; on any other status the user stays here with the form as filled in.
            if (strStatusID.equals("1"))
            {
                imageName = "";
                imagePath = "";
                imageSize = 0;
                home_place_Id = "";
                home_place_latitude = 0.0;
                home_place_longitude = 0.0;
                work_place_Id = "";
                work_place_latitude = 0.0;
                work_place_longitude = 0.0;

                intent = new Intent(mContext, Screen_Home.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
