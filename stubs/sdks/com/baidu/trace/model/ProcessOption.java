// Stand-in for Baidu trace SDK's ProcessOption (not served): kept with the request; the stand-in's
// points carry no noise, so it changes no answer.
package com.baidu.trace.model;

public class ProcessOption {
    private boolean needDenoise;
    private boolean needVacuate;
    private TransportMode transportMode = TransportMode.driving;

    public boolean isNeedDenoise() {
        return needDenoise;
    }

    public void setNeedDenoise(boolean needDenoise) {
        this.needDenoise = needDenoise;
    }

    public boolean isNeedVacuate() {
        return needVacuate;
    }

    public void setNeedVacuate(boolean needVacuate) {
        this.needVacuate = needVacuate;
    }

    public void setNeedMapMatch(boolean needMapMatch) {
    }

    public void setRadiusThreshold(int radiusThreshold) {
    }

    public TransportMode getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
    }
}
