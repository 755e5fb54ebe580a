// Stand-in for PictureSelector's PictureMimeType (not served by any registry): the media kinds.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() { return 1; }

    public static int ofVideo() { return 2; }

    public static int ofAudio() { return 3; }
}
