// Stand-in for the desugar runtime's ThrowableExtension, a build-tool artefact that
// Database_Helper calls directly. printStackTrace(t) is t.printStackTrace().
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
