/*
 * Wraps an ordered list of workouts that can be replaced whole, read back live, or grown one
 * workout at a time.
 */
package com.CalleDex.model;

import java.util.ArrayList;

public class ModelWorkoutList {
	ArrayList<ModelWorkoutCalendars> workouts_lst = new ArrayList<ModelWorkoutCalendars>();

	public void set_workouts_lst(ArrayList<ModelWorkoutCalendars> workouts_lst) {
		this.workouts_lst = workouts_lst;
	}

	public ArrayList<ModelWorkoutCalendars> get_workouts_lst() {
		return workouts_lst;
	}
	
	public void add_workouts_lst(ModelWorkoutCalendars workouts) {
		this.workouts_lst.add(workouts);
	}
}
