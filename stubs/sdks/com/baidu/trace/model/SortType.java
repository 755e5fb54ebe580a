// Stand-in for Baidu trace SDK's SortType (not served).
package com.baidu.trace.model;

public enum SortType { asc }
