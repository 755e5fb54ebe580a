// Stand-in for RxPermissions (not served by any registry): emits true at once when every permission is
// already granted; otherwise asks Android through a headless support Fragment and emits whether all
// were granted once onRequestPermissionsResult arrives.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import java.util.ArrayList;
import java.util.List;

/**
 * Only one request can be waiting here. A second request made before the first is answered
 * replaces the fragment's emitter, so the first subscriber never gets a value. RxPermissions keeps
 * a subject for each permission and answers every subscriber.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) { this.activity = activity; }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions)
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            }
            fragment.emitter = emitter;
            fragment.requestPermissions(missing.toArray(new String[0]), 42);
        });
    }

    public static class RequestFragment extends Fragment {
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
            if (emitter != null) {
                emitter.onNext(granted);
                emitter.onComplete();
                emitter = null;
            }
        }
    }
}
