// Stand-in for PictureSelector 2.x (served only as AndroidX builds; the app is on the support library).
// Camera and gallery are devices: forResult starts PictureSelectorActivity, which finishes at once handing
// back the next list the run gave supplyNext (RESULT_CANCELED when none). Previews and players start an
// ACTION_VIEW intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class PictureSelector {
    static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    static final Queue<List<LocalMedia>> supplied = new LinkedList<>();
    private final Activity activity;

    private PictureSelector(Activity activity) { this.activity = activity; }

    public static PictureSelector create(Activity activity) { return new PictureSelector(activity); }

    /** What the next camera / gallery run hands back. */
    public static void supplyNext(List<LocalMedia> media) { supplied.add(media); }

    public PictureSelectionModel openCamera(int mimeType) { return new PictureSelectionModel(activity, mimeType, true); }

    public PictureSelectionModel openGallery(int mimeType) { return new PictureSelectionModel(activity, mimeType, false); }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<>() : result;
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) { view(medias.get(position).getPath(), "image/*"); }

    public void externalPictureVideo(String path) { view(path, "video/*"); }

    public void externalPictureAudio(String path) { view(path, "audio/*"); }

    private void view(String path, String type) {
        Uri uri = path != null && path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(String.valueOf(path)));
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type));
    }
}
