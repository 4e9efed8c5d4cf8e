/*
 * Wraps a growable, initially empty list of ModelTrackingPaymentsPayment records that the setter,
 * the getter and the add method all share.
 */
package com.CalleDex.model;

import java.util.ArrayList;

public class ModelTrackingPaymentsPaymentList {
    ArrayList<ModelTrackingPaymentsPayment> payments_tracking_payment_lst = new ArrayList<>();

    /**
     * Stores the caller's list by reference, dropping any records appended before.
     */
    public void set_payments_tracking_payment_lst(ArrayList<ModelTrackingPaymentsPayment> payments_tracking_payment_lst) {
        this.payments_tracking_payment_lst = payments_tracking_payment_lst;
    }

    public ArrayList<ModelTrackingPaymentsPayment> get_payments_tracking_payment_lst() {
        return payments_tracking_payment_lst;
    }

    /**
     * Appends in call order and allows duplicates. It throws NullPointerException if the list was
     * set to null.
     */
    public void add_payments_tracking_payment_lst(ModelTrackingPaymentsPayment modelTrackingPaymentsPayment) {
        this.payments_tracking_payment_lst.add(modelTrackingPaymentsPayment);
    }
}
