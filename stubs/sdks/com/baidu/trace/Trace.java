// Stand-in for Baidu trace SDK's Trace (not served): the service and entity a trace runs for.
package com.baidu.trace;

import android.app.Notification;

public class Trace {
    private final String entityName;
    private Notification notification;

    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /** The notification the trace service shows while it runs. */
    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
