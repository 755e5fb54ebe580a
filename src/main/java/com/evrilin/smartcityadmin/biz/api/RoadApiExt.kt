/*
 * Adds a getRoadLines call to AppApi that builds its road lines locally instead of calling an
 * endpoint.
 */
package com.evrilin.smartcityadmin.biz.api

import com.evrilin.smartcityadmin.biz.base.HttpMessage
import com.evrilin.smartcityadmin.biz.base.HttpStatus
import com.evrilin.smartcityadmin.biz.base.RequestInfo
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadLineDto
import com.evrilin.smartcityadmin.biz.pojo.model.road.RoadPoint

import io.reactivex.Observable

import retrofit2.http.Body

/**
 *道路线
 */
fun AppApi.getRoadLines
        (
        @Body info: RequestInfo<Map<String, String>>
): Observable<HttpMessage<List<RoadLineDto>>> {
    return Observable.create<HttpMessage<List<RoadLineDto>>> {
        val list = ArrayList<RoadLineDto>()
        val range = (1..10)
        for (i in range) {
            val points = ArrayList<RoadPoint>()
            for (p in range) {
                points.add(RoadPoint(1, "point-$i$p", "address-$i$p", 31.864943f, 117.2882f));
            }
            list.add(RoadLineDto(i, "name-$i", points))

        }
        val message = HttpMessage<List<RoadLineDto>>()
        message.content = list;
        message.status = HttpStatus.OK;
        it.onNext(message)
        it.onComplete()

    }
}
