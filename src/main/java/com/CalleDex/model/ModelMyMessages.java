/*
 * Holds one message entry together with the sender's profile details as string properties. Each
 * property is read by a no-argument method and overwritten by a one-argument method of the same
 * name, nothing is parsed or checked, and unset fields read as null.
 */
package com.CalleDex.model;

public class ModelMyMessages {

    /**
     * The date and time of a message live in separate fields, so ordering messages by time needs
     * both values combined. The message text itself is just another mutable field here.
     */
    String msg_time, msg_date, is_paypal, username, email, fname, lname, about_me, specialization, profile_image, c_id, message;

    public String message() {
        return message;
    }

    public void message(String message) {
        this.message = message;
    }

    public String msg_time() {
        return msg_time;
    }

    public void msg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public String msg_date() {
        return msg_date;
    }

    public void msg_date(String msg_date) {
        this.msg_date = msg_date;
    }

    /**
     * This flag is kept as a string rather than a boolean, and any text is accepted.
     */
    public String is_paypal() {
        return is_paypal;
    }

    public void is_paypal(String is_paypal) {
        this.is_paypal = is_paypal;
    }

    public String username() {
        return username;
    }

    public void username(String username) {
        this.username = username;
    }

    public String email() {
        return email;
    }

    public void email(String email) {
        this.email = email;
    }

    public String fname() {
        return fname;
    }

    public void fname(String fname) {
        this.fname = fname;
    }

    public String lname() {
        return lname;
    }

    public void lname(String lname) {
        this.lname = lname;
    }

    public String about_me() {
        return about_me;
    }

    public void about_me(String about_me) {
        this.about_me = about_me;
    }

    public String specialization() {
        return specialization;
    }

    public void specialization(String specialization) {
        this.specialization = specialization;
    }

    public String profile_image() {
        return profile_image;
    }

    public void profile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String c_id() {
        return c_id;
    }

    public void c_id(String c_id) {
        this.c_id = c_id;
    }
}
