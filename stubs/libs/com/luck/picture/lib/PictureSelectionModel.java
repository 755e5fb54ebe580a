// Stand-in for PictureSelector's PictureSelectionModel (served only as AndroidX builds; the app is on the
// support library): the request's settings go into the Intent that starts PictureSelectorActivity.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * Each setting here only becomes an Intent extra, and the stub picker reads none of them. The real
 * PictureSelector's picker applies settings such as the selection limit and grid span to what it
 * shows.
 */
public class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        intent = new Intent(activity, PictureSelectorActivity.class).putExtra("mimeType", mimeType).putExtra("camera", camera);
    }

    private PictureSelectionModel put(String key, int value) { intent.putExtra(key, value); return this; }

    private PictureSelectionModel put(String key, boolean value) { intent.putExtra(key, value); return this; }

    public PictureSelectionModel videoMinSecond(int s) { return put("videoMinSecond", s); }

    public PictureSelectionModel videoMaxSecond(int s) { return put("videoMaxSecond", s); }

    public PictureSelectionModel maxSelectNum(int n) { return put("maxSelectNum", n); }

    public PictureSelectionModel imageSpanCount(int n) { return put("imageSpanCount", n); }

    public PictureSelectionModel compress(boolean b) { return put("compress", b); }

    public PictureSelectionModel previewImage(boolean b) { return put("previewImage", b); }

    public PictureSelectionModel isCamera(boolean b) { return put("isCamera", b); }

    public PictureSelectionModel isGif(boolean b) { return put("isGif", b); }

    public void forResult(int requestCode) { activity.startActivityForResult(intent, requestCode); }
}
