/*
 * Wraps one growable list of ModelClient objects that starts empty and can be replaced, read or
 * appended to.
 */
package com.CalleDex.model;

import java.util.ArrayList;

public class ModelClientList {
    ArrayList<ModelClient> clients_lst=new ArrayList<>();

    /**
     * Keeps the given list object itself, not a copy; after passing null, a later add throws
     * NullPointerException.
     */
    public void set_clients_lst(ArrayList<ModelClient> clients_lst) {
        this.clients_lst = clients_lst;
    }

    public ArrayList<ModelClient> get_clients_lst() {
        return clients_lst;
    }

    public void add_clients_lst(ModelClient model_client) {
        this.clients_lst.add(model_client);
    }
}
