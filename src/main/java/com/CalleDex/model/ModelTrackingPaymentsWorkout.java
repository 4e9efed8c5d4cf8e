/*
 * Combines one person's payment state for a workout with the workout's title, date, time and join
 * flag, plus a growable list of ModelWrokoutParticipants entries. Each string property uses a
 * getter and setter pair with the same name. The participant list can be replaced or grown one
 * entry at a time, and no value is checked or derived.
 */
package com.CalleDex.model;

import java.util.ArrayList;

public class ModelTrackingPaymentsWorkout {

    /**
     * These fields are package-private and null until set. is_paid and payment_status are separate
     * fields, so nothing keeps them in agreement.
     */
    String id, img_profile, first_name, last_name, phone, payment_amount, payment_status, is_paid, link,
            workout_title, workout_is_join, workout_time, workout_date;
    /**
     * Starts empty, so the single-entry overload can append right after construction.
     */
    ArrayList<ModelWrokoutParticipants> participants_info = new ArrayList<>();

    public ArrayList<ModelWrokoutParticipants> participants_info() {
        return participants_info;
    }

    /**
     * Swaps in the caller's list by reference and drops earlier entries. A bare null argument does
     * not compile, because it fits both overloads.
     */
    public void participants_info(ArrayList<ModelWrokoutParticipants> participants_info) {
        this.participants_info = participants_info;
    }

    /**
     * Appends and allows duplicates. It throws NullPointerException if the list was replaced with
     * null.
     */
    public void participants_info(ModelWrokoutParticipants participants) {
        this.participants_info.add(participants);
    }

    public String id() {
        return id;
    }

    public void id(String id) {
        this.id = id;
    }

    public String img_profile() {
        return img_profile;
    }

    public void img_profile(String img_profile) {
        this.img_profile = img_profile;
    }

    public String first_name() {
        return first_name;
    }

    public void first_name(String first_name) {
        this.first_name = first_name;
    }

    public String last_name() {
        return last_name;
    }

    public void last_name(String last_name) {
        this.last_name = last_name;
    }

    public String phone() {
        return phone;
    }

    public void phone(String phone) {
        this.phone = phone;
    }

    public String payment_amount() {
        return payment_amount;
    }

    public void payment_amount(String payment_amount) {
        this.payment_amount = payment_amount;
    }

    public String payment_status() {
        return payment_status;
    }

    public void payment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    /**
     * This payment flag is stored as text and is not converted to a boolean.
     */
    public String is_paid() {
        return is_paid;
    }

    public void is_paid(String is_paid) {
        this.is_paid = is_paid;
    }

    public String link() {
        return link;
    }

    public void link(String link) {
        this.link = link;
    }

    public String workout_title() {
        return workout_title;
    }

    public void workout_title(String workout_title) {
        this.workout_title = workout_title;
    }

    public String workout_is_join() {
        return workout_is_join;
    }

    public void workout_is_join(String workout_is_join) {
        this.workout_is_join = workout_is_join;
    }

    public String workout_time() {
        return workout_time;
    }

    public void workout_time(String workout_time) {
        this.workout_time = workout_time;
    }

    public String workout_date() {
        return workout_date;
    }

    public void workout_date(String workout_date) {
        this.workout_date = workout_date;
    }
}
