/*
 * Binds one UserFile to a media row in a MultiType list, inflating the row layout and creating a
 * CgCaseMediaFileViewHolder that gets the Activity for its preview clicks. The bind step picks the
 * type badge and the cover by the file's type value: images load their path, videos load a
 * thumbnail or a default, and anything else gets the voice background. Name and size come from the
 * model for http paths and from the local file otherwise. The row's delete view shows only for
 * non-http paths. The bound model is then stored on the holder for its click handlers.
 */
package com.evrilin.smartcityadmin.ui.cases.handler

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.mihope.timekit.util.UiUtil

import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.entity.FileType
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile

import java.io.File

import me.drakeet.multitype.ItemViewBinder

class CgCaseMediaFileViewBinder constructor(private val activity:Activity) : ItemViewBinder<UserFile, CgCaseMediaFileViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CgCaseMediaFileViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = inflater.inflate(R.layout.layout_case_center_media, parent, false)
        return CgCaseMediaFileViewHolder(activity,itemView)
    }

    override fun onBindViewHolder(viewHolder: CgCaseMediaFileViewHolder,model: UserFile) {
        val path = model.filePath
        val fType = model.getfType()
        // Only image rows fill these, so other rows are cleared of a recycled row's values.
        viewHolder.tvFileName.text = ""
        viewHolder.tvFileSize.text = ""
        if (fType == FileType.IMAGE.type) {
            viewHolder.ivTypeFlag.setImageResource(R.drawable.ic_type_photo)
            Glide.with(viewHolder.itemView.context)
                .load(path)
                .into(viewHolder.ivCover)

            // An "http" prefix marks a remote image: its name is read from orginPath and its size
            // from the model, and the size view hides when no size is given.
            if (path.startsWith("http")) {
                viewHolder.tvFileName.text = model.orginPath
                if (TextUtils.isEmpty(model.getfSize())) {
                    viewHolder.tvFileSize.visibility = View.GONE
                } else {
                    viewHolder.tvFileSize.visibility = View.VISIBLE
                    viewHolder.tvFileSize.text = model.getfSize()
                }
            } else {
                // Local images measure the file on disk, so the size view is made visible again
                // after a recycled remote row hid it.
                viewHolder.tvFileSize.visibility = View.VISIBLE
                viewHolder.tvFileName.text = FileUtils.getFileName(path)
                viewHolder.tvFileSize.text = FileUtils.getFileSize(File(path))
            }
        } else if (fType == FileType.VIDEO.type) {
            // For videos orginPath serves as the thumbnail source; when it is empty a bundled
            // default picture is shown.
            val thumbPath = model.orginPath

            if (TextUtils.isEmpty(thumbPath)) {
                Glide.with(viewHolder.itemView.context)
                    .load(R.drawable.ic_default_video)
                    .into(viewHolder.ivCover)
            } else {
                Glide.with(viewHolder.itemView.context)
                    .load(thumbPath)
                    .into(viewHolder.ivCover)
            }
            viewHolder.ivTypeFlag.setImageResource(R.drawable.ic_type_video)
        } else {
            Glide.with(viewHolder.itemView.context)
                .load(R.drawable.ic_default_voice_bg)
                .into(viewHolder.ivCover)
            viewHolder.ivTypeFlag.setImageResource(R.drawable.ic_type_voice)
        }

        // Remote files cannot be deleted from here
        UiUtil.displayView(viewHolder.tvDelete, !path.startsWith("http"))
        // Set last so the holder's click listeners act on the file that this row now shows.
        viewHolder.userFile = model
    }

}
