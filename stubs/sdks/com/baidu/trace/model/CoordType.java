// Stand-in for Baidu trace SDK's CoordType (not served).
package com.baidu.trace.model;

public enum CoordType { bd09ll }
