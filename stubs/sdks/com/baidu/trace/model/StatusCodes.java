// Stand-in for Baidu trace SDK's StatusCodes (not served).
package com.baidu.trace.model;

public class StatusCodes {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
}
