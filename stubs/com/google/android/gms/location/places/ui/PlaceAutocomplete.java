// Stand-in for the Google Places SDK's PlaceAutocomplete (a Google service that needs Google's
// servers). IntentBuilder.build gives an intent with action ACTION_PICK_PLACE that the screens
// start for a result; whatever answers it (on this host, the test) hands the chosen place back
// through the app's own onActivityResult: RESULT_OK with the extras EXTRA_ID, EXTRA_NAME,
// EXTRA_ADDRESS (strings) and EXTRA_LATITUDE, EXTRA_LONGITUDE (doubles), or RESULT_ERROR with
// EXTRA_STATUS_MESSAGE (logged by the screens). getPlace and getStatus read those extras.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    private PlaceAutocomplete() {
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        /**
         * The activity is ignored, and unlike the Places SDK this build declares neither
         * GooglePlayServicesRepairableException nor GooglePlayServicesNotAvailableException.
         */
        public Intent build(Activity activity) {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            intent.putExtra(EXTRA_MODE, mode);
            return intent;
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_ID),
                intent.getStringExtra(EXTRA_NAME),
                intent.getStringExtra(EXTRA_ADDRESS),
                new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0.0),
                        intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0)));
    }

    public static Status getStatus(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_STATUS_MESSAGE);
        return new Status(message != null ? message : "No place was picked");
    }
}
