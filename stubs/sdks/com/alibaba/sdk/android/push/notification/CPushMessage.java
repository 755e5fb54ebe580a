// Stand-in for Alibaba push SDK's CPushMessage (not served): a custom message from the push server.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
