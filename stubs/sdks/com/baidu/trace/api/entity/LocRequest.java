// Stand-in for Baidu trace SDK's LocRequest (not served): asks for this device's location now.
package com.baidu.trace.api.entity;

public class LocRequest {
    public LocRequest(long serviceId) {
    }
}
