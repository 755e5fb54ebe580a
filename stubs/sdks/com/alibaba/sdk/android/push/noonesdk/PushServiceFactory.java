// Stand-in for Alibaba push SDK's PushServiceFactory (not served): init(Context) in the
// Application, then getCloudPushService().
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        service = new CloudPushService(context.getApplicationContext());
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("call PushServiceFactory.init(Context) first");
        }
        return service;
    }
}
