// Stand-in for timekit's SchedulersCompat (not served by any registry): Rx transformers, work on a background scheduler, results on the main thread.
package cn.mihope.timekit.support;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class SchedulersCompat {
    public static <T> ObservableTransformer<T, T> applyIoSchedulers() {
        return apply(Schedulers.io());
    }

    public static <T> ObservableTransformer<T, T> applyComputationSchedulers() {
        return apply(Schedulers.computation());
    }

    private static <T> ObservableTransformer<T, T> apply(Scheduler scheduler) {
        return upstream -> upstream.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }
}
