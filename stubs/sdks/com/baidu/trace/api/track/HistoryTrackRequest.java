// Stand-in for Baidu trace SDK's HistoryTrackRequest (not served): an entity's points between
// startTime and endTime (epoch seconds), one page at a time.
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

public class HistoryTrackRequest {
    private String entityName;
    private long startTime;
    private long endTime;
    private boolean processed;
    private ProcessOption processOption;
    private int pageIndex = 1;
    private int pageSize = 100;

    /**
     * This stub drops tag and serviceId; the SDK's request keeps both.
     */
    public HistoryTrackRequest(int tag, long serviceId, String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public ProcessOption getProcessOption() {
        return processOption;
    }

    public void setProcessOption(ProcessOption processOption) {
        this.processOption = processOption;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
