// Stand-in for SmartRefreshLayout (not served by any registry): a FrameLayout holding the list that
// runs the refresh / load-more listeners when autoRefresh() / autoLoadMore() start one (no pull gesture).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true, enableLoadMore = true, refreshing, loading, noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public RefreshLayout setEnableRefresh(boolean enabled) { enableRefresh = enabled; return this; }

    public RefreshLayout setEnableLoadMore(boolean enabled) { enableLoadMore = enabled; return this; }

    public RefreshLayout setOnRefreshListener(OnRefreshListener l) { refreshListener = l; return this; }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener l) {
        refreshListener = l;
        loadMoreListener = l;
        return this;
    }

    /** Starts a refresh, as a pull-down would; false when refresh is disabled or one is running. */
    @Override public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) return false;
        refreshing = true;
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /** Starts a load-more, as a pull-up would; false when disabled, busy or out of data. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || refreshing || loading) return false;
        loading = true;
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    /** A finished refresh reloads from the start, so load-more is open again. */
    public RefreshLayout finishRefresh() {
        refreshing = false;
        noMoreData = false;
        return this;
    }

    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(this::finishRefresh, delayed);
        return this;
    }

    public RefreshLayout finishLoadMore() { loading = false; return this; }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore();
    }

    public boolean isNoMoreData() { return noMoreData; }
}
