/*
 * Holds the views of one user row and plays that user's audio file when the voice tag is tapped.
 * The binder must set userCall before a click. If CacheManager already lists the file path, the
 * download starts at once; otherwise a confirmation dialog comes first. download fetches the file
 * through Glide into a local File and, on success, records the path and opens it in
 * PictureSelector's audio player. On failure it drops the path, so the next tap asks for
 * confirmation again.
 */
package com.evrilin.smartcityadmin.ui.named

import android.app.Activity
import android.app.ProgressDialog
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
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
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserCall
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import com.luck.picture.lib.PictureSelector

import java.io.File

class NameUserViewHolder(val activity: Activity, itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Reassigned on each bind. onClick reads it at click time, so the listener set once in init
     * follows recycling.
     */
    var userCall: UserCall? = null
    var tvName: TextView = itemView.findViewById(R.id.tvName)
    var tvDepartment: TextView = itemView.findViewById(R.id.tvDepartment)

    var ivVoiceTag: ImageView = itemView.findViewById(R.id.ivVoiceTag)
    var ivGrayRight: ImageView = itemView.findViewById(R.id.ivGrayRight)
    var ivGreenRight: ImageView = itemView.findViewById(R.id.ivGreenRight)
    var ivRedWrong: ImageView = itemView.findViewById(R.id.ivRedWrong)
    var ivGrayWrong: ImageView = itemView.findViewById(R.id.ivGrayWrong)

    var checkBox: CheckBox = itemView.findViewById(R.id.checkBox)

    init{
        ivVoiceTag.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The binder shows the voice tag only when userFile is non-null, so a tap comes from a row
        // that has a file.
        val userFile = userCall!!.userFile!!
        // A path in the cache list means it was downloaded successfully before, so the prompt is
        // skipped.
        if(CacheManager.contains(userFile.filePath)){
            download(userFile)
        }else{
            val context = itemView.context
            AlertDialog.Builder(context).setTitle("提示").setMessage("播放音频视频需要预先加载，预计时间较长，请确认是否播放").setPositiveButton("确认") { _, _ -> download(userFile) }.setNegativeButton("取消", null).create().show()
        }

    }

    private fun download(userFile: UserFile) {
        // The dialog is indeterminate and not cancelable, so only the listener callbacks below can
        // dismiss it.
        val dialog = ProgressDialog.show(itemView.context, "提示", "资源正在下载中", true, false)
        Glide.with(itemView)
                .downloadOnly()
                .load(userFile.filePath)
                .listener(object : RequestListener<File> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
                        CacheManager.remove(userFile.filePath)
                        dialog.dismiss()
                        Toast.makeText(itemView.context,"文件下载失败",Toast.LENGTH_SHORT).show()
                        // Returning true marks the failure as handled, so Glide does not also pass
                        // it to the target.
                        return true
                    }

                    override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        dialog.dismiss()
                        // The path is recorded only after success, so the no-prompt branch in
                        // onClick applies only to files that have loaded once.
                        CacheManager.add(userFile.filePath)
                        PictureSelector
                                .create(activity)
                                .externalPictureAudio(resource?.path)
                        return true
                    }
                }).submit()
    }

}
