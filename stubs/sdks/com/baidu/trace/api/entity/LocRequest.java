// Stand-in for Baidu trace SDK's LocRequest (not served): asks for this device's location now.
package com.baidu.trace.api.entity;

public class LocRequest {
    private final long serviceId;

    public LocRequest(long serviceId) {
        this.serviceId = serviceId;
    }

    public long getServiceId() {
        return serviceId;
    }
}
