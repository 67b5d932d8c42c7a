// Stand-in for the crop library's view options (com.standlib.crop), which cannot be had here.
package com.standlib.crop;

public class CropImageView {
    /** When the crop guidelines show; this stand-in has no interactive screen to show them on. */
    public enum c {
        ON
    }
}
