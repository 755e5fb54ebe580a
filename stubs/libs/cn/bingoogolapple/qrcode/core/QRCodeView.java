// Stand-in for BGAQRCode's QRCodeView (not served by any registry). The camera is a device: while the
// camera is on and spotting, the view hands its delegate, on the main looper, each text the run gives
// supplyScan (one per startSpot, as a real decode stops spotting); supplyCameraError makes the next
// startCamera fail.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.util.LinkedList;
import java.util.Queue;

public abstract class QRCodeView extends FrameLayout {
    private static final Queue<String> supplied = new LinkedList<>();
    private static boolean cameraError;
    private static QRCodeView current;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    public boolean cameraOn, spotting;

    public QRCodeView(Context context, AttributeSet attrs) { super(context, attrs); }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    /** A code the camera will see next. */
    public static void supplyScan(String text) {
        supplied.add(text);
        if (current != null) current.handler.post(current::deliver);
    }

    public static void supplyCameraError() { cameraError = true; }

    public void setDelegate(Delegate delegate) { this.delegate = delegate; }

    public void startCamera() {
        current = this;
        if (cameraError) {
            cameraError = false;
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
            return;
        }
        cameraOn = true;
    }

    public void showScanRect() { }

    public void startSpot() {
        spotting = true;
        handler.post(this::deliver);
    }

    public void stopSpot() { spotting = false; }

    public void stopCamera() {
        stopSpot();
        cameraOn = false;
    }

    public void onDestroy() {
        stopCamera();
        if (current == this) current = null;
    }

    private void deliver() {
        if (!cameraOn || !spotting || supplied.isEmpty() || delegate == null) return;
        spotting = false;
        delegate.onScanQRCodeSuccess(supplied.poll());
    }
}
