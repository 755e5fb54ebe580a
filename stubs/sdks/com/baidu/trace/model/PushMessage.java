// Stand-in for Baidu trace SDK's PushMessage (not served): a message the trace server pushes.
package com.baidu.trace.model;

public class PushMessage {
    private String message;

    public String getMessage() {
        return message;
    }
}
