// Stand-in for Baidu trace SDK's LatestPointRequest (not served).
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

public class LatestPointRequest {
    private final String entityName;
    private ProcessOption processOption;

    /**
     * Drops tag and serviceId; the SDK request keeps both.
     */
    public LatestPointRequest(int tag, long serviceId, String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public ProcessOption getProcessOption() {
        return processOption;
    }

    public void setProcessOption(ProcessOption processOption) {
        this.processOption = processOption;
    }
}
