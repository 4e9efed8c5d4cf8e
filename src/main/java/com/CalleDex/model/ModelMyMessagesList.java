/*
 * Wraps a growable, initially empty list of ModelMyMessages entries. The setter swaps in the
 * caller's list by reference, the getter returns it live, and the add method appends to it, which
 * throws NullPointerException if null was set.
 */
package com.CalleDex.model;

import java.util.ArrayList;

public class ModelMyMessagesList {
    ArrayList<ModelMyMessages> my_messages_lst = new ArrayList<>();

    public void set_my_messages_lst(ArrayList<ModelMyMessages> my_messages_lst) {
        this.my_messages_lst = my_messages_lst;
    }

    public ArrayList<ModelMyMessages> get_my_messages_lst() {
        return my_messages_lst;
    }

    public void add_my_messages_lst(ModelMyMessages modelMyMessages) {
        this.my_messages_lst.add(modelMyMessages);
    }
}
