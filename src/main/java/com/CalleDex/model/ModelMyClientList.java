/*
 * Wraps a growable, initially empty list of ModelMyClient records. The setter stores the caller's
 * list by reference, the getter returns that same live list, and the add method appends to it.
 */
package com.CalleDex.model;

import java.util.ArrayList;

public class ModelMyClientList {
    ArrayList<ModelMyClient> my_clients_lst = new ArrayList<>();

    public void set_my_clients_lst(ArrayList<ModelMyClient> my_clients_lst) {
        this.my_clients_lst = my_clients_lst;
    }

    public ArrayList<ModelMyClient> get_my_clients_lst() {
        return my_clients_lst;
    }

    public void add_my_clients_lst(ModelMyClient modelMyClient) {
        this.my_clients_lst.add(modelMyClient);
    }
}
