/*
 * Shows a paged grid of the trainer's clients, with null list entries drawn as a full-width
 * progress row. Each client card gives five actions: open the client page, start an SMS, open the
 * dialer, or open a dialog that sends an in-app message. The message dialog validates the text and
 * checks connectivity, then starts send_message_to_client. That task posts form parameters to
 * WebService.BASE_URL and reads the status and msg fields of the JSON reply. The dialog is closed
 * only when the status is "1". Paging uses the same contract as other grid adapters: the scroll
 * listener calls onLoadMore and sets loading, and the caller resets it with setLoaded after
 * appending.
 */
package com.CalleDex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.CalleDex.OnLoadMoreListener;
import com.CalleDex.CalleDex.R;
import com.CalleDex.CalleDex.Screen_Client_Page;
import com.CalleDex.model.ModelMyClient;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.Alert_Helper;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.Error_Helper;
import com.CalleDex.utils.Json_Helper;
import com.CalleDex.utils.String_Helper;
import com.CalleDex.utils.Utility_Function;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CustomMyClientsAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns VIEW_PROG for null entries and VIEW_ITEM for clients.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private List<ModelMyClient> clientList;
    Context mContext;
    String main_article_img_url;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    RecyclerView recyclerView;
    private GridLayoutManager mManager;

    Utility_Function uf;
    Error_Helper eh;
    String_Helper sh;
    Alert_Helper ah;
    Json_Helper jh;
    Activity act;
    Date_Helper dth;
    /**
     * Holds the currently open message dialog so the background task can dismiss it after a
     * successful send.
     */
    Dialog dialog_send_message;
    /**
     * The helpers are built from the given context, while act is kept separately because
     * send_message edits its window attributes.
     */
    public CustomMyClientsAdapter(List<ModelMyClient> list, Context ctx, RecyclerView recyclerView, Activity act) {
        this.clientList = list;
        this.mContext = ctx;
        this.recyclerView = recyclerView;
        this.act=act;
        uf=new Utility_Function(mContext);
        sh=new String_Helper(mContext);
        ah=new Alert_Helper(mContext);
        jh=new Json_Helper(mContext);
        dth=new Date_Helper();

        // This cast runs before the instanceof check below, so the RecyclerView must already use a
        // GridLayoutManager.
        mManager = (GridLayoutManager) recyclerView.getLayoutManager();

        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A progress row spans every column, and a client card spans one.
                return (getItemViewType(position) == VIEW_PROG) ? mManager.getSpanCount() : 1;
            }
        });

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);


                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Loads the next page once the last visible position is within five items of
                    // the end and the user is scrolling down. For example, with 30 items the
                    // trigger fires when the last visible position reaches 25. No repeat fires
                    // until setLoaded clears the loading flag.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && dy>0) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }

    }

    public void Set_Base_Image_Url(String url) {
        this.main_article_img_url = url;
    }

    @Override
    public int getItemViewType(int position) {
        return clientList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Must follow each appended page, otherwise paging stops after the first load.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.screen_my_clients_item_design, parent, false);
            vh = new CustomMyClientsAdapter.MyViewHolder(v);
        } else {
            View v = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.progress_item, parent, false);
            vh = new CustomMyClientsAdapter.ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomMyClientsAdapter.MyViewHolder) {

            MyViewHolder h = (MyViewHolder) holder;
            // The final copy is captured by the click listeners below, so each listener acts on
            // the client bound at this time.
            final ModelMyClient myclients = clientList.get(position);

            h.txt_name.setText(myclients.first_name()+ " "+myclients.last_name() );
            // High priority asks Glide to load this avatar ahead of lower-priority requests, and
            // the default profile drawable is shown until the image arrives.
            Glide.with(mContext).load(myclients.img_profile()).priority(Priority.HIGH).placeholder(R.drawable.ic_profile_default).transform(new CircleTransform(mContext,"")).into(h.img_profile);


            h.myclient_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        Intent intent=new Intent(mContext, Screen_Client_Page.class);
                        // The client page receives the bound adapter position as a string extra,
                        // not a client id.
                        intent.putExtra("position",""+position);
                        mContext.startActivity(intent);
                    }
                    catch(Exception e){}
                }
            });

            h.img_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // A blank phone number shows an alert instead of an intent; a smsto URI
                        // with an empty sms_body opens a messaging app addressed to the client.
                        if(!sh.check_blank_data(myclients.phone())){
                            Uri uri = Uri.parse("smsto:"+myclients.phone());
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.putExtra("sms_body", "");
                            mContext.startActivity(intent);
                        }
                        else{
                            ah.alert(""+mContext.getResources().getString(R.string.str_client_list_phone_error));
                        }

                    }
                    catch(Exception e){}
                }
            });

            h.img_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if(!sh.check_blank_data(myclients.phone())){
                            // ACTION_DIAL only pre-fills the dialer, so the user still has to
                            // place the call.
                            Uri uri = Uri.parse("tel:"+myclients.phone());
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            mContext.startActivity(intent);
                        }
                        else{
                            ah.alert(""+mContext.getResources().getString(R.string.str_client_list_phone_error));
                        }

                    }
                    catch(Exception e){}
                }
            });

            h.img_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Any exception raised while building the dialog inside send_message is
                        // caught there, so this handler only sees errors from building its
                        // arguments.
                        send_message(myclients.id() , myclients.first_name()+" "+myclients.last_name() );
                    }
                    catch(Exception e){
                        ah.alert(""+e.getMessage());
                    }
                }
            });


            // Extra space below the last item
            if (position+1 == getItemCount()) {
                // 72 dp is converted to pixels with the system display density, so a density of
                // 2.0 gives 144 px of space under the last card.
                setBottomMargin(holder.itemView, (int)(72 * Resources.getSystem().getDisplayMetrics().density));
            } else {
                // Resetting to 0 is needed because a recycled holder that was last bound as the
                // final item would otherwise keep the 72 dp gap.
                setBottomMargin(holder.itemView, 0);
            }
        } else {
            ((CustomMyClientsAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Only views whose layout params support margins are changed, and other views are left as they
     * are. The left, top and right margins are kept, and requestLayout makes the new bottom margin
     * take effect.
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the null progress placeholder too, which is why the last-item margin check uses
        // this value.
        return clientList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_name;
        public ImageView img_profile,img_chat,img_phone,img_notification;

        RelativeLayout myclient_block;

        public MyViewHolder(View view) {
            super(view);

            myclient_block    = (RelativeLayout) view.findViewById(R.id.myclient_block);
            txt_name            = (TextView) view.findViewById(R.id.txt_name);
            img_profile         = (ImageView) view.findViewById(R.id.img_profile);
            img_chat            = (ImageView) view.findViewById(R.id.img_chat);
            img_phone           = (ImageView) view.findViewById(R.id.img_phone);
            img_notification    = (ImageView) view.findViewById(R.id.img_notification);

        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_wheel);
        }
    }


    /**
     * Creates a new dialog on every call and stores it in dialog_send_message. The width, height
     * and gravity set here apply to the host activity's window, not to the dialog's window. The
     * dialog can be closed by touching outside it or with the back key.
     */
    public void send_message(final String client_id,String clientName){
        try{
            dialog_send_message = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_send_message.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_send_message.setContentView(R.layout.dialog_message_send);
            dialog_send_message.setCanceledOnTouchOutside(true);
            dialog_send_message.setCancelable(true);
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            act.getWindow().setAttributes(lp);

            final EditText txt_message                  =(EditText) dialog_send_message.findViewById(R.id.txt_message);
            TextView client_name_message                =(TextView) dialog_send_message.findViewById(R.id.dialog_txt_client_name);
            Button btn_send_message                     =(Button)dialog_send_message.findViewById(R.id.btn_send_message);
            Button btn_cancel_message                   =(Button)dialog_send_message.findViewById(R.id.btn_cancel_message);


            // The dialog shows the client's full name as passed by the caller.
            client_name_message.setText(clientName);
            dialog_send_message.show();

            dialog_send_message.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_send_message.dismiss();
                }
            });

            btn_cancel_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog_send_message.dismiss();
                }
            });

            btn_send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A blank message is rejected with an alert, and with no connection the task
                    // is not started, so in both cases the dialog stays open for another try.
                    if(sh.check_blank_data(txt_message.getText().toString())){
                        ah.alert(""+mContext.getResources().getString(R.string.str_dialog_send_message_client_message_blank_error));
                    }
                    else{
                        if(uf.chkinternet()){
                            // Passes the client id and the raw message text; the task encodes the
                            // text before posting.
                            new send_message_to_client().execute(""+client_id , ""+txt_message.getText().toString());
                        }
                        else{
                            ah.alert(""+mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    }
                }
            });
        }
        catch(Exception e){

        }
    }
    /**
     * Posts the message off the UI thread. Results are passed to onPostExecute through fields, not
     * the return value. strStatusID starts at "0", so a failed request or an unreadable reply
     * leaves the dialog open.
     */
    class send_message_to_client extends AsyncTask<String, String, String> {

        String strStatusID="0",strError="";
        String resultServer="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The custom progress dialog is shown on the UI thread before doInBackground starts,
            // and onPostExecute closes it.
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... param) {
            // The form carries the action name, the signed-in user's id and token, the target
            // client id, the message after toServerUnicodeEncoded, and the current date and time
            // joined by a space.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action","SendMessageToClient"));
            params.add(new BasicNameValuePair("uid","" + WebService.user_id));
            params.add(new BasicNameValuePair("token","" + WebService.user_token));
            params.add(new BasicNameValuePair("client_id","" + param[0]));
            params.add(new BasicNameValuePair("message","" + uf.toServerUnicodeEncoded(param[1]) ));
            params.add(new BasicNameValuePair("datetime","" + dth.getCurrentDate("yyyy-MM-dd") + " " + dth.getCurrentTimeSecond(true) ));

            // If the response is not valid JSON or lacks status or msg, the exception is swallowed
            // and the initial field values remain.
            resultServer  = jh.getHttpPost(WebService.BASE_URL, params);
          try {
                JSONObject jobj = new JSONObject(resultServer);

                strStatusID  = jobj.getString("status");
                strError  = jobj.getString("msg");
            } catch (Exception e) {
            }
            // The return value is not used; onPostExecute reads the fields set above.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            ah.Close_Custom_Progress_Dialog();
            // The server's msg text is always shown, whether the send succeeded or not.
            ah.alert(strError);
            // Only status "1" closes the message dialog; any other status leaves it open with the
            // typed text intact.
            if(strStatusID.equals("1")){
                dialog_send_message.dismiss();
            }
        }
    }
}
