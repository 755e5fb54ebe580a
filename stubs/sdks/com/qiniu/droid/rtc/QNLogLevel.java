// Stand-in for Qiniu RTC's QNLogLevel (not served).
package com.qiniu.droid.rtc;

public enum QNLogLevel { INFO }
