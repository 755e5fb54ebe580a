// Stand-in for Baidu trace SDK's CoordType (not served).
package com.baidu.trace.model;

public enum CoordType { wgs84, gcj02, bd09ll }
