/*
 * Holds one scheduled workout as a set of string values, each read and written through a
 * same-named method pair: the no-argument form returns the field and the one-argument form
 * replaces it. Every value, including counts, coordinates, dates and flags, stays a String, so any
 * parsing or range checking is left to callers. The participant list is the only nested state; it
 * starts empty and can either be swapped out whole or grown one entry at a time.
 */
package com.CalleDex.model;

import java.util.ArrayList;

public class ModelWorkoutCalendars {
	/**
	 * Fields have package access, so other classes in this package can read or write them directly
	 * without going through the methods; until set, each String is null.
	 */
	String workout_date_outer;
	String workout_id;
	String workout_is_join;
	String workout_time;
	String workout_date;
	String workout_title;
	String workout_type;
	String workout_repeat;
	String location_id;
	String location;
	String location_lat;
	String location_lng;
	String work_group_type;
	String workout_image;
	/**
	 * Both people bounds are plain strings; nothing here checks that the minimum does not exceed
	 * the maximum or that the participant list stays within them.
	 */
	String min_people;
	String max_people;
	String deadline;
	String trainer_id;
	String num_weeks;
	String workout_next_date;
	String workout_r_date;
	String workout_r_time;
	String workout_joined;
	String workout_status;
	String is_completed;
	String total_participants;
	String sub_id;
	/**
	 * Starts as an empty list so the single-participant overload can append right away without a
	 * prior call to the list setter.
	 */
	ArrayList<ModelWrokoutParticipants> participants_info=new ArrayList<ModelWrokoutParticipants>();
	
	/**
	 * Returns the held list itself, not a copy, so changes the caller makes to it show up in this
	 * object.
	 */
	public ArrayList<ModelWrokoutParticipants> participants_info() {
		return participants_info;
	}

	/**
	 * Stores the caller's list reference as is; later appends through the single-participant
	 * overload go into that same list, and passing null makes those appends throw
	 * NullPointerException.
	 */
	public void participants_info(ArrayList<ModelWrokoutParticipants> participants_info) {
		this.participants_info = participants_info;
	}
	
	/**
	 * Appends to whichever list is currently held, keeping insertion order; duplicates are not
	 * checked, so adding the same participant twice stores it twice.
	 */
	public void participants_info(ModelWrokoutParticipants participants) {
		this.participants_info.add(participants);
	}

	public String workout_date_outer() {
		return workout_date_outer;
	}

	public void workout_date_outer(String workout_date_outer) {
		this.workout_date_outer = workout_date_outer;
	}

	public String workout_id() {
		return workout_id;
	}

	public void workout_id(String workout_id) {
		this.workout_id = workout_id;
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

	public String workout_repeat() {
		return workout_repeat;
	}

	public void workout_repeat(String workout_repeat) {
		this.workout_repeat = workout_repeat;
	}

	public String location_id() {
		return location_id;
	}

	public void location_id(String location_id) {
		this.location_id = location_id;
	}

	public String location() {
		return location;
	}

	public void location(String location) {
		this.location = location;
	}

	public String location_lat() {
		return location_lat;
	}

	public void location_lat(String location_lat) {
		this.location_lat = location_lat;
	}

	public String location_lng() {
		return location_lng;
	}

	public void location_lng(String location_lng) {
		this.location_lng = location_lng;
	}

	public String work_group_type() {
		return work_group_type;
	}

	public void work_group_type(String work_group_type) {
		this.work_group_type = work_group_type;
	}

	public String workout_image() {
		return workout_image;
	}

	public void workout_image(String workout_image) {
		this.workout_image = workout_image;
	}

	public String min_people() {
		return min_people;
	}

	public void min_people(String min_people) {
		this.min_people = min_people;
	}

	public String max_people() {
		return max_people;
	}

	public void max_people(String max_people) {
		this.max_people = max_people;
	}

	public String deadline() {
		return deadline;
	}

	public void deadline(String deadline) {
		this.deadline = deadline;
	}

	public String trainer_id() {
		return trainer_id;
	}

	public void trainer_id(String trainer_id) {
		this.trainer_id = trainer_id;
	}

	public String num_weeks() {
		return num_weeks;
	}

	public void num_weeks(String num_weeks) {
		this.num_weeks = num_weeks;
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

	public String workout_r_date() {
		return workout_r_date;
	}

	public void workout_r_date(String workout_r_date) {
		this.workout_r_date = workout_r_date;
	}

	public String workout_r_time() {
		return workout_r_time;
	}

	public void workout_r_time(String workout_r_time) {
		this.workout_r_time = workout_r_time;
	}

	public String workout_status() {
		return workout_status;
	}

	public void workout_status(String workout_status) {
		this.workout_status = workout_status;
	}
	
	public String is_completed() {
		return is_completed;
	}

	public void is_completed(String is_completed) {
		this.is_completed = is_completed;
	}

	/**
	 * Stored separately and not computed from participants_info, so the two can disagree unless
	 * callers keep them in step.
	 */
	public String total_participants() {
		return total_participants;
	}

	public void total_participants(String total_participants) {
		this.total_participants = total_participants;
	}

	public String sub_id() {
		return sub_id;
	}

	public void sub_id(String sub_id) {
		this.sub_id = sub_id;
	}
}
