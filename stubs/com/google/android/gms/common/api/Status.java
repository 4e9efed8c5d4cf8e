// Stand-in for Google Play services' Status: what PlaceAutocomplete.getStatus returns when the
// place picker answers RESULT_ERROR. The screens only log getStatusMessage().
package com.google.android.gms.common.api;

public final class Status {
    private final String statusMessage;

    /**
     * Play services' Status has no such constructor and carries a status code; this one holds only
     * the message.
     */
    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
