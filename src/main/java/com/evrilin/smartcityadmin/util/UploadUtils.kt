/*
 * Turns local files into OkHttp upload payloads. The first two functions return maps of part name
 * to RequestBody whose keys embed each file name, while the third builds one complete multipart
 * form body per file under a counting key.
 */
package com.evrilin.smartcityadmin.util

import com.evrilin.smartcityadmin.biz.pojo.model.entity.MediaEntity
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object UploadUtils {
    fun filesToMultipartBodyParts(files: List<UserFile>): Map<String, RequestBody> {
        // Keeps parts in list order; two files with the same name share one key, so the later one
        // replaces the earlier.
        var parts: MutableMap<String, RequestBody> = LinkedHashMap()
        for (file in files) {
            val image = File(file.filePath)
            val requestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                image
            )
            // The key carries the filename into the Content-Disposition header of the part
            parts["file\"; filename=\"" + image.name] = requestBody
        }
        return parts
    }

    fun fileToMultipartBodyParts(file: File): Map<String, RequestBody> {
        var parts: MutableMap<String, RequestBody> = HashMap()
                val requestBody = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file
                )
            // Same key scheme as the list version, giving a one-entry map.
            parts["file\"; filename=\"" + file.name] = requestBody
        return parts
    }

    fun filesToMultipartBody(files: List<MediaEntity>):Map<String, MultipartBody> {
        var map: MutableMap<String, MultipartBody> = HashMap<String, MultipartBody>()
        // Only the second component, the path, is used; a null path throws.
        for ((_, path) in files) {
            var image = File(path!!)
            val requestBody = RequestBody.create(
                MediaType.parse("image/*"),
                image
            )
            val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", image.name, requestBody).build()
            // The size before insertion numbers entries "0", "1", "2" in list order.
            map.put(map.size.toString(), multipartBody)
        }
        return map
    }

}
