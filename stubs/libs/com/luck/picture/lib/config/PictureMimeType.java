// Stand-in for PictureSelector's PictureMimeType (served only as AndroidX builds; the app is on the support
// library): the media kinds.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() { return 1; }

    public static int ofVideo() { return 2; }

    public static int ofAudio() { return 3; }
}
