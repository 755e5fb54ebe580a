/*
 * Holds the views of one media row and turns clicks into actions on whichever UserFile the binder
 * last stored in userFile. The delete view posts a DeleteFileEvent on the default EventBus. The
 * cover view opens a picture, audio or video preview through PictureSelector with the Activity
 * passed in. The listeners are set once in init and read userFile at click time, so a row reused
 * for another file acts on the new one.
 */
package com.evrilin.smartcityadmin.ui.cases.handler

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evrilin.smartcityadmin.R
import com.evrilin.smartcityadmin.biz.pojo.event.DeleteFileEvent
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import org.greenrobot.eventbus.EventBus

class CgCaseMediaFileViewHolder(activity:Activity,itemView: View) : RecyclerView.ViewHolder(itemView){
    var ivTypeFlag: ImageView
    var ivCover: ImageView
    var tvFileSize: TextView
    var tvFileName: TextView
    var tvDelete: TextView

    /**
     * Stays null until the binder binds a file; both listeners read it with !!.
     */
    var userFile: UserFile? = null

    init {
        ivTypeFlag = itemView.findViewById(R.id.ivTypeFlag)
        ivCover = itemView.findViewById(R.id.ivCover)
        tvFileSize = itemView.findViewById(R.id.tvFileSize)
        tvFileName = itemView.findViewById(R.id.tvFileName)
        tvDelete = itemView.findViewById(R.id.tvDelete)
        tvDelete.setOnClickListener {
            EventBus.getDefault().post(DeleteFileEvent(userFile!!))
        }
        ivCover.setOnClickListener {
            // mimeType: 1 image, 2 video, 3 audio
            val mimeType=userFile!!.getLocalMedia().mimeType
            val previewImages=ArrayList<LocalMedia>()
            previewImages.add(userFile!!.getLocalMedia())
            if(mimeType==1){
                // The list holds just this file, so index 0 is the one to preview; mimeType values
                // other than 1, 2 and 3 open nothing.
                PictureSelector.create(activity).externalPicturePreview(0, previewImages)
            }
            if(mimeType==3){
                PictureSelector.create(activity).externalPictureAudio(userFile!!.getFilePath())
            }
            if(mimeType==2){
                PictureSelector.create(activity).externalPictureVideo(userFile!!.getFilePath())
            }
        }
    }

    fun setData(userFile: UserFile) {
        this.userFile = userFile
    }
}
