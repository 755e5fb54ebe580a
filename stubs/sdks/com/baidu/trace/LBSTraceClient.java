// Stand-in for Baidu trace SDK's LBSTraceClient (trace service, not served). startTrace/startGather
// answer through the OnTraceListener; while gathering, the device position (the location
// stand-in, com.baidu.location.LocationClient) is taken every gather interval and kept as a point
// of the trace's entity with its time and custom columns. The kept points answer the history-track
// (entity, start/end time, paging) and latest-point queries; a run reads or adds them with
// points(entityName). Entity updates are kept too (entity(name)). Answers come on the main looper.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.entity.UpdateEntityRequest;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.StatusCodes;
import com.baidu.trace.model.TraceLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LBSTraceClient {
    private static final Map<String, List<TrackPoint>> POINTS = new HashMap<>();
    private static final Map<String, UpdateEntityRequest> ENTITIES = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationClient locationClient;
    private OnCustomAttributeListener attributeListener;
    private int gatherInterval = 5;
    private Trace trace;

    public LBSTraceClient(Context context) {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (trace != null && location.getLocType() != BDLocation.TypeServerError) {
                    Map<String, String> columns = attributeListener == null ? null : attributeListener.onTrackAttributeCallback();
                    points(trace.getEntityName()).add(new TrackPoint(
                            new LatLng(location.getLatitude(), location.getLongitude()), System.currentTimeMillis() / 1000, columns));
                }
            }
        });
    }

    /** The points kept for an entity, oldest first (a run may read or add to it). */
    public static synchronized List<TrackPoint> points(String entityName) {
        List<TrackPoint> list = POINTS.get(entityName);
        if (list == null) {
            list = new ArrayList<>();
            POINTS.put(entityName, list);
        }
        return list;
    }

    /** The last update sent for an entity, or null. */
    public static UpdateEntityRequest entity(String entityName) {
        return ENTITIES.get(entityName);
    }

    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
        attributeListener = listener;
    }

    /**
     * The pack interval is ignored here; the Baidu SDK uses it to batch gathered points for
     * upload.
     */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
    }

    /** The trace started and not stopped, or null. */
    public Trace getTrace() {
        return trace;
    }

    /**
     * Always answers SUCCESS here, whereas the Baidu SDK reports the trace service's result.
     */
    public void startTrace(Trace trace, OnTraceListener listener) {
        this.trace = trace;
        handler.post(() -> listener.onStartTraceCallback(StatusCodes.SUCCESS, "success"));
    }

    public void stopTrace(Trace trace, OnTraceListener listener) {
        locationClient.stop();
        this.trace = null;
        handler.post(() -> listener.onStopTraceCallback(StatusCodes.SUCCESS, "success"));
    }

    public void startGather(OnTraceListener listener) {
        if (trace == null) {
            handler.post(() -> listener.onStartGatherCallback(StatusCodes.FAILED, "trace not started"));
            return;
        }
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(gatherInterval * 1000);
        locationClient.setLocOption(option);
        locationClient.start();
        handler.post(() -> listener.onStartGatherCallback(StatusCodes.SUCCESS, "success"));
    }

    /**
     * The listener is never called here, whereas the Baidu SDK answers through its
     * onUpdateEntityCallback.
     */
    public void updateEntity(UpdateEntityRequest request, OnEntityListener listener) {
        ENTITIES.put(request.getEntityName(), request);
    }

    public void queryRealTimeLoc(LocRequest request, OnEntityListener listener) {
        handler.post(() -> {
            BDLocation l = LocationClient.getDeviceLocation();
            int status = l.getLocType() == BDLocation.TypeServerError ? StatusCodes.FAILED : StatusCodes.SUCCESS;
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            listener.onReceiveLocation(new TraceLocation(status, l.getLatitude(), l.getLongitude(), time, CoordType.bd09ll));
        });
    }

    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener) {
        String entity = request.getEntityName();
        List<TrackPoint> hits = new ArrayList<>();
        if (entity != null && !entity.isEmpty()) {
            for (TrackPoint p : sorted(entity)) {
                if (p.getLocTime() >= request.getStartTime() && p.getLocTime() <= request.getEndTime()) hits.add(p);
            }
        }
        int from = Math.min(hits.size(), (request.getPageIndex() - 1) * request.getPageSize());
        int to = Math.min(hits.size(), from + request.getPageSize());
        HistoryTrackResponse response = entity == null || entity.isEmpty()
                ? new HistoryTrackResponse(StatusCodes.FAILED, "entity_name is empty", 0, null)
                : new HistoryTrackResponse(StatusCodes.SUCCESS, "success", hits.size(),
                new ArrayList<>(hits.subList(from, to)));
        handler.post(() -> listener.onHistoryTrackCallback(response));
    }

    public void queryLatestPoint(LatestPointRequest request, OnTrackListener listener) {
        List<TrackPoint> list = sorted(request.getEntityName());
        TrackPoint latest = list.isEmpty() ? null : list.get(list.size() - 1);
        LatestPointResponse response = new LatestPointResponse(latest == null ? StatusCodes.FAILED : StatusCodes.SUCCESS, latest);
        handler.post(() -> listener.onLatestPointCallback(response));
    }

    private static synchronized List<TrackPoint> sorted(String entityName) {
        List<TrackPoint> list = new ArrayList<>(points(entityName));
        Collections.sort(list, (a, b) -> Long.compare(a.getLocTime(), b.getLocTime()));
        return list;
    }
}
