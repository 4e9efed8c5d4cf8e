// Stand-in for Google Maps' LatLng (Place.getLatLng() in the Places stand-in): a latitude and
// longitude in degrees, read as fields by Screen_New_Workout, Screen_Edit_Workout,
// Screen_New_Clients and Screen_Client_My_Profile.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Stored as given: Maps' LatLng clamps latitude to -90..90 and wraps longitude into -180..180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
