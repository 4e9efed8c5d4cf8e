/*
 * Holds an ordered, growable list of workout records that starts empty and can be replaced, read
 * or appended to.
 */
package com.CalleDex.model;

import java.util.ArrayList;

public class ModelHomeRecentTrainerWorkoutList {

    ArrayList<ModelHomeRecentTrainerWorkout> workouts_tracking_workout_lst=new ArrayList<>();

    /**
     * Keeps the caller's list object itself; after a null argument, later adds throw
     * NullPointerException.
     */
    public void set_workouts_tracking_workout_lst(ArrayList<ModelHomeRecentTrainerWorkout> workouts_tracking_workout_lst) {
        this.workouts_tracking_workout_lst = workouts_tracking_workout_lst;
    }

    public ArrayList<ModelHomeRecentTrainerWorkout> get_workouts_tracking_workout_lst() {
        return workouts_tracking_workout_lst;
    }

    public void add_workouts_tracking_workout_lst(ModelHomeRecentTrainerWorkout workouts_tracking_workout_lst) {
        this.workouts_tracking_workout_lst.add(workouts_tracking_workout_lst);
    }

}
