// Stand-in for Android-Image-Cropper's CropImage (library not available here).
// activity(uri) gives a builder; start(activity) opens the stand-in's CropImageActivity for
// CROP_IMAGE_ACTIVITY_REQUEST_CODE. That activity crops the centre of the image to the set aspect
// ratio, scales it down to fit the requested size, saves it and answers RESULT_OK with the saved
// file's uri, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error. getActivityResult reads
// that answer. Guidelines, flipping and rotation belong to the crop window, which the stand-in
// does not show; they are accepted and change nothing.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_FIX_ASPECT = "crop_fix_aspect";
    static final String EXTRA_REQUESTED_WIDTH = "crop_requested_width";
    static final String EXTRA_REQUESTED_HEIGHT = "crop_requested_height";
    static final String EXTRA_QUALITY = "crop_quality";
    static final String EXTRA_RESULT_URI = "crop_result_uri";
    static final String EXTRA_ERROR = "crop_error";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The answer of CropImageActivity, or null when there is none (e.g. nothing came back). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private int aspectX = 1;
        private int aspectY = 1;
        private boolean fixAspectRatio;
        private int requestedWidth;
        private int requestedHeight;
        private int quality = 90;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /**
         * Unlike the library, where setAspectRatio also turns on a fixed aspect ratio, this only
         * records the ratio; CropImageActivity applies it only when setFixAspectRatio(true) is
         * called too.
         */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            this.requestedWidth = width;
            this.requestedHeight = height;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            return this;
        }

        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            intent.putExtra(EXTRA_FIX_ASPECT, fixAspectRatio);
            intent.putExtra(EXTRA_REQUESTED_WIDTH, requestedWidth);
            intent.putExtra(EXTRA_REQUESTED_HEIGHT, requestedHeight);
            intent.putExtra(EXTRA_QUALITY, quality);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Holds only the uri and error; the library's result also gives the original uri, crop
     * rectangle, rotation and sample size.
     */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
