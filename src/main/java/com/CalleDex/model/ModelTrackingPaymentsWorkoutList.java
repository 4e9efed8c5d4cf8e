/*
 * Wraps a growable, initially empty list of ModelTrackingPaymentsWorkout objects. The setter
 * stores the caller's list by reference, the getter returns it live, and the add method appends to
 * it.
 */
package com.CalleDex.model;

import java.util.ArrayList;

public class ModelTrackingPaymentsWorkoutList {
    /**
     * Although this field has the same name as the field in ModelTrackingPaymentsPaymentList, it
     * holds ModelTrackingPaymentsWorkout objects.
     */
    ArrayList<ModelTrackingPaymentsWorkout> payments_tracking_payment_lst = new ArrayList<>();

    public void set_payments_tracking_payment_lst(ArrayList<ModelTrackingPaymentsWorkout> payments_tracking_payment_lst) {
        this.payments_tracking_payment_lst = payments_tracking_payment_lst;
    }

    public ArrayList<ModelTrackingPaymentsWorkout> get_payments_tracking_payment_lst() {
        return payments_tracking_payment_lst;
    }

    /**
     * Appends in call order. It throws NullPointerException if the list was set to null.
     */
    public void add_payments_tracking_payment_lst(ModelTrackingPaymentsWorkout modelTrackingPaymentsWorkout) {
        this.payments_tracking_payment_lst.add(modelTrackingPaymentsWorkout);
    }
}
