/*
 * Holds one client's record as six text values, each read by a no-argument method and replaced by
 * a same-named one-argument method. Nothing is checked or derived, and every field stays null
 * until its setter runs.
 */
package com.CalleDex.model;

public class ModelClient {
    String img_profile, first_name, last_name, is_check, is_default_check,id;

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

    /**
     * Kept as a String, not a boolean; nothing here parses it, so callers decide how the stored
     * text is read.
     */
    public String is_check() {
        return is_check;
    }

    public void is_check(String is_check) {
        this.is_check = is_check;
    }

    public String is_default_check() {
        return is_default_check;
    }

    public void is_default_check(String is_default_check) {
        this.is_default_check = is_default_check;
    }
}
