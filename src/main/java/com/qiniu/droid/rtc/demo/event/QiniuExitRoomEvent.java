/*
 * Declares an empty class with no fields or methods, so its type alone carries meaning.
 */
package com.qiniu.droid.rtc.demo.event;

public class QiniuExitRoomEvent {
}
