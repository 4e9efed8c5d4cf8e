// Stand-in for the Facebook SDK's GraphResponse (type only, handed to GraphJSONObjectCallback).
package com.facebook;

public final class GraphResponse {
    private GraphResponse() {
    }
}
