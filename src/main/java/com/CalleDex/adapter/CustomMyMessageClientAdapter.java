package com.CalleDex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleDex.CalleDex.R;
import com.CalleDex.model.ModelMyMessages;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.List;

/**
 * The messages a trainer sent to one client (Screen_My_Message_Client), in the rows of
 * CustomMyMessageAdapter: the client's photo and name, the message and its date and time.
 */
public class CustomMyMessageClientAdapter extends RecyclerView.Adapter {

    private List<ModelMyMessages> messageList;
    Context mContext;
    RecyclerView recyclerView;
    Date_Helper dth;

    public CustomMyMessageClientAdapter(List<ModelMyMessages> list, Context ctx, RecyclerView recyclerView) {
        this.messageList = list;
        this.mContext = ctx;
        this.recyclerView = recyclerView;
        dth = new Date_Helper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_my_messages_item_design, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder h = (MyViewHolder) holder;
        ModelMyMessages message = messageList.get(position);

        h.txt_name.setText(message.fname() + " " + message.lname());
        h.txt_message.setText(message.message());
        // msg_date is "yyyy-MM-dd" and msg_time "HH:mm:ss", the two halves of the server's date
        h.txt_message_date.setText(dth.FormateDateFromString("yyyy-MM-dd", "dd.MM.yy", message.msg_date()) + "   " + dth.getTimeWithAP(message.msg_time() + "", WebService.user_language_name));
        Glide.with(mContext).load(message.profile_image()).priority(Priority.HIGH).placeholder(R.drawable.ic_profile_default).transform(new CircleTransform(mContext, "")).into(h.img_profile);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name, txt_message, txt_message_date;
        public ImageView img_profile;

        public MyViewHolder(View view) {
            super(view);
            img_profile = (ImageView) view.findViewById(R.id.img_profile);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_message = (TextView) view.findViewById(R.id.txt_message);
            txt_message_date = (TextView) view.findViewById(R.id.txt_message_date);
        }
    }
}
