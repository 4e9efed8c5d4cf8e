/*
 * Lets the user pick a default workout image from a server-provided set and hands the choice back
 * to the screen that opened this one. onCreate runs FindViewById, Header and Body in that order,
 * and Body starts get_default_image when uf.chkinternet() returns true. The task posts
 * GetWorkoutImages, stores the base URL in main_img_url and appends each image name to imageUrls.
 * On status "1", onPostExecute installs an ImageAdapter on a three-column grid. Both the adapter
 * and its click handler build each full image URL as main_img_url plus a name from imageUrls.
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

public class Screen_New_Workout_Default_Image extends BaseActivity {

    View menu_block;
    TextView lbl_home_title;
    RecyclerView gridView;
    /**
     * Holds image names rather than full URLs. The worker thread fills it, and the adapter reads
     * it only after onPostExecute attaches the adapter.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ImageAdapter imageAdapter;
    public static String sColor = "#AD732E";
    public static int sCorner = 15, sMargin = 3, sBorder = 20;
    /**
     * The server-supplied prefix for every image. For example, "base/" + "a.png" gives
     * "base/a.png".
     */
    String main_img_url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.screen_new_workout_default_image_gridview);

        FindViewById();
        Header();
        Body();
    }
    public void FindViewById() {
        try {

            menu_block = findViewById(R.id.menu_block);
            lbl_home_title = findViewById(R.id.lbl_home_title);
            gridView = findViewById(R.id.gridview);

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(
                        "Screen_New_Workout_Default_Image",
                        "CATCH 1:" + e.getMessage(),
                        dh.get_details()
                );
            }
        }
    }
    public void Header() {
        try {

            lbl_home_title.setText(mContext.getResources().getString(R.string.str_new_workout_default));

            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(
                        "Screen_New_Workout_Default_Image",
                        "CATCH 2:" + e.getMessage(),
                        dh.get_details()
                );
            }
        }
    }
    public void Body() {
        // No try block here. With no connection, ah.alert shows the no-internet string and the
        // grid stays empty.
        if (uf.chkinternet()) {
            new get_default_image().execute();
        } else {
            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * mList is the same list object as the activity's imageUrls, since onPostExecute passes
     * imageUrls in. The count, binding and click lookup therefore all use one list.
     */
    public class ImageAdapter extends RecyclerView.Adapter {
        LayoutInflater mInflater;
        ArrayList<String> mList;
        Context mContext;
        MyViewHolder vh;
        SparseBooleanArray mSparseBooleanArray;

        public ImageAdapter(Context context, ArrayList<String> list) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mSparseBooleanArray = new SparseBooleanArray();
            mList = new ArrayList<String>();
            mList = list;
        }

        /**
         * Walks mList in index order and collects each entry whose position is set to true in
         * mSparseBooleanArray. Positions never set read as false.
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
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.screen_new_workout_default_image_gridview_item, parent, false);

            // Returns the chosen image to the calling screen
            inflate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The adapter position of the tapped cell is used as the index into imageUrls.
                    int itemPosition = gridView.getChildAdapterPosition(v);


                    // The result carries the full URL under dummy_image_url and the bare name
                    // under dummy_image_name. setResult followed by finish delivers both to the
                    // activity that started this one for a result.
                    intent = new Intent(mContext, Screen_New_Workout.class);

                    intent.putExtra("dummy_image_url", main_img_url + imageUrls.get(itemPosition));
                    intent.putExtra("dummy_image_name", imageUrls.get(itemPosition));

                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            vh = new MyViewHolder(inflate);

            return vh;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each cell shows ic_demo_placeholder until base plus name loads.
            Glide.with(mContext)
                    .load(main_img_url + imageUrls.get(position))
                    .placeholder(R.drawable.ic_demo_placeholder)
                    .into(((MyViewHolder) holder).img_default_wish);
        }

        @Override
        public int getItemCount() {
            // The grid shows one cell per name parsed from the response.
            return imageUrls.size();
        }

    }

    /**
     * Holds the single ImageView of a grid cell so that onBindViewHolder can load into it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_default_wish;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_default_wish = itemView.findViewById(R.id.img_default_workout);
        }
    }

    class get_default_image extends AsyncTask<String, String, String> {
        String strStatusID = "0", strError = "", resultServer, strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("action", "GetWorkoutImages"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));

            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            try
            {
                JSONObject receiveJsonObject = new JSONObject(resultServer);

                strStatusID = receiveJsonObject.getString("status");
                strError = receiveJsonObject.getString("msg");
                if (strStatusID.equals("1"))
                {
                    JSONObject obj_data = new JSONObject(receiveJsonObject.getString("data"));
                    // The base URL is read before the names, so main_img_url is already set when
                    // the adapter builds URLs.
                    main_img_url = obj_data.getString("image_base_url");
                    JSONArray jobj = new JSONArray(obj_data.getString("images"));

                    for(int i=0;i<jobj.length();i++){
                        // Appending "" converts each array element to a string, so both string and
                        // numeric entries become names.
                        imageUrls.add(jobj.get(i)+"");
                    }

                }

            } catch (Exception e) {
                // The "Catch:" prefix keeps the returned message non-blank on any exception, which
                // is what triggers the error report in onPostExecute.
                strException = "Catch:" +  e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strResponse) {
            ah.Close_Custom_Progress_Dialog();

            if (WebService.error_report) {
                if (!sh.check_blank_data(strResponse)) {
                    eh.new add_error_report().execute(
                            "Screen_New_Workout_Default_Image",
                            "CATCH 3:" + strResponse+ "@" + resultServer,
                            dh.get_details()
                    );
                }
            }

            if (strStatusID.equals("1")) {
                imageAdapter = new ImageAdapter(mContext, imageUrls);
                // The second argument is the span count: three images per row.
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);

                gridView.setLayoutManager(manager);
                gridView.setAdapter(imageAdapter);
            }
        }
    }
}
