// Stand-in for Baidu trace SDK's TransportMode (not served).
package com.baidu.trace.model;

public enum TransportMode { driving, walking }
