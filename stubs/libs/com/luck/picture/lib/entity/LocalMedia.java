// Stand-in for PictureSelector's LocalMedia (served only as AndroidX builds; the app is on the support
// library): one picked file; Serializable so the picker's result Intent can carry it.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path, compressPath;
    private boolean compressed;
    private int mimeType;

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getCompressPath() { return compressPath; }

    public boolean isCompressed() { return compressed; }

    /** PictureMimeType: 1 image, 2 video, 3 audio. */
    public int getMimeType() { return mimeType; }

    public void setMimeType(int mimeType) { this.mimeType = mimeType; }
}
