/*
 * Describes one client's payment record: contact details, home and workout addresses with place
 * ids and coordinates, workout notes and payment figures, all as strings. Each property has a pair
 * of methods with the same name: the no-argument one returns the field and the one-argument one
 * replaces it. There is no validation and no derived value, so unset fields read as null.
 * ModelTrackingPaymentsPaymentList collects these records in order.
 */
package com.CalleDex.model;

public class ModelTrackingPaymentsPayment {

    /**
     * These fields are package-private and mutable. Unlike ModelMyClient, the workout address here
     * has its own text field alongside its place id and coordinates.
     */
    String client_id, email, fname, lname, profile_image, phone, home_address, home_address_place_id,
            home_address_lat, home_address_lng, workout_address, workout_address_place_id,
            workout_address_lat, workout_address_lng, workout_type, how_did_get, comments, next_workout,
            workout_attended, paid, due, payment_amount, payment_status, user_is_removed, payment_link;

    public String client_id() {
        return client_id;
    }

    public void client_id(String client_id) {
        this.client_id = client_id;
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

    public String profile_image() {
        return profile_image;
    }

    public void profile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String phone() {
        return phone;
    }

    public void phone(String phone) {
        this.phone = phone;
    }

    public String home_address() {
        return home_address;
    }

    public void home_address(String home_address) {
        this.home_address = home_address;
    }

    public String home_address_place_id() {
        return home_address_place_id;
    }

    public void home_address_place_id(String home_address_place_id) {
        this.home_address_place_id = home_address_place_id;
    }

    public String home_address_lat() {
        return home_address_lat;
    }

    public void home_address_lat(String home_address_lat) {
        this.home_address_lat = home_address_lat;
    }

    public String home_address_lng() {
        return home_address_lng;
    }

    public void home_address_lng(String home_address_lng) {
        this.home_address_lng = home_address_lng;
    }

    /**
     * The address text and its place id and coordinates are set independently, so nothing here
     * keeps them describing the same place.
     */
    public String workout_address() {
        return workout_address;
    }

    public void workout_address(String workout_address) {
        this.workout_address = workout_address;
    }

    public String workout_address_place_id() {
        return workout_address_place_id;
    }

    public void workout_address_place_id(String workout_address_place_id) {
        this.workout_address_place_id = workout_address_place_id;
    }

    public String workout_address_lat() {
        return workout_address_lat;
    }

    public void workout_address_lat(String workout_address_lat) {
        this.workout_address_lat = workout_address_lat;
    }

    public String workout_address_lng() {
        return workout_address_lng;
    }

    public void workout_address_lng(String workout_address_lng) {
        this.workout_address_lng = workout_address_lng;
    }

    public String workout_type() {
        return workout_type;
    }

    public void workout_type(String workout_type) {
        this.workout_type = workout_type;
    }

    public String how_did_get() {
        return how_did_get;
    }

    public void how_did_get(String how_did_get) {
        this.how_did_get = how_did_get;
    }

    public String comments() {
        return comments;
    }

    public void comments(String comments) {
        this.comments = comments;
    }

    public String next_workout() {
        return next_workout;
    }

    public void next_workout(String next_workout) {
        this.next_workout = next_workout;
    }

    /**
     * The attendance count is text, so any arithmetic on it requires parsing first.
     */
    public String workout_attended() {
        return workout_attended;
    }

    public void workout_attended(String workout_attended) {
        this.workout_attended = workout_attended;
    }

    /**
     * Paid, due and payment_amount are three separate strings, and nothing here adds or subtracts
     * them. A record can hold paid "50" and due "30" with any payment_amount, so keeping the
     * figures in step is left to the caller.
     */
    public String paid() {
        return paid;
    }

    public void paid(String paid) {
        this.paid = paid;
    }

    public String due() {
        return due;
    }

    public void due(String due) {
        this.due = due;
    }

    public String payment_amount() {
        return payment_amount;
    }

    public void payment_amount(String payment_amount) {
        this.payment_amount = payment_amount;
    }

    /**
     * The status text is stored as given, and the getter does not map it to any fixed set of
     * values.
     */
    public String payment_status() {
        return payment_status;
    }

    public void payment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    /**
     * This removal flag is kept as text, and setting it does not clear or change any other field
     * of the record.
     */
    public String user_is_removed() {
        return user_is_removed;
    }

    public void user_is_removed(String user_is_removed) {
        this.user_is_removed = user_is_removed;
    }

    /**
     * The link text is returned unchanged, without format checks.
     */
    public String payment_link() {
        return payment_link;
    }

    public void payment_link(String payment_link) {
        this.payment_link = payment_link;
    }
}
