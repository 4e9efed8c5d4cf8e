/*
 * Holds one upcoming workout as a set of string fields plus a growable list of attached user
 * entries. Each property is reached through a pair of methods with the same name: the no-argument
 * form returns the field and the one-argument form overwrites it. Nothing is computed or checked,
 * so coordinates, counts and dates come back exactly as the caller stored them, and any field
 * never set reads back as null. ModelHomeUpcomingTrainerWorkoutList collects these objects into an
 * ordered sequence.
 */
package com.CalleDex.model;

import java.util.ArrayList;

public class ModelHomeUpcomingTrainerWorkout {

    /**
     * All fields have package access, so other classes in com.CalleDex.model can read or assign
     * them directly without going through the accessors below. None is final and none has an
     * initializer, so each stays null until its setter or a direct assignment runs.
     */
    String workout_id, workout_title, workout_type, workout_date, workout_time, workout_location, workout_location_place_id, workout_location_lat, workout_location_lng, workout_is_repeat, workout_work_type, workout_image, workout_min_people, workout_max_people, workout_deadline, workout_date_added, workout_trainer_id, workout_numweeks, workout_status, workout_next_date, workout_joined, is_completed, workout_sub_id;
    /**
     * Starts as a fresh empty list, so the single-entry overload can append right after
     * construction. It becomes null only if null is passed to the list overload.
     */
    ArrayList<ModelHomeUpcomingTrainerUsers> users_info = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so adding to or clearing the returned list changes this
     * object's users too.
     */
    public ArrayList<ModelHomeUpcomingTrainerUsers> users_info() {
        return users_info;
    }

    /**
     * Replaces the list reference with the caller's own list, so entries appended earlier are
     * dropped and later changes the caller makes to that list show up here. A call with a bare
     * null literal does not compile, because null fits this overload and the single-entry one
     * equally well.
     */
    public void users_info(ArrayList<ModelHomeUpcomingTrainerUsers> users_info) {
        this.users_info = users_info;
    }

    /**
     * Appends one entry to whichever list is current and accepts duplicates and null entries. If
     * the list overload was earlier given null, this throws NullPointerException.
     */
    public void users_info(ModelHomeUpcomingTrainerUsers users) {
        this.users_info.add(users);
    }

    public String workout_id() {
        return workout_id;
    }

    public void workout_id(String workout_id) {
        this.workout_id = workout_id;
    }

    public String workout_title() {
        return workout_title;
    }

    public void workout_title(String workout_title) {
        this.workout_title = workout_title;
    }

    public String workout_type() {
        return workout_type;
    }

    public void workout_type(String workout_type) {
        this.workout_type = workout_type;
    }

    public String workout_date() {
        return workout_date;
    }

    public void workout_date(String workout_date) {
        this.workout_date = workout_date;
    }

    public String workout_time() {
        return workout_time;
    }

    public void workout_time(String workout_time) {
        this.workout_time = workout_time;
    }

    public String workout_location() {
        return workout_location;
    }

    public void workout_location(String workout_location) {
        this.workout_location = workout_location;
    }

    public String workout_location_place_id() {
        return workout_location_place_id;
    }

    public void workout_location_place_id(String workout_location_place_id) {
        this.workout_location_place_id = workout_location_place_id;
    }

    /**
     * Latitude is kept as text with no parsing or range check. A caller that needs a number must
     * convert it and handle malformed values; for example, Double.parseDouble throws
     * NullPointerException on an unset field.
     */
    public String workout_location_lat() {
        return workout_location_lat;
    }

    public void workout_location_lat(String workout_location_lat) {
        this.workout_location_lat = workout_location_lat;
    }

    /**
     * Like latitude, the longitude text is returned unchanged, and any numeric conversion is left
     * to the caller.
     */
    public String workout_location_lng() {
        return workout_location_lng;
    }

    public void workout_location_lng(String workout_location_lng) {
        this.workout_location_lng = workout_location_lng;
    }

    /**
     * Stored as whatever string the caller supplies, with no boolean conversion, so the code that
     * fills it decides which values it holds.
     */
    public String workout_is_repeat() {
        return workout_is_repeat;
    }

    public void workout_is_repeat(String workout_is_repeat) {
        this.workout_is_repeat = workout_is_repeat;
    }

    public String workout_work_type() {
        return workout_work_type;
    }

    public void workout_work_type(String workout_work_type) {
        this.workout_work_type = workout_work_type;
    }

    public String workout_image() {
        return workout_image;
    }

    public void workout_image(String workout_image) {
        this.workout_image = workout_image;
    }

    /**
     * The head-count limits are strings, so comparing them as text misorders them: "10" sorts
     * before "9". A numeric comparison needs both values parsed first.
     */
    public String workout_min_people() {
        return workout_min_people;
    }

    public void workout_min_people(String workout_min_people) {
        this.workout_min_people = workout_min_people;
    }

    public String workout_max_people() {
        return workout_max_people;
    }

    public void workout_max_people(String workout_max_people) {
        this.workout_max_people = workout_max_people;
    }

    public String workout_deadline() {
        return workout_deadline;
    }

    public void workout_deadline(String workout_deadline) {
        this.workout_deadline = workout_deadline;
    }

    public String workout_date_added() {
        return workout_date_added;
    }

    public void workout_date_added(String workout_date_added) {
        this.workout_date_added = workout_date_added;
    }

    public String workout_trainer_id() {
        return workout_trainer_id;
    }

    public void workout_trainer_id(String workout_trainer_id) {
        this.workout_trainer_id = workout_trainer_id;
    }

    /**
     * The week count is text as well, so any arithmetic on it means parsing it and writing a new
     * string back.
     */
    public String workout_numweeks() {
        return workout_numweeks;
    }

    public void workout_numweeks(String workout_numweeks) {
        this.workout_numweeks = workout_numweeks;
    }

    public String workout_status() {
        return workout_status;
    }

    public void workout_status(String workout_status) {
        this.workout_status = workout_status;
    }

    public String workout_next_date() {
        return workout_next_date;
    }

    public void workout_next_date(String workout_next_date) {
        this.workout_next_date = workout_next_date;
    }

    public String workout_joined() {
        return workout_joined;
    }

    public void workout_joined(String workout_joined) {
        this.workout_joined = workout_joined;
    }

    /**
     * Like the other flags, this is kept as raw text, and the getter does not turn it into a
     * boolean.
     */
    public String is_completed() {
        return is_completed;
    }

    public void is_completed(String is_completed) {
        this.is_completed = is_completed;
    }

    public String workout_sub_id() {
        return workout_sub_id;
    }

    public void workout_sub_id(String workout_sub_id) {
        this.workout_sub_id = workout_sub_id;
    }
}
