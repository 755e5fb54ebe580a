package com.evrilin.smartcityadmin.biz.pojo.baidu

/**
 * An entity's last reported point, as the trace service's entity search returns it.
 */
class LatestLocationBean
