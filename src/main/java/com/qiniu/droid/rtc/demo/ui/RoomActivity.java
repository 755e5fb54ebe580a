/*
 * Ties one video-room session to the screen's lifetime: onCreate shows the room id and joins with
 * the token from the extras. The RTC manager reports back through the QNRoomEventListener methods,
 * and onDestroy unregisters from EventBus and leaves.
 */
package com.qiniu.droid.rtc.demo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.evrilin.smartcityadmin.R;
import com.qiniu.droid.rtc.QNRTCManager;
import com.qiniu.droid.rtc.QNRoomEventListener;
import com.qiniu.droid.rtc.demo.event.QiniuExitRoomEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Video room: joins the room with the token from the extras (room id shown), leaves and finishes
 * on QiniuExitRoomEvent or when joining fails.
 */
public class RoomActivity extends AppCompatActivity implements QNRoomEventListener {

    /**
     * Created with the activity, so each screen instance has its own manager and session.
     */
    private final QNRTCManager mRTCManager = new QNRTCManager();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tvRoomId)).setText(intent.getStringExtra(QiniuNavigator.EXTRA_ROOM_ID));
        EventBus.getDefault().register(this);
        mRTCManager.setRoomEventListener(this);
        // The listener is set before joining so a join error reaches onError, which toasts it and
        // closes the screen.
        mRTCManager.joinRoom(intent.getStringExtra(QiniuNavigator.EXTRA_ROOM_TOKEN));
    }

    @Override
    public void onJoinedRoom() {
    }

    @Override
    public void onError(int errorCode, String description) {
        Toast.makeText(this, "加入房间失败：" + description, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Subscribe
    public void onEvent(QiniuExitRoomEvent event) {
        mRTCManager.leaveRoom();
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Leaves the room if the screen closes another way (back).
        mRTCManager.leaveRoom();
        super.onDestroy();
    }
}
