/*
 * Holds one participant's profile, addresses and payment details as plain strings, each exposed
 * through a same-named getter and setter overload pair. Nothing is derived or checked: amounts,
 * coordinates and the attendance value are stored exactly as given, so arithmetic or parsing
 * belongs to callers. Objects of this class are gathered in a workout's participant list.
 */
package com.CalleDex.model;

public class ModelWrokoutParticipants {
	/**
	 * Every field has package access and starts null, so a getter returns null for any value that
	 * was never set.
	 */
	String participants_id;
	String participants_image;
	String participants_first_name;
	String participants_last_name;
	String participants_email;
	String participants_how_did_get;
	String participants_comments;
	String participants_home_address;
	/**
	 * Coordinates are kept as text; a caller needing numbers must parse them and handle null or
	 * malformed values itself.
	 */
	String participants_home_address_lat;
	String participants_home_address_lng;
	String participants_workout_address;
	String participants_workout_address_lat;
	String participants_workout_address_lng;
	String participants_phone;
	String participants_type;
	/**
	 * Paid and due amounts are independent strings; no total or balance is worked out from them
	 * here.
	 */
	String paid_amount;
	String due_amount;
	String next_workout;
	String payment_link;
	String workout_attended;
	
	public String participants_id() {
		return participants_id;
	}

	public void participants_id(String participants_id) {
		this.participants_id = participants_id;
	}

	public String participants_image() {
		return participants_image;
	}

	public void participants_image(String participants_image) {
		this.participants_image = participants_image;
	}

	public String participants_first_name() {
		return participants_first_name;
	}

	public void participants_first_name(String participants_first_name) {
		this.participants_first_name = participants_first_name;
	}

	public String participants_last_name() {
		return participants_last_name;
	}

	public void participants_last_name(String participants_last_name) {
		this.participants_last_name = participants_last_name;
	}

	public String participants_email() {
		return participants_email;
	}

	public void participants_email(String participants_email) {
		this.participants_email = participants_email;
	}

	public String participants_how_did_get() {
		return participants_how_did_get;
	}

	public void participants_how_did_get(String participants_how_did_get) {
		this.participants_how_did_get = participants_how_did_get;
	}

	public String participants_comments() {
		return participants_comments;
	}

	public void participants_comments(String participants_comments) {
		this.participants_comments = participants_comments;
	}

	public String participants_home_address() {
		return participants_home_address;
	}

	public void participants_home_address(String participants_home_address) {
		this.participants_home_address = participants_home_address;
	}

	/**
	 * Home and workout addresses each carry their own coordinate pair, so updating an address does
	 * not update its coordinates.
	 */
	public String participants_home_address_lat() {
		return participants_home_address_lat;
	}

	public void participants_home_address_lat(String participants_home_address_lat) {
		this.participants_home_address_lat = participants_home_address_lat;
	}

	public String participants_home_address_lng() {
		return participants_home_address_lng;
	}

	public void participants_home_address_lng(String participants_home_address_lng) {
		this.participants_home_address_lng = participants_home_address_lng;
	}

	public String participants_workout_address() {
		return participants_workout_address;
	}

	public void participants_workout_address(String participants_workout_address) {
		this.participants_workout_address = participants_workout_address;
	}

	public String participants_workout_address_lat() {
		return participants_workout_address_lat;
	}

	public void participants_workout_address_lat(
			String participants_workout_address_lat) {
		this.participants_workout_address_lat = participants_workout_address_lat;
	}

	public String participants_workout_address_lng() {
		return participants_workout_address_lng;
	}

	public void participants_workout_address_lng(
			String participants_workout_address_lng) {
		this.participants_workout_address_lng = participants_workout_address_lng;
	}

	public String participants_phone() {
		return participants_phone;
	}

	public void participants_phone(String participants_phone) {
		this.participants_phone = participants_phone;
	}

	public String participants_type() {
		return participants_type;
	}

	public void participants_type(String participants_type) {
		this.participants_type = participants_type;
	}

	public String next_workout() {
		return next_workout;
	}

	public void next_workout(String next_workout) {
		this.next_workout = next_workout;
	}

	public String payment_link() {
		return payment_link;
	}

	public void payment_link(String payment_link) {
		this.payment_link = payment_link;
	}

	public String workout_attended() {
		return workout_attended;
	}

	public void workout_attended(String workout_attended) {
		this.workout_attended = workout_attended;
	}

	/**
	 * Returns the amount as stored, with no currency or number format applied.
	 */
	public String paid_amount() {
		return paid_amount;
	}

	public void paid_amount(String paid_amount) {
		this.paid_amount = paid_amount;
	}

	public String due_amount() {
		return due_amount;
	}

	/**
	 * Overwrites the due amount without touching paid_amount, so callers must update both when a
	 * payment changes the balance.
	 */
	public void due_amount(String due_amount) {
		this.due_amount = due_amount;
	}

}
