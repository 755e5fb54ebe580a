/*
 * Binds each UserFile in a fixed list to a MediaFileVH row. The cover and type icon are chosen by
 * the entry's localMedia.mimeType. Image rows also show a name and size, taken from the file on
 * disk or from the entry's own fields when the path is remote. The holder receives the activity
 * and the bound UserFile, so its click handlers act on the current row.
 */
package com.evrilin.smartcityadmin.ui.cases.examine

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import cn.mihope.timekit.util.UiUtil

import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile

import java.io.File

class MediaFileAdapter(
        private val mediaEntities: List<UserFile>,
        private var activity: Activity,
        private val showDelete: Boolean) : RecyclerView.Adapter<MediaFileVH>() {

    /**
     * Defaults showDelete to true, so every row shows its delete label.
     */
    constructor(mediaEntities: List<UserFile>, activity: Activity) : this(mediaEntities, activity, true)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaFileVH {
        // With a null root, the item root's layout_* attributes are not applied and RecyclerView
        // supplies its default layout params.
        val view = View.inflate(parent.context, R.layout.item_media_file, null)
        return MediaFileVH(activity, view)
    }

    override fun onBindViewHolder(holder: MediaFileVH, position: Int) {
        val userFile = mediaEntities[position]
        val localMedia = userFile.localMedia

        // Kept on the holder so its cover and delete clicks act on whatever entry the row shows
        // now.
        holder.userFile = userFile
        // Only image rows fill these, so other rows are cleared of a recycled row's values.
        holder.tvFileName.text = ""
        holder.tvFileSize.text = ""
        //类型匹配
        when (localMedia.mimeType) {
            // image
            1 -> {
                holder.ivTypeFlag.setImageResource(R.drawable.ic_type_photo)
                val filePath = userFile.filePath
                Glide.with(holder.itemView.context).load(filePath).into(holder.ivCover)
                // Any path starting with "http" (https too) counts as remote: the name comes from
                // orginPath and the size from fSize, and the size label is hidden when fSize is
                // empty.
                if (filePath.startsWith("http")) {
                    holder.tvFileName.text = userFile.orginPath
                    if (TextUtils.isEmpty(userFile.fSize)) {
                        holder.tvFileSize.visibility = View.GONE
                    } else {
                        holder.tvFileSize.visibility = View.VISIBLE
                        holder.tvFileSize.text = userFile.fSize
                    }
                } else {
                    // A local path is read from disk, so both the name and the size come from the
                    // file itself.
                    holder.tvFileSize.visibility = View.VISIBLE
                    holder.tvFileName.text = FileUtils.getFileName(filePath)
                    holder.tvFileSize.text = FileUtils.getFileSize(File(filePath))
                }
            }
            // video
            2 -> {
                // The video cover is loaded from orginPath, with the default video drawable used
                // when it is empty.
                val firstPath = userFile.orginPath
                if (TextUtils.isEmpty(firstPath)) {
                    Glide.with(holder.itemView.context).load(R.drawable.ic_default_video).into(holder.ivCover)
                } else {
                    Glide.with(holder.itemView.context).load(firstPath).into(holder.ivCover)
                }
                holder.ivTypeFlag.setImageResource(R.drawable.ic_type_video)
            }
            // anything else is shown as audio
            else -> {
                holder.ivTypeFlag.setImageResource(R.drawable.ic_type_voice)
                Glide.with(holder.itemView.context).load(R.drawable.ic_default_voice_bg).into(holder.ivCover)
            }
        }
        // The delete label's visibility is the same for every row and follows the adapter-wide
        // showDelete flag.
        UiUtil.displayView(holder.tvDelete, showDelete)
    }

    override fun getItemCount(): Int {
        return mediaEntities.size
    }
}
