/*
 * Wraps an ordered, growable list of ModelHomeUpcomingTrainerWorkout objects that starts empty.
 * The setter, the getter and the add method all act on that one shared list.
 */
package com.CalleDex.model;

import java.util.ArrayList;

public class ModelHomeUpcomingTrainerWorkoutList {
    ArrayList<ModelHomeUpcomingTrainerWorkout> workouts_tracking_workout_lst = new ArrayList<>();

    /**
     * Stores the caller's list by reference, so the caller and this wrapper share it from then on.
     */
    public void set_workouts_tracking_workout_lst(ArrayList<ModelHomeUpcomingTrainerWorkout> workouts_tracking_workout_lst) {
        this.workouts_tracking_workout_lst = workouts_tracking_workout_lst;
    }

    public ArrayList<ModelHomeUpcomingTrainerWorkout> get_workouts_tracking_workout_lst() {
        return workouts_tracking_workout_lst;
    }

    /**
     * Appends in call order and allows duplicates. It throws NullPointerException if the list was
     * set to null.
     */
    public void add_workouts_tracking_workout_lst(ModelHomeUpcomingTrainerWorkout modelHomeUpcomingTrainerWorkout) {
        this.workouts_tracking_workout_lst.add(modelHomeUpcomingTrainerWorkout);
    }
}
