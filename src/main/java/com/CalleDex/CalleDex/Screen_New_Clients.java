/*
 * Runs a form screen that collects a new client's names, contact details, a home and a work place
 * picked from autocomplete, a list of workout types and an optional profile photo, and posts them
 * all as one multipart request. Body wires the listeners; a photo travels from selectImage through
 * captureImage or galleryIntent into onActivityResult, which writes a downscaled, EXIF-rotated
 * JPEG to the path held in the static global_image_name and previews it with Glide. Place results
 * fill the home and work id, address and coordinate fields that the upload reads later.
 * perform_client_register sends everything off the main thread and, when the server status is "1",
 * resets the place and image fields and opens Screen_My_Clients.
 */
package com.CalleDex.CalleDex;

import android.Manifest;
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

/**
 * mContext, intent and the sh, ah, uf, eh, dh and bh members are used here but not declared in
 * this class, so they come from BaseActivity.
 */
public class Screen_New_Clients extends BaseActivity {
    private String userChoosenTask;
    /**
     * Request code sent with the camera and storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 7;
    Button btn_add_new_client;
    ImageView img_add_workout_type;
    EditText txt_client_first_name, txt_client_last_name, txt_client_phone, txt_client_email, txt_client_home_address, txt_client_work_area, txt_client_how_did, txt_client_comments, txt_client_workout_type;
    LinearLayout item_workout_type_block_outer, item_workout_type_block;
    View itemview_workout_type;
    /**
     * getOutputMediaFile only builds a file for this type; any other value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    private Uri fileUri;
    /**
     * onActivityResult dispatches on request codes alone, so this value, 22, 11, 111 and the
     * CropImage code must all stay distinct.
     */
    private static final int REQUEST_PATH = 2;
    private static final int REQUEST_PATH_GALLERY = 22;
    /**
     * workout_type_id and workout_type_text are parallel lists in which the same index is the same
     * entry. Only the text list is uploaded. Ids are strings of cnt and are never reused, so
     * adding three entries and removing the second leaves ids "1" and "3".
     */
    ArrayList<String> workout_type_id = new ArrayList<String>();
    ArrayList<String> workout_type_text = new ArrayList<String>();
    int cnt = 0;
    TextView lbl_home_title;
    View menu_block, round_logo_block;
    /**
     * Static name of the local photo file. Each tap on the picture replaces it with a timestamp
     * name, and the camera target, the gallery copy, the crop save and the upload's file path and
     * part name all use it.
     */
    public static String str_fix_photo_name = "profileimg.jpg";
    ImageView img_user_profile_pic;

    /**
     * Home place id and address, empty until an autocomplete pick succeeds; the upload sends them
     * as they are, so a client with no pick is posted with "" here.
     */
    String home_place_Id = "", home_place_name = "";
    /**
     * Coordinates stay 0.0 until a pick, and 0.0 is what gets sent if none is made.
     */
    Double home_place_latitude = 0.0, home_place_longitude = 0.0;
    String TAG = "Screen New Clients";
    int PLACE_AUTOCOMPLETE_REQUEST_CODE_HOME = 11;
    /**
     * Work place counterparts of the home fields, filled only by a result with
     * PLACE_AUTOCOMPLETE_REQUEST_CODE_WORK.
     */
    String work_place_Id = "", work_place_name = "";
    Double work_place_latitude = 0.0, work_place_longitude = 0.0;
    int PLACE_AUTOCOMPLETE_REQUEST_CODE_WORK = 111;
    int img_cnt = 0;
    private static final int REQUEST_DUMMY_IMAGE = 33;
    /**
     * Set to "custom" after a camera or gallery pick is processed and back to "" when the gallery
     * branch throws; the upload attaches the photo file only when it equals "custom".
     */
    String profile_image_type = "";
    /**
     * Static path that Glide loads for the preview and compressImage writes to. It is cleared
     * before a camera or gallery pick. The camera flow refills it inside getOutputMediaFile; the
     * gallery flow refills it with the local copy's path, and the crop flow from the resolved path.
     */
    static String global_image_name = "";
    /**
     * Cleared together with imageSize after a successful upload; imageSize itself is filled during
     * the upload with the photo's size in whole kilobytes.
     */
    String imagePath = "", imageName = "profileimg.jpg";
    long imageSize = 0;

    /**
     * Raw response body, written on the background thread and read both by the parsing runnable
     * and by the error report in onPostExecute.
     */
    String stringResponse;

    /**
     * The saved photo Uri and names are restored before FindViewById and Body run. That way a
     * camera result delivered to an activity rebuilt while the camera app was open still finds the
     * file that the static fields point to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
            str_fix_photo_name = savedInstanceState.getString("photo_name", str_fix_photo_name);
            global_image_name = savedInstanceState.getString("image_name", global_image_name);
        }
        setContentView(R.layout.screen_new_clients1);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // mContext must be set before Body, because the listeners and dialogs built there use it.
        mContext = this;
        FindViewById();
        Header();
        Body();
    }

    /**
     * Every catch in this class follows one pattern: when WebService.error_report is true, it runs
     * eh's add_error_report task with the class name, a "CATCH n" tag joined to the exception
     * message, and dh.get_details(). Nothing is rethrown, so a failure stops only the block it
     * happened in.
     */
    public void Header() {
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_new_client_title));

            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the activity returns to whichever screen is below it in the back
                    // stack.
                    finish();
                }
            });
            round_logo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uf.get_home_screen();
                }
            });

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 1:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    /**
     * Must run before Header and Body, because both read the view fields assigned here.
     */
    public void FindViewById() {
        try {
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);

            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);

            txt_client_first_name = (EditText) findViewById(R.id.txt_client_first_name);
            txt_client_last_name = (EditText) findViewById(R.id.txt_client_last_name);
            txt_client_phone = (EditText) findViewById(R.id.txt_client_phone);
            txt_client_email = (EditText) findViewById(R.id.txt_client_email);
            txt_client_how_did = (EditText) findViewById(R.id.txt_client_how_did);
            txt_client_comments = (EditText) findViewById(R.id.txt_client_comments);
            txt_client_home_address = (EditText) findViewById(R.id.txt_client_home_address);
            txt_client_work_area = (EditText) findViewById(R.id.txt_client_work_area);
            btn_add_new_client = (Button) findViewById(R.id.btn_add_new_client);
            img_add_workout_type = (ImageView) findViewById(R.id.img_add_workout_type);
            txt_client_workout_type = (EditText) findViewById(R.id.txt_client_workout_type);
            item_workout_type_block_outer = (LinearLayout) findViewById(R.id.item_workout_type_block_outer);
            item_workout_type_block = (LinearLayout) findViewById(R.id.item_workout_type_block);
            img_user_profile_pic = (ImageView) findViewById(R.id.img_user_profile_pic);

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 2:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    public void Body() {
        try {
            // The permission prompt does not block; Body goes on wiring listeners while it is
            // shown, and selectImage checks again before using the camera or gallery.
            if (!CheckingPermissionIsEnabledOrNot()) {
                RequestMultiplePermission();
            }
            // Both address boxes open the same fullscreen autocomplete. Only the request code
            // differs, and that code alone decides in onActivityResult whether the home or the
            // work fields are filled.
            txt_client_home_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(Screen_New_Clients.this);
                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE_HOME);
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 3:" + e.getMessage(), dh.get_details()});
                        }
                    }
                }
            });
            txt_client_work_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(Screen_New_Clients.this);
                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE_WORK);
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 4:" + e.getMessage(), dh.get_details()});
                        }
                    }

                }
            });

            // Both lists and the counter start empty, and every add or remove below must change
            // the two lists together to keep their indices aligned.
            workout_type_id.clear();
            workout_type_text.clear();
            cnt = 0;
            // The plus icon and the keyboard Done action run the same checks. The first matching
            // problem is alerted: blank text, then text containing a comma. Otherwise the text is
            // appended, the box is cleared and the whole list is re-rendered from index 0.
            img_add_workout_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (sh.check_blank_data(txt_client_workout_type.getText().toString() + "")) {
                            ah.alert(sh.get_string(R.string.str_new_client_workout_type_blank_error));
                        } else if (txt_client_workout_type.getText().toString().contains(",")) {
                            ah.alert(sh.get_string(R.string.str_comma_error));
                        } else {
                            item_workout_type_block_outer.setVisibility(View.VISIBLE);
                            cnt++;
                            workout_type_id.add("" + cnt);
                            workout_type_text.add(txt_client_workout_type.getText().toString() + "");
                            txt_client_workout_type.getText().clear();
                            set_workout_type_detail(0, workout_type_id.size());
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 5:" + e.getMessage(), dh.get_details()});
                        }
                    }
                }
            });
            txt_client_workout_type.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action is consumed by returning true; any other editor action
                    // returns false so the framework handles it.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            if (sh.check_blank_data(txt_client_workout_type.getText().toString() + "")) {
                                ah.alert(sh.get_string(R.string.str_new_client_workout_type_blank_error));
                            } else if (txt_client_workout_type.getText().toString().contains(",")) {
                                ah.alert(sh.get_string(R.string.str_comma_error));
                            } else {
                                item_workout_type_block_outer.setVisibility(View.VISIBLE);
                                cnt++;
                                workout_type_id.add("" + cnt);
                                workout_type_text.add(txt_client_workout_type.getText().toString() + "");
                                txt_client_workout_type.getText().clear();
                                set_workout_type_detail(0, workout_type_id.size());
                            }
                        } catch (Exception e) {
                            if (WebService.error_report) {
                                eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 5.5:" + e.getMessage(), dh.get_details()});
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });


            img_user_profile_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        String dateformate = "ddMMyyyyhhmmss";
                        // The pattern yields fourteen digits followed by ".png", so each tap gives
                        // the photo file a fresh name before the picker opens.
                        str_fix_photo_name = new SimpleDateFormat(dateformate).format(new Date()) + ".png";


                        selectImage();
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 6:" + e.getMessage(), dh.get_details()});
                        }
                    }
                }
            });


            btn_add_new_client.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Fields are checked in order: first name, last name, blank email, then
                        // email format. Only the first failure is alerted. Phone, addresses,
                        // source, comments, workout types and photo are all optional.
                        if (sh.check_blank_data(txt_client_first_name.getText().toString())) {
                            ah.alert(mContext.getResources().getString(R.string.str_new_client_first_name_blank_error));
                        } else if (sh.check_blank_data(txt_client_last_name.getText().toString())) {
                            ah.alert(mContext.getResources().getString(R.string.str_new_client_last_name_blank_error));
                        } else if (sh.check_blank_data(txt_client_email.getText().toString())) {
                            ah.alert(mContext.getResources().getString(R.string.str_new_client_email_blank_error));
                        } else if (!uf.isValidEmail(txt_client_email.getText().toString())) {
                            ah.alert(mContext.getResources().getString(R.string.str_new_client_email_validation_error));
                        } else {

                            // The upload starts only when uf.chkinternet() returns true; otherwise
                            // the no_internet_connection text is alerted and nothing is sent.
                            if (uf.chkinternet()) {
                                new perform_client_register().execute();
                            } else {
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 7:" + e.getMessage(), dh.get_details()});
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 8:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    /**
     * The order of this array matters, because onRequestPermissionsResult reads index 0 as camera
     * and index 1 as storage.
     */
    private void RequestMultiplePermission() {
        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(Screen_New_Clients.this, new String[]
                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {

        switch (RC) {

            case RequestPermissionCode:

                // The platform delivers empty result arrays when the request is interrupted, and
                // this guard skips the check in that case.
                if (PResult.length > 0) {

                    boolean CameraPermission = PResult[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadExternalStorage = PResult[1] == PackageManager.PERMISSION_GRANTED;

                    // A denial of either permission gives a single alert and no retry here; the
                    // next camera or gallery choice in selectImage asks again.
                    if (CameraPermission == false || ReadExternalStorage == false) {

                        ah.alert("Permission Denied");

                    }

                }

                break;
        }
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted; if either is
     * missing, selectImage requests them instead of opening the camera or gallery.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {

        int WriteExternalStoragePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int CameraPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return WriteExternalStoragePermissionResult == PackageManager.PERMISSION_GRANTED &&
                CameraPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    //-------------------------Start: Create Select Image Dialog--------------------------------
    private void selectImage() {

        // onClick matches the tapped entry by comparing label text, not by index, so these three
        // resource strings must differ from each other.
        final CharSequence[] items = {mContext.getResources().getString(R.string.photo_dialog_camera), mContext.getResources().getString(R.string.photo_dialog_gallery), mContext.getResources().getString(R.string.photo_dialog_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.photo_dialog_title));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Permissions are checked again at each choice rather than relying on the request
                // made in Body, so a grant given or withdrawn since then is taken into account.
                boolean result = CheckingPermissionIsEnabledOrNot();

                if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_camera))) {
                    userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_camera);
                    if (result) {
                        // The old path is cleared before launching. captureImage refills it
                        // through getOutputMediaFile, and the gallery result refills it with the
                        // copied file's path.
                        global_image_name = "";
                        captureImage();
                    } else {
                        RequestMultiplePermission();
                    }
                } else if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_gallery))) {
                    userChoosenTask = mContext.getResources().getString(R.string.photo_dialog_gallery);
                    if (result) {
                        global_image_name = "";
                        galleryIntent();
                    } else {
                        RequestMultiplePermission();
                    }
                } else if (items[item].equals(mContext.getResources().getString(R.string.photo_dialog_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, REQUEST_PATH_GALLERY);
    }

    private void captureImage() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // fileUri must be set before the camera starts. The full-size photo is written to that
        // file, and the result handler reads the path from fileUri, not from the returned intent.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_PATH);
    }

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image
     */

    @SuppressLint("NewApi")
    private static File getOutputMediaFile(int type) {
        // The target path is the local client image folder, a separator and str_fix_photo_name. As
        // a side effect the same path goes into global_image_name, which is why the preview and
        // compressImage in the camera branch work on the file the camera wrote. The folder is not
        // created here.
        File mediaStorageDir = new File(WebService.LOCAL_CLIENT_IMAGE_URL);
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + str_fix_photo_name);
            global_image_name = mediaStorageDir.getPath() + File.separator + str_fix_photo_name;
        }
        return mediaFile;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back: "file_uri", "photo_name" and
        // "image_name".
        outState.putParcelable("file_uri", fileUri);
        outState.putString("photo_name", str_fix_photo_name);
        outState.putString("image_name", global_image_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PATH) {
            if (resultCode == RESULT_OK) {
                img_cnt++;
                String imgpath = fileUri.getPath();
                profile_image_type = "custom";
                compressImage(imgpath);
                // The name is the text after the last slash, so a path ending in /123.png passes
                // 123.png; the preview itself loads whatever global_image_name points to.
                String image_name = imgpath.substring(imgpath.lastIndexOf("/") + 1);
                save_image_data(image_name);
                System.out.println("imagePath:" + imgpath);
                System.out.println("PATH:" + imgpath.substring(imgpath.lastIndexOf("/") + 1));
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(mContext, "User cancelled image capture", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "Sorry! Failed to capture image", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_PATH_GALLERY) {
            // The picked image's path comes from the MediaStore DATA column. The picked file is
            // copied into the local folder under str_fix_photo_name, global_image_name is set to
            // that copy, and compressImage then replaces the copy in place for the upload.
            if (resultCode == RESULT_OK) {
                try {
                    img_cnt++;
                    profile_image_type = "custom";
                    // The content Uri is turned into a file path through the MediaStore DATA
                    // column. Any exception from here to the end of the block, such as a missing
                    // path, ends in the catch below.
                    String path = getRealPathFromURI((data.getData()) + "");

                    File dir = new File(WebService.LOCAL_CLIENT_IMAGE_URL);
                    File destination = new File(dir.getPath() + File.separator + str_fix_photo_name);

                    // copyFile returns without writing anything when the source path does not
                    // exist, and the compression then works on whatever already sits at the
                    // destination.
                    copyFile(new File(path), destination);

                    // global_image_name must point at the copy before compressImage runs, because
                    // compressImage writes its result to that path through getFilename.
                    global_image_name = destination.getPath();
                    compressImage(global_image_name);

                    String image_name = global_image_name.substring(global_image_name.lastIndexOf("/") + 1);
                    save_image_data(image_name);


                } catch (Exception e) {
                    // Clearing the type means the upload then sends an empty profile_image value,
                    // even if an earlier pick had succeeded.
                    profile_image_type = "";
                    Toast.makeText(mContext, "Sorry! Failed to load image", Toast.LENGTH_LONG).show();
                    if (WebService.error_report) {
                        eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 12:" + e.getMessage(), dh.get_details()});
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(mContext, "User cancelled image capture", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "Sorry! Failed to capture image", Toast.LENGTH_LONG).show();
            }
        }
//Start: Crop Image
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // This is a separate if, not part of the chain above, but the request codes differ, so
            // at most one branch acts on a given result.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    bh.saveBitmap(bitmap, str_fix_photo_name, WebService.LOCAL_CLIENT_IMAGE_URL);
                    // In this branch global_image_name takes the path resolved from the crop
                    // result Uri, not the copy saved under str_fix_photo_name, and
                    // profile_image_type keeps whatever value it had before.
                    String path = getRealPathFromURI((resultUri) + "");
                    global_image_name = path;
                    String imgpath = path;
                    String image_name = imgpath.substring(imgpath.lastIndexOf("/") + 1);
                    save_image_data(image_name);
                    new File(WebService.LOCAL_CLIENT_IMAGE_URL);

                } catch (Exception e) {
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

        // Cancelling the autocomplete matches neither result check, so the stored home place is
        // left as it was.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_HOME) {
            if (resultCode == RESULT_OK) {

                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.i(TAG, "Place: " + place.getName());

                LatLng latlng = place.getLatLng();
                // The home fields and the box text change only when uf.chkinternet() returns true;
                // otherwise any earlier pick stays in place.
                if (uf.chkinternet()) {
                    home_place_Id = "";
                    home_place_Id = place.getId();

                    home_place_name = "" + place.getAddress();

                    home_place_latitude = 0.0;
                    home_place_longitude = 0.0;
                    home_place_latitude = Double.parseDouble("" + latlng.latitude);
                    home_place_longitude = Double.parseDouble("" + latlng.longitude);

                    // The box shows the formatted address, and its text is what the upload sends
                    // as home_address, alongside the separately stored id and coordinates.
                    txt_client_home_address.setText(place.getAddress());
                } else {
                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                }

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {

                // An autocomplete error is only logged, and the previous home values remain.
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i(TAG, status.getStatusMessage());

            }

        } else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_WORK) {

            if (resultCode == RESULT_OK) {

                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.i(TAG, "Place: " + place.getName());

                LatLng latlng = place.getLatLng();
                // The same connectivity gate as for the home place; when it fails, the work fields
                // keep any earlier pick.
                if (uf.chkinternet()) {

                    work_place_Id = "";
                    work_place_Id = place.getId();

                    work_place_name = "" + place.getAddress();
                    work_place_latitude = 0.0;
                    work_place_longitude = 0.0;
                    work_place_latitude = Double.parseDouble("" + latlng.latitude);
                    work_place_longitude = Double.parseDouble("" + latlng.longitude);

                    System.out.println("PLACE_AUTOCOMPLETE_REQUEST_CODE Place Name : " + place.getName() + "\n\n" + "Address : " + place.getAddress() + "\n\nLat : " + latlng.latitude + "\n\nLat : " + latlng.longitude + "\n\nPlace ID : " + place.getId() + "\n\n" + PLACE_AUTOCOMPLETE_REQUEST_CODE_WORK);
                    txt_client_work_area.setText(place.getAddress());

                } else {
                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                }

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {

                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i(TAG, status.getStatusMessage());

            }
        }
    }

    /**
     * Sizes are rounded down to whole kilobytes, so 1500 bytes gives 1. A missing file has length
     * 0 and gives 0.
     */
    private long getFileSize(String path_name) {
        long fileSizeInKB = 0;
        try {
            File file = new File(path_name);
            long fileSizeInBytes = file.length();
            long fileSizeInKB1 = fileSizeInBytes / 1024;
            fileSizeInKB = fileSizeInKB1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSizeInKB;
    }

    /**
     * The destination is created or truncated by FileOutputStream and receives source.size() bytes
     * from position 0 through transferFrom.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!sourceFile.exists()) {
            return;
        }

        FileChannel source = null;
        FileChannel destination = null;
        source = new FileInputStream(sourceFile).getChannel();
        destination = new FileOutputStream(destFile).getChannel();
        if (destination != null && source != null) {
            destination.transferFrom(source, 0, source.size());
        }
        if (source != null) {
            source.close();
        }
        if (destination != null) {
            destination.close();
        }
    }

    /**
     * Both Glide caches are skipped, so a file rewritten at the same path is decoded again instead
     * of being served from cache; the default profile drawable shows while it loads.
     */
    public void save_image_data(String image_name) {

        new File(WebService.LOCAL_CLIENT_IMAGE_URL);

        Glide.with(mContext).load(global_image_name)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .bitmapTransform(new CircleTransform(mContext, ""))
                .placeholder(R.drawable.ic_profile_default)
                .into(img_user_profile_pic);
    }

    /**
     * Requires global_image_name to be set first, because the result is written to getFilename().
     * Steps: read only the bounds, fit the size into a 612 by 816 box, decode a subsampled bitmap,
     * draw it scaled into a bitmap of exactly the target size, rotate it by the EXIF tag, and
     * write it as JPEG at quality 80.
     */
    public String compressImage(String imageUri) {

        String filePath = getRealPathFromURI(imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds true, only outWidth and outHeight are filled in and the returned
        // bitmap is null.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        // Both operands are ints, so the ratio is whole before it becomes a float. For example,
        // 3000 wide by 4000 high gives 0, and 4000 by 3000 gives 1.
        float imgRatio = actualWidth / actualHeight;


//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // For 3000x4000 the ratio 0 takes this branch: width = 816/4000*3000 = 612 and height
            // = 816. For 4000x3000 the ratio 1 takes the next one: height = 612/4000*3000 = 459
            // and width = 612. Images already within 612x816 keep their size.
            if (imgRatio < 0.75f) {
                actualWidth = (int) ((maxHeight / actualHeight) * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > 0.75f) {
                actualHeight = (int) ((maxWidth / actualWidth) * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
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

        // This decode applies inSampleSize. With inJustDecodeBounds off, options.outWidth and
        // outHeight now describe the decoded bitmap, not the original file.
        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // The scale factors map the decoded size onto the target. A 750x1000 decoded bitmap drawn
        // into 612x816 gives 612/750 = 0.816 on both axes.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The decoded bitmap is placed so its centre sits on the target's centre. Because the
        // matrix scales around that same point, the scaled image fills the target bitmap.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // EXIF orientation 6, 3 and 8 become rotations of 90, 180 and 270 degrees. Any other
            // value, including the 0 default for a missing tag, leaves the matrix as identity.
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
            // A rotated copy replaces scaledBitmap, so for 90 or 270 degrees the width and height
            // swap, and 612x816 becomes 816x612. If reading the EXIF data fails, the unrotated
            // bitmap is kept.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
        }

        FileOutputStream out = null;
        // The output path is global_image_name. When the input was that same file, as in the
        // camera and gallery branches, the original is overwritten.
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

    /**
     * compressImage gets its output location from here, which ties it to the static
     * global_image_name.
     */
    public String getFilename() {

        return global_image_name;


    }

    /**
     * For a content Uri, the DATA column of the query's first row is returned. When the resolver
     * gives no cursor, as for a plain file path without a content scheme, the Uri's own path is
     * returned, which is how compressImage can be given ordinary paths.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            // Reads the first row only, so the query must return at least one row that has a DATA
            // column.
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    /**
     * Takes the smaller of the two rounded size ratios, then keeps increasing it while the sampled
     * pixel count exceeds twice the requested area. For 3000x4000 into 612x816, both ratios round
     * from 4.90 to 5, and 12,000,000/25 = 480,000 is under the cap of 998,784, so 5 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

// Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // When the original already fits the requested size, the sample size stays 1 and only the
        // pixel-cap loop below can raise it.
        if (height > reqHeight || width > reqWidth) {

// Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

// Choose the smallest ratio as inSampleSize value, this will guarantee a final image
// with both dimensions larger than or equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

// This offers some additional logic in case the image has a strange
// aspect ratio. For example, a panorama may have a much larger
// width than height. In these cases the total pixels might still
// end up being too large to fit into the memory allocated to our app,
// so we check for that here.
        final float totalPixels = width * height;

// Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // This loop covers extreme aspect ratios, where the smaller ratio could still leave more
        // than twice the requested number of pixels.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * In this class it is always called with 0 and the current list size. It discards every row
     * view and inflates one row per entry, so the views always mirror the two lists.
     */
    public void set_workout_type_detail(int startpoint, int endpoint) {
        try {

            item_workout_type_block.removeAllViews();
            for (int i = startpoint; i < endpoint; i++) {
                LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemview_workout_type = li.inflate(R.layout.screen_new_clients_workout_item_design, null, false);
                // Row tags are "item_" plus the list index, which is what the remove dialog looks
                // up.
                itemview_workout_type.setTag("item_" + i);

                TextView txt_workout_type;
                ImageView img_remove_workout_type;

                txt_workout_type = (TextView) itemview_workout_type.findViewById(R.id.txt_workout_type);
                img_remove_workout_type = (ImageView) itemview_workout_type.findViewById(R.id.img_remove_workout_type);

                txt_workout_type.setText(workout_type_text.get(i));

                itemview_workout_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // The captured index stays valid because every removal ends with a full rebuild,
                // which re-numbers the rows to match the shortened lists.
                final int position = i;
                img_remove_workout_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle(mContext.getResources().getString(R.string.alert_workout_type_dialog_title));
                            builder.setMessage(mContext.getResources().getString(R.string.alert_workout_type_dialog_message));
                            builder.setPositiveButton(mContext.getResources().getString(R.string.alert_workout_type_dialog_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The tag lookup searches inside the row the shared
                                    // itemview_workout_type field last held; the rebuild below
                                    // re-renders the block from the lists either way, so the lists
                                    // decide what is shown.
                                    View selectedroom_id = itemview_workout_type.findViewWithTag("item_" + position);
                                    item_workout_type_block.removeView(selectedroom_id);

                                    // Removing the same index from both lists keeps them parallel.
                                    // From A, B, C, removing position 1 leaves A, C, which are
                                    // rebuilt with tags item_0 and item_1.
                                    workout_type_id.remove(position);
                                    workout_type_text.remove(position);

                                    set_workout_type_detail(0, workout_type_id.size());
                                    ah.alert(mContext.getResources().getString(R.string.alert_workout_type_dialog_yes_success));

                                    // The outer block is hidden when the last entry goes, and the
                                    // next add makes it visible again.
                                    if (workout_type_id.size() > 0) {
                                        item_workout_type_block_outer.setVisibility(View.VISIBLE);
                                    } else {
                                        item_workout_type_block_outer.setVisibility(View.GONE);
                                    }
                                }
                            });

                            builder.setNegativeButton(mContext.getResources().getString(R.string.alert_workout_type_dialog_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });

                            AlertDialog alert_dialog = builder.create();
                            alert_dialog.show();
                        } catch (Exception e) {
                            if (WebService.error_report) {
                                eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 9:" + e.getMessage(), dh.get_details()});
                            }
                        }
                    }
                });

                item_workout_type_block.addView(itemview_workout_type);
            }
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 10:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    /**
     * Sends the form as a multipart POST. The listener callback transferred and onProgressUpdate
     * add no behaviour of their own.
     */
    private class perform_client_register extends AsyncTask<Void, Integer, String> implements UploadProgressListener {
        String msg = "";
        /**
         * The status starts at "0", so anything other than an explicit "1" from the server counts
         * as failure in onPostExecute.
         */
        String strStatusID = "0";
        /**
         * The server's msg text, alerted in onPostExecute; it stays empty when no message was
         * parsed.
         */
        String strError = "";
        /**
         * Returned from doInBackground as the result; it is empty when no handled exception
         * occurred.
         */
        String strException = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {

                HttpClient httpClient = new DefaultHttpClient();
                // The user agent header is the platform's http.agent system property.
                httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));

                HttpPost httpPost = new HttpPost(WebService.BASE_URL);

                CustomMultiPartEntity multipartContent = new CustomMultiPartEntity();
                multipartContent.setUploadProgressListener(this);
                multipartContent.addPart("action", sh.getMultiplePartParam("AddClient"));
                multipartContent.addPart("uid", sh.getMultiplePartParam(WebService.user_id + ""));
                multipartContent.addPart("token", sh.getMultiplePartParam(WebService.user_token + ""));
                multipartContent.addPart("email", sh.getMultiplePartParam(txt_client_email.getText().toString()));
                multipartContent.addPart("first_name", sh.getMultiplePartParam(txt_client_first_name.getText().toString()));
                multipartContent.addPart("last_name", sh.getMultiplePartParam(txt_client_last_name.getText().toString()));
                multipartContent.addPart("phone", sh.getMultiplePartParam(txt_client_phone.getText().toString()));
                multipartContent.addPart("home_address", sh.getMultiplePartParam(txt_client_home_address.getText().toString()));
                multipartContent.addPart("workout_address", sh.getMultiplePartParam(txt_client_work_area.getText().toString()));
                multipartContent.addPart("workout_type", sh.getMultiplePartParam(sh.getCommaSeparatedString(workout_type_text)));
                multipartContent.addPart("how_did_get", sh.getMultiplePartParam(txt_client_how_did.getText().toString()));
                multipartContent.addPart("comments", sh.getMultiplePartParam(txt_client_comments.getText().toString()));

                // Place ids and coordinates are always sent, as "" and "0.0" for a place that was
                // never picked.
                multipartContent.addPart("home_address_place_id", sh.getMultiplePartParam("" + home_place_Id));
                multipartContent.addPart("home_address_lat", sh.getMultiplePartParam("" + home_place_latitude));
                multipartContent.addPart("home_address_lng", sh.getMultiplePartParam("" + home_place_longitude));
                multipartContent.addPart("workout_address_place_id", sh.getMultiplePartParam("" + work_place_Id));
                multipartContent.addPart("workout_address_lat", sh.getMultiplePartParam("" + work_place_latitude));
                multipartContent.addPart("workout_address_lng", sh.getMultiplePartParam("" + work_place_longitude));

                // The photo is read fully into memory and attached as a ByteArrayBody named
                // str_fix_photo_name; imageSize records its size in kilobytes.
                if (profile_image_type.equals("custom")) {
                    FileInputStream fin = new FileInputStream(new File(WebService.LOCAL_CLIENT_IMAGE_URL + str_fix_photo_name));
                    imageSize = getFileSize(WebService.LOCAL_CLIENT_IMAGE_URL + str_fix_photo_name);
                    byte[] data = convertToByteArray(fin);
                    multipartContent.addPart("profile_image", new ByteArrayBody(data, str_fix_photo_name));
                } else {
                    // Without a processed pick, profile_image is sent as an ordinary empty value
                    // instead of a file part.
                    multipartContent.addPart("profile_image", sh.getMultiplePartParam(""));
                }

                httpPost.setEntity(multipartContent);
                httpPost.setEntity(multipartContent);

                // A blocking call, allowed here because doInBackground runs off the main thread;
                // EntityUtils.toString reads the whole body.
                HttpResponse response = httpClient.execute(httpPost);
                stringResponse = EntityUtils.toString(response.getEntity());
                HttpEntity resEntity = response.getEntity();
                Log.d("data from server", stringResponse);

                if (resEntity != null) {
                    Log.i("RESPONSE", stringResponse);

                    // The runnable is queued on the main thread before doInBackground returns.
                    // Main-thread messages run in order, so the parse finishes before
                    // onPostExecute reads strStatusID and strError.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                msg += stringResponse;
                                JSONObject object = new JSONObject(stringResponse);

                                // status is read before msg, so a reply with a status but no msg
                                // still sets strStatusID while strError stays empty.
                                strStatusID = object.getString("status");
                                strError = object.getString("msg");

                            } catch (Exception e) {
                                strException = "" + e.getMessage();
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


        public long getFileSize(String path_name) {
            long fileSizeInKB = 0;
            try {
                File file = new File(path_name);
                long fileSizeInBytes = file.length();
                long fileSizeInKB1 = fileSizeInBytes / 1024;
                fileSizeInKB = fileSizeInKB1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fileSizeInKB;
        }

        /**
         * Copies the stream one byte at a time until read returns -1, so the array holds the whole
         * file.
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
        public void transferred(long total) {
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String r) {

            // The dialog opened in onPreExecute is closed first; the server's message is then
            // alerted on success and on failure alike.
            ah.Close_Custom_Progress_Dialog();

            ah.alert(strError);
            if (WebService.error_report) {
                // An error report is sent only when doInBackground returned exception text, and
                // the raw response is appended after an "@".
                if (!sh.check_blank_data(r)) {
                    eh.new add_error_report().execute(new String[]{"Screen_New_Clients","CATCH 11:" + r + "@" + stringResponse, dh.get_details()});
                }
            }

            // Success needs the status to be exactly the string "1"; on any other status the form
            // stays filled so it can be sent again.
            if (strStatusID.equals("1")) {//Success

                imageName = "";
                imagePath = "";
                imageSize = 0;
                home_place_Id = "";
                home_place_latitude = 0.0;
                home_place_longitude = 0.0;
                work_place_Id = "";
                work_place_latitude = 0.0;
                work_place_longitude = 0.0;

                // intent is an inherited field. Finishing after starting Screen_My_Clients removes
                // this form from the back stack.
                intent = new Intent(mContext, Screen_My_Clients.class);
                Screen_New_Clients.this.startActivity(intent);
                Screen_New_Clients.this.finish();

            }
        }
    }
}
