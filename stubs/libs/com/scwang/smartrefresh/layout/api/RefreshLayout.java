// Stand-in for SmartRefreshLayout's RefreshLayout (not served by any registry): the layout handed to the listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    boolean autoRefresh();
}
