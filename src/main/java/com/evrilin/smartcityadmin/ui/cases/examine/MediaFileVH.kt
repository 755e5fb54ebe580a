/*
 * Holds one media row and handles its taps. A cover tap previews an image through PictureSelector.
 * For video or audio, it first downloads the file through Glide, asking for confirmation unless
 * CacheManager already lists the path, and then plays the downloaded copy. A delete tap posts a
 * DeleteFileEvent on the default EventBus and leaves the removal to its subscribers. The adapter
 * sets userFile on each bind, and the listeners installed in init read it only at click time.
 */
package com.evrilin.smartcityadmin.ui.cases.examine

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.domain.CacheManager
import com.evrilin.smartcityadmin.biz.pojo.event.DeleteFileEvent
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import org.greenrobot.eventbus.EventBus

class MediaFileVH(
        var activity: Activity,
        itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null until the adapter binds a row, and while it is null both listeners do nothing.
     */
    var userFile: UserFile? = null

    var ivTypeFlag: ImageView = itemView.findViewById(R.id.ivTypeFlag)
    var ivCover: ImageView = itemView.findViewById(R.id.ivCover)
    var tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
    var tvFileSize: TextView = itemView.findViewById(R.id.tvFileSize)
    var tvDelete: TextView = itemView.findViewById(R.id.tvDelete)

    init {
        ivCover.setOnClickListener {
            // A local copy lets the mutable property be smart-cast to non-null.
            val uf = userFile
            if (uf != null) {
                val localMedia = uf.localMedia
                val type = localMedia.mimeType
                val selectList = ArrayList<LocalMedia>()
                selectList.add(uf.localMedia)
                // Any mimeType other than 1, 2 or 3 makes the tap do nothing.
                when (type) {
                    // image
                    1 -> {
                        // The single-item list is previewed from index 0, which is the tapped
                        // file.
                        PictureSelector.create(activity).externalPicturePreview(0, selectList)
                    }
                    // video, audio
                    2, 3 -> {
                        showVideoDialog(uf, type)
                    }
                }
            }
        }

        tvDelete.setOnClickListener {
            if (userFile != null) {
                EventBus.getDefault().post(DeleteFileEvent(userFile!!))
            }
        }
    }

    private fun showVideoDialog(uf: UserFile, type: Int) {
        // A path is added to CacheManager only after a successful download, so files loaded before
        // skip the confirmation dialog.
        if (CacheManager.contains(uf.filePath)) {
            download(uf, type)
        } else {
            AlertDialog
                    .Builder(itemView.context)
                    .setTitle("提示")
                    .setMessage("播放音频视频需要预先加载，预计时间较长，请确认是否播放")
                    .setPositiveButton("确认", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            download(uf, type)
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show()
        }
    }

    private fun download(uf: UserFile, type: Int) {
        // This progress dialog is indeterminate and cannot be cancelled, and only the failure or
        // success callback below dismisses it.
        val dialog = ProgressDialog.show(itemView.context, "提示", "资源正在下载中", true, false)
        // downloadOnly fetches the file itself and hands back a File, and submit runs the request
        // without any view target.
        Glide.with(itemView)
                .downloadOnly()
                .load(uf.filePath)
                .listener(object : RequestListener<File> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
                        // Clearing the path means the next tap asks for confirmation again.
                        CacheManager.remove(uf.filePath)
                        dialog.dismiss()
                        Toast.makeText(itemView.context, "文件下载失败", Toast.LENGTH_SHORT).show()
                        // Returning true marks the failure as handled, so the submitted target is
                        // not notified.
                        return true
                    }

                    override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        dialog.dismiss()
                        // Recording the path lets later taps skip the confirmation dialog.
                        CacheManager.add(uf.filePath)
                        when (type) {
                            // Type 2 plays the downloaded file as video and type 3 as audio, using
                            // the file's local path.
                            2 -> PictureSelector.create(activity).externalPictureVideo(resource?.path)
                            3 -> PictureSelector.create(activity).externalPictureAudio(resource?.path)
                        }
                        return true
                    }

                })
                .submit()
    }
}
