// Stand-in for timekit's DeviceUuidFactory (not served by any registry): one random UUID per install, kept in Remember.
package cn.mihope.timekit.support.net;

import java.util.UUID;

import cn.mihope.timekit.util.storage.Remember;

public final class DeviceUuidFactory {
    private static final String KEY = "device_uuid";

    public static synchronized UUID getDeviceUuid() {
        String id = Remember.getString(KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            Remember.putString(KEY, id);
        }
        return UUID.fromString(id);
    }
}
