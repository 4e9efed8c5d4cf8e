/*
 * One-row-type adapter over the caller's payment list. onCreateViewHolder inflates the payment
 * row, and onBindViewHolder writes the client's name, the amount due and a circular photo for the
 * entry at that position. The list is held by reference, so rows change only after the caller
 * changes that list and notifies the adapter.
 */
package com.CalleDex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleDex.CalleDex.R;
import com.CalleDex.model.ModelTrackingPaymentsPayment;
import com.CalleDex.mycustom.CircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.List;

/**
 * Payments page of Screen_Tracking_Payments_Tab: one row per client who owes money, with photo,
 * name and the amount due. A tap (handled by the screen) opens that client's payment dialog.
 */
public class CustomTrackingPaymentsPaymentAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, not a copy; read at every bind and count.
     */
    private List<ModelTrackingPaymentsPayment> paymentList;
    Context mContext;
    RecyclerView recyclerView;

    public CustomTrackingPaymentsPaymentAdapter(List<ModelTrackingPaymentsPayment> list, Context ctx, RecyclerView recyclerView) {
        this.paymentList = list;
        this.mContext = ctx;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_tracking_payments_payment_item_design, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder h = (MyViewHolder) holder;
        ModelTrackingPaymentsPayment payment = paymentList.get(position);

        // String concatenation turns a null name part into "null" rather than failing.
        h.txt_name.setText(payment.fname() + " " + payment.lname());
        // shown like the dialog's amount left: "$" + due
        h.txt_payment_due.setText("$" + payment.due());
        // Glide loads the photo in the background, crops it to a circle, and shows the default
        // icon while loading.
        Glide.with(mContext).load(payment.profile_image()).priority(Priority.HIGH).placeholder(R.drawable.ic_profile_default).transform(new CircleTransform(mContext, "")).into(h.img_profile);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so an empty list shows no rows.
        return paymentList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name, txt_payment_due;
        public ImageView img_profile;

        public MyViewHolder(View view) {
            super(view);
            img_profile = (ImageView) view.findViewById(R.id.img_profile);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_payment_due = (TextView) view.findViewById(R.id.txt_payment_due);
        }
    }
}
