/*
 * Lets the user pick a default workout image from a three-column grid and returns the choice as
 * the activity result. Body checks connectivity and starts get_default_image, which posts a
 * GetWorkoutImages request, stores the image base URL in main_img_url and appends each image name
 * to imageUrls. On success, onPostExecute attaches ImageAdapter to that list. Each cell loads the
 * base URL plus the name with Glide. Tapping a cell returns the full URL and the bare name with
 * RESULT_OK and finishes. main_img_url and imageUrls are fields shared by the task, the adapter
 * and the click handler.
 */
package com.CalleDex.CalleDex;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_Edit_Workout_Default_Image extends BaseActivity {

    TextView lbl_home_title;
    View menu_block;
    RecyclerView gridView;

    public static String sColor = "#AD732E";
    public static int sMargin = 3, sBorder = 20, sCorner = 15;
    private ImageAdapter imageAdapter;
    /**
     * Names relative to main_img_url; filled on the background thread and read by the adapter only
     * after onPostExecute attaches it.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Prefix for every image name; it stays empty until a successful response sets it.
     */
    String main_img_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = Screen_Edit_Workout_Default_Image.this;
        setContentView(R.layout.screen_new_workout_default_image_gridview);
        FindViewById();
        Header();
        Body();
    }
    public void FindViewById(){
        try {
            menu_block = findViewById(R.id.menu_block);
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
            gridView = (RecyclerView) findViewById(R.id.gridview);
        }catch (Exception e){
            if (WebService.error_report) {
                eh.new add_error_report().execute(
                        new String[]{"Screen_Edit_Workout_Default_Image", "CATCH 1:" + e.getMessage(), dh.get_details()});
            }
        }
    }
    public void Header(){
        try {
            lbl_home_title.setText(mContext.getResources().getString(R.string.str_new_workout_default));
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }catch (Exception e){
            if (WebService.error_report) {
                eh.new add_error_report().execute(
                        new String[]{"Screen_Edit_Workout_Default_Image", "CATCH 2:" + e.getMessage(), dh.get_details()});
            }
        }
    }
    public void Body(){
        // Without a connection only an alert is shown and the grid stays empty.
        if(uf.chkinternet()){
            // doInBackground does not use its parameters, so an empty array is passed.
            new get_default_image().execute(new String[0]);
        }else {
            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_default_wish;

        public MyViewHolder(View view) {
            super(view);

            img_default_wish = (ImageView) view.findViewById(R.id.img_default_workout);

        }

    }

    public class ImageAdapter extends RecyclerView.Adapter {

        MyViewHolder vh;
        SparseBooleanArray mSparseBooleanArray;
        LayoutInflater mInflater;
        Context mContext;
        ArrayList<String> mList;

        public ImageAdapter(Context context, ArrayList<String> list) {

            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mSparseBooleanArray = new SparseBooleanArray();
            mList = new ArrayList<String>();
            // The adapter keeps the caller's list itself, so mList and imageUrls are the same
            // object here.
            this.mList = list;

        }

        /**
         * Collects the entries whose position is marked true in mSparseBooleanArray, in list
         * order; positions never set read as false.
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }

            return mTempArry;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.screen_new_workout_default_image_gridview_item, parent, false);

            // Selecting an image returns its full URL and name to the caller
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The clicked cell's adapter position indexes imageUrls.
                    int pos = gridView.getChildAdapterPosition(view);

                    // The result goes back to the activity that started this one for a result; the
                    // class set here does not route it.
                    intent=new Intent(mContext,Screen_Edit_Workout.class);
                    // The base URL and the name are joined with no separator, so a base of "imgs/"
                    // and a name of "run.png" give "imgs/run.png".
                    intent.putExtra("dummy_image_url", main_img_url + imageUrls.get(pos));
                    intent.putExtra("dummy_image_name", imageUrls.get(pos));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
            vh = new MyViewHolder(itemView);
            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // Glide shows the placeholder until the image built from the same base and name has
            // loaded.
            Glide.with(mContext).load(main_img_url + imageUrls.get(position))
                    .placeholder(R.drawable.ic_demo_placeholder).into(((MyViewHolder) holder).img_default_wish);
        }

        @Override
        public int getItemCount() {
            // The count comes from imageUrls, the same list as mList.
            return imageUrls.size();
        }

    } // ImageAdapter Class end...

    // -----------Get Default Images Post----------
    class get_default_image extends AsyncTask<String, String, String> {
        /**
         * strStatusID starts at "0", so a failed request or a reply that will not parse counts as
         * no success.
         */
        String strStatusID = "0", strError = "", strException = "", resultServer = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "GetWorkoutImages"));
            nameValuePairs.add(new BasicNameValuePair("uid", WebService.user_id + ""));
            nameValuePairs.add(new BasicNameValuePair("token", WebService.user_token + ""));

            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            try {
                // Expects status and msg at the top level and a data object holding image_base_url
                // and an images array. data and images are read as strings and parsed again.
                JSONObject ja_main = new JSONObject(resultServer);
                strStatusID = ja_main.getString("status");
                strError = ja_main.getString("msg");
                if (strStatusID.equals("1")) {

                    JSONObject jb_data = new JSONObject(ja_main.getString("data"));
                    main_img_url = jb_data.getString("image_base_url");

                    JSONArray imgsArray = new JSONArray(jb_data.getString("images"));

                    for (int idx = 0; idx < imgsArray.length(); idx++) {
                        // Each array element is turned into a string by concatenation.
                        imageUrls.add(imgsArray.get(idx) + "");
                    }
                }
            } catch (Exception e) {
                // A parse failure after status was read as "1" still leaves status at "1", so the
                // grid is built from whatever names were already added.
                strException = "Catch:" + e.getMessage();
            }
            // Returns an empty string when nothing was thrown, or the exception text otherwise.
            return strException;
        }

        protected void onPostExecute(String strResult) {
            ah.Close_Custom_Progress_Dialog();

            if (WebService.error_report) {
                // When check_blank_data is false for the result, the exception text is reported
                // with the raw server reply after an "@".
                if (!sh.check_blank_data(strResult))
                    eh.new add_error_report().execute(
                            new String[]{"Screen_Edit_Workout_Default_Image", "CATCH 3:" + strResult+"@"+resultServer, dh.get_details()});
            }

            // For any other status the dialog just closes and no grid appears; the server's msg in
            // strError is not shown.
            if (strStatusID.equals("1")) {

                imageAdapter = new ImageAdapter(mContext, imageUrls);

                // GridView
                GridLayoutManager lLayout = new GridLayoutManager(getApplicationContext(), 3);
                // Three columns per row.
                gridView.setLayoutManager(lLayout);
                gridView.setAdapter(imageAdapter);

            }
        }
    }

}
