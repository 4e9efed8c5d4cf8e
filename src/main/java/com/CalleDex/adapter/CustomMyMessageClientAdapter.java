/*
 * Adds no behaviour to CustomMyMessageAdapter. The constructor passes its arguments straight up,
 * so rows are created and bound exactly as in the parent.
 */
package com.CalleDex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.CalleDex.model.ModelMyMessages;

import java.util.List;

/**
 * The messages a trainer sent to one client (Screen_My_Message_Client), in the rows of
 * CustomMyMessageAdapter: the client's photo and name, the message and its date and time.
 */
public class CustomMyMessageClientAdapter extends CustomMyMessageAdapter {

    public CustomMyMessageClientAdapter(List<ModelMyMessages> list, Context ctx, RecyclerView recyclerView) {
        // The list is kept by the parent as given, without copying.
        super(list, ctx, recyclerView);
    }
}
