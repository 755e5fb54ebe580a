/*
 * Wraps one non-null UserFile, fixed at construction, with no other data.
 */
package com.evrilin.smartcityadmin.biz.pojo.event

import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile

class DeleteFileEvent(val userFile: UserFile)
