/*
 * Shows a non-cancelable video invitation dialog that can appear over the lock screen, while
 * looping the default notification sound. onCreate stores the room id, token and user id from the
 * launching intent, then shows the dialog and starts the sound. Confirm stops the sound, opens the
 * room activity with the stored values and finishes; cancel stops the sound and finishes.
 * stopPlayAudio sets the player to null after releasing it, so the later call from onDestroy does
 * nothing.
 */
package com.qiniu.droid.rtc.demo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import java.io.IOException;

public class RoomDialogActivity extends AppCompatActivity {

    private String mRoomId;
    private String mRoomToken;
    private String mUserId;

    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the invitation show and wake the screen when the device is locked
        // or asleep, and keep the screen on while it is displayed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        mRoomId = intent.getStringExtra(QiniuNavigator.EXTRA_ROOM_ID);
        mRoomToken = intent.getStringExtra(QiniuNavigator.EXTRA_ROOM_TOKEN);
        mUserId = intent.getStringExtra(QiniuNavigator.EXTRA_USER_ID);
        // The extras must be stored before the dialog appears, since the confirm listener forwards
        // these fields when clicked.
        showVideoDialog();

        startPlayAudio();
    }

    private void showVideoDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("有人邀请您视频")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopPlayAudio();
                        QiniuNavigator.gotoRoomActivity(RoomDialogActivity.this, mRoomId, mRoomToken, mUserId);
                        finish();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopPlayAudio();
                        finish();

                    }
                }).create();
        // Neither a back press nor a touch outside dismisses the dialog, so it closes only through
        // its two buttons.
        alertDialog.setCancelable(false);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }


    private void startPlayAudio() {
        //播放音频
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // If setDataSource or prepare throws, the method returns with the unstarted player still
        // held in mediaPlayer, and stopPlayAudio later releases it because isPlaying is false.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(RoomDialogActivity.this, alert);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
        // Looping keeps the sound repeating until stopPlayAudio runs.
        mediaPlayer.setLooping(true);
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaPlayer.start();
    }

    private void stopPlayAudio() {
        if (mediaPlayer != null) {
            // stop is called only while playing; release then frees the player in any state.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayAudio();
    }
}
