/*
 * Carries one person's details as plain text fields: contact data, two addresses each with a place
 * id and coordinates, workout counts and payment values. Each value is read by a no-argument
 * method and set by a one-argument method of the same name, with no checks, so a field stays null
 * until set. Nothing is shared between instances, and no call order is required.
 */
package com.CalleDex.model;

public class ModelHomeRecentTrainerUsers {
    /**
     * All values, including coordinates and counts, are Strings; nothing here parses them, so any
     * text, empty or not, is stored and returned unchanged.
     */
    String user_profile_image, user_email, user_fname, user_lname, user_phone,user_client_id,user_home_address,
    user_home_address_place_id,user_home_address_lat,user_home_address_lng,user_workout_address,
    user_workout_address_place_id,user_workout_address_lat,user_workout_address_lng,user_workout_type,
    user_how_did,user_comments, user_next_workout, user_workout_attended,user_workout_paid,user_workout_due,paid_for_workout;
    /**
     * Declared apart from the other fields but handled the same way: package-private and null by
     * default.
     */
    String payment_link;
    /**
     * Getter and setter share one name and differ only by argument count, so obj.user_email()
     * reads while obj.user_email(value) writes; there is no get or set prefix.
     */
    public String user_email() {
        return user_email;
    }

    public void user_email(String user_email) {
        this.user_email = user_email;
    }

    public String user_fname() {
        return user_fname;
    }

    public void user_fname(String user_fname) {
        this.user_fname = user_fname;
    }

    public String user_lname() {
        return user_lname;
    }

    public void user_lname(String user_lname) {
        this.user_lname = user_lname;
    }

    public String user_profile_image() {
        return user_profile_image;
    }

    /**
     * Stores whatever text is passed, including null, replacing any earlier value.
     */
    public void user_profile_image(String user_profile_image) {
        this.user_profile_image = user_profile_image;
    }

    public String user_phone() {
        return user_phone;
    }

    public void user_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    /**
     * The client id is just another string here; this class keeps no uniqueness or format rule for
     * it.
     */
    public String user_client_id() {
        return user_client_id;
    }

    public void user_client_id(String user_client_id) {
        this.user_client_id = user_client_id;
    }

    public String user_home_address() {
        return user_home_address;
    }

    public void user_home_address(String user_home_address) {
        this.user_home_address = user_home_address;
    }

    public String user_home_address_place_id() {
        return user_home_address_place_id;
    }

    public void user_home_address_place_id(String user_home_address_place_id) {
        this.user_home_address_place_id = user_home_address_place_id;
    }

    /**
     * Latitude is kept as text; turning it into a number, and handling a value that does not
     * parse, falls to the caller.
     */
    public String user_home_address_lat() {
        return user_home_address_lat;
    }

    public void user_home_address_lat(String user_home_address_lat) {
        this.user_home_address_lat = user_home_address_lat;
    }

    public String user_home_address_lng() {
        return user_home_address_lng;
    }

    public void user_home_address_lng(String user_home_address_lng) {
        this.user_home_address_lng = user_home_address_lng;
    }

    public String user_workout_address() {
        return user_workout_address;
    }

    public void user_workout_address(String user_workout_address) {
        this.user_workout_address = user_workout_address;
    }

    public String user_workout_address_place_id() {
        return user_workout_address_place_id;
    }

    public void user_workout_address_place_id(String user_workout_address_place_id) {
        this.user_workout_address_place_id = user_workout_address_place_id;
    }

    public String user_workout_address_lat() {
        return user_workout_address_lat;
    }

    public void user_workout_address_lat(String user_workout_address_lat) {
        this.user_workout_address_lat = user_workout_address_lat;
    }

    public String user_workout_address_lng() {
        return user_workout_address_lng;
    }

    public void user_workout_address_lng(String user_workout_address_lng) {
        this.user_workout_address_lng = user_workout_address_lng;
    }

    public String user_workout_type() {
        return user_workout_type;
    }

    public void user_workout_type(String user_workout_type) {
        this.user_workout_type = user_workout_type;
    }

    public String user_how_did() {
        return user_how_did;
    }

    public void user_how_did(String user_how_did) {
        this.user_how_did = user_how_did;
    }

    public String user_comments() {
        return user_comments;
    }

    public void user_comments(String user_comments) {
        this.user_comments = user_comments;
    }

    /**
     * No format is checked; whatever text arrives is kept as is.
     */
    public String user_next_workout() {
        return user_next_workout;
    }

    public void user_next_workout(String user_next_workout) {
        this.user_next_workout = user_next_workout;
    }

    /**
     * Attended, paid and due are three separate strings; nothing here keeps them consistent with
     * each other, so any arithmetic between them belongs to the caller.
     */
    public String user_workout_attended() {
        return user_workout_attended;
    }

    public void user_workout_attended(String user_workout_attended) {
        this.user_workout_attended = user_workout_attended;
    }

    public String user_workout_paid() {
        return user_workout_paid;
    }

    public void user_workout_paid(String user_workout_paid) {
        this.user_workout_paid = user_workout_paid;
    }

    public String user_workout_due() {
        return user_workout_due;
    }

    public void user_workout_due(String user_workout_due) {
        this.user_workout_due = user_workout_due;
    }

    public String payment_link() {
        return payment_link;
    }

    public void payment_link(String payment_link) {
        this.payment_link = payment_link;
    }
    /**
     * paid_for_workout is a separate field from user_workout_paid; setting one leaves the other
     * untouched.
     */
    public String paid_for_workout() {
        return paid_for_workout;
    }

    public void paid_for_workout(String paid_for_workout) {
        this.paid_for_workout = paid_for_workout;
    }
}
