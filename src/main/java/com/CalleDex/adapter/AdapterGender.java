/*
 * List adapter that shows each string in value as one row of the gender row layout.
 */
package com.CalleDex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CalleDex.CalleDex.R;

import java.util.ArrayList;

public class AdapterGender extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> id, value;

    public AdapterGender(Context context, ArrayList<String> id, ArrayList<String> value) {
        this.context = context;
        this.id = id;
        this.value = value;
    }

    public int getCount() {
        // The row count comes only from value, so the id list does not affect how many rows
        // appear.
        return this.value.size();
    }

    /**
     * Every position reports a null item and an id of 0. The shown text is reachable only through
     * the value list.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused. Passing false leaves
        // attaching the row to the parent list.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.gender_item_design, parent, false);

        TextView  gender_value =(TextView) itemView.findViewById(R.id.gender_value);

        gender_value.setText(value.get(position));

        return  itemView;
    }
}
