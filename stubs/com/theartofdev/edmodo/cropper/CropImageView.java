// Stand-in for Android-Image-Cropper's CropImageView, here only as the holder of the Guidelines
// setting that Screen_New_Workout and Screen_Edit_Workout pass to CropImage.ActivityBuilder.
// The stand-in crops without showing a crop window, so guidelines are never drawn.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    /**
     * Only ON in this stub, unlike the library's enum, which also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }
}
