// Stand-in for timekit's TfBaseFragment (not served by any registry): base fragment with Rx subscriptions, toasts and EventBus registration.
package cn.mihope.timekit.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import cn.mihope.timekit.support.IEventBus;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;

public class TfBaseFragment extends Fragment {
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof IEventBus) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (this instanceof IEventBus) EventBus.getDefault().unregister(this);
        subscriptions.dispose();
        super.onDestroy();
    }

    public void addSubscription(Disposable disposable) {
        subscriptions.add(disposable);
    }

    /** The fragment's view; throws when it has none (not yet created or already destroyed). */
    @NonNull
    public final View requireView() {
        View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " has no view");
        return view;
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
