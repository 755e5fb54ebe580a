// Stand-in for Baidu trace SDK's UpdateEntityRequest (not served): an entity's description and columns.
package com.baidu.trace.api.entity;

import java.util.Map;

public class UpdateEntityRequest {
    private long serviceId;
    private String entityName;
    private String entityDesc;
    private Map<String, String> columns;

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityDesc() {
        return entityDesc;
    }

    public void setEntityDesc(String entityDesc) {
        this.entityDesc = entityDesc;
    }

    public Map<String, String> getColumns() {
        return columns;
    }

    public void setColumns(Map<String, String> columns) {
        this.columns = columns;
    }
}
