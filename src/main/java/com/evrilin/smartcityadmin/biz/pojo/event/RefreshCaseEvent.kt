/*
 * Carries one immutable PageType value set at construction, nothing else.
 */
package com.evrilin.smartcityadmin.biz.pojo.event

import com.evrilin.smartcityadmin.biz.PageType

class RefreshCaseEvent(val pageType: PageType)
