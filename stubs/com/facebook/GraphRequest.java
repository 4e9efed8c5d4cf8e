// Stand-in for the Facebook SDK's GraphRequest (sign-in service not available here).
// Only what Screen_Login.fblogin calls. With nobody signed in there is no profile to fetch:
// executeAndWait sends nothing and never calls the callback.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public final class GraphRequest {
    private Bundle parameters = new Bundle();

    private GraphRequest() {
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Does nothing here; the SDK's version sends the request and calls the callback with the
     * response.
     */
    public void executeAndWait() {
    }
}
