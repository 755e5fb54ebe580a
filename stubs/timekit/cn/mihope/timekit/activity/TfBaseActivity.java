// Stand-in for timekit's TfBaseActivity (not served by any registry): base screen with Rx subscriptions, toasts and EventBus registration.
package cn.mihope.timekit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.mihope.timekit.support.IEventBus;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;

/**
 * Registers activities that implement IEventBus with the default EventBus on create, and
 * unregisters them on destroy, where it also disposes every added subscription.
 */
public class TfBaseActivity extends AppCompatActivity {
    protected final TfBaseActivity activity = this;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof IEventBus) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (this instanceof IEventBus) EventBus.getDefault().unregister(this);
        subscriptions.dispose();
        super.onDestroy();
    }

    public void addSubscription(Disposable disposable) {
        subscriptions.add(disposable);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
