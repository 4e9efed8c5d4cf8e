/*
 * Holds one client's profile as plain string properties, each read by a no-argument method and
 * replaced by a one-argument method of the same name. No value is validated, parsed or derived
 * from another, so amounts, coordinates, dates and counts come back exactly as stored, and an
 * unset field reads as null. ModelMyClientList gathers these records into a list.
 */
package com.CalleDex.model;

public class ModelMyClient {

    /**
     * These fields are package-private and mutable, so classes in com.CalleDex.model can assign
     * them directly. The home address has text plus a place id and coordinates. The workout
     * location has only a place id and coordinates, with no text field of its own, and setting one
     * location's values leaves the other's untouched.
     */
    String id, first_name, last_name, phone, email, home_address, area, workout_type, how_did_get,
            comments, workout_so_far, next_workout_date, paid_amount, owe_amount, paypal_link, home_address_place_id,
            home_address_lat, home_address_lng, workout_address_place_id, workout_address_lat, workout_address_lng, img_profile;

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

    public String email() {
        return email;
    }

    public void email(String email) {
        this.email = email;
    }

    public String home_address() {
        return home_address;
    }

    public void home_address(String home_address) {
        this.home_address = home_address;
    }

    public String area() {
        return area;
    }

    public void area(String area) {
        this.area = area;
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

    /**
     * The workout count is stored as text, so incrementing it means parsing, adding and storing a
     * new string; for example, "9" plus one must be written back as "10".
     */
    public String workout_so_far() {
        return workout_so_far;
    }

    public void workout_so_far(String workout_so_far) {
        this.workout_so_far = workout_so_far;
    }

    /**
     * Date text is kept without any format enforced here.
     */
    public String next_workout_date() {
        return next_workout_date;
    }

    public void next_workout_date(String next_workout_date) {
        this.next_workout_date = next_workout_date;
    }

    /**
     * The paid and owed amounts are independent strings, and neither is computed from the other.
     * Keeping them consistent is up to the code that sets them.
     */
    public String paid_amount() {
        return paid_amount;
    }

    public void paid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String owe_amount() {
        return owe_amount;
    }

    public void owe_amount(String owe_amount) {
        this.owe_amount = owe_amount;
    }

    /**
     * Returned unchanged; nothing here checks that the value is a well-formed link.
     */
    public String paypal_link() {
        return paypal_link;
    }

    public void paypal_link(String paypal_link) {
        this.paypal_link = paypal_link;
    }

    public String home_address_place_id() {
        return home_address_place_id;
    }

    public void home_address_place_id(String home_address_place_id) {
        this.home_address_place_id = home_address_place_id;
    }

    /**
     * Coordinates are strings. Converting them, for example with Double.parseDouble, throws
     * NumberFormatException on non-numeric text and NullPointerException when the field was never
     * set.
     */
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
}
