// Stand-in for PictureSelector's picker screen (served only as AndroidX builds; the app is on the support
// library): finishes at once with the next list given to PictureSelector.supplyNext as RESULT_OK, or
// RESULT_CANCELED when none was given.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LocalMedia> media = PictureSelector.supplied.poll();
        if (media != null) setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT_SELECTION, new ArrayList<>(media)));
        finish();
    }
}
