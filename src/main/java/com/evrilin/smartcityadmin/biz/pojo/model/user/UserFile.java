/*
 * Attachment record for a case file, Parcelable for Android and Serializable for Java streams.
 * setfType and setFType translate an incoming type code into the local scheme, while both
 * constructors store values unchanged. getLocalMedia turns the local code into a LocalMedia.
 * localMedia is transient and never parcelled, so only the eight string fields survive a parcel or
 * serialized copy.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

public class UserFile implements Parcelable, java.io.Serializable {

    /**
     * fId : 文件id
     * userId : 上传人
     * orginPath : 原始路径
     * filePath : 文件路径
     * status : 文件上传状态
     * uploadDate : 文件上传时间
     * fSize : 文件大小
     * fType : 文件类型 0:视频；1:图片；2:文件
     */

    private String fId;
    private String userId;
    /**
     * The default "1" is already a local code, and the no-arg constructor keeps it until a setter
     * remaps it.
     */
    private String fType = "1";
    private String orginPath;
    private String filePath;
    private String status;
    private String uploadDate;
    private String fSize;

    private transient LocalMedia localMedia;

    public UserFile() {
    }

    /**
     * Stores type as given, without the setfType remapping, so callers must pass a local code
     * here.
     */
    public UserFile(String fId, String userId, String type, String orginPath, String filePath, String status, String uploadDate) {
        this.fId = fId;
        this.userId = userId;
        this.fType = type;
        this.orginPath = orginPath;
        this.filePath = filePath;
        this.status = status;
        this.uploadDate = uploadDate;
    }

    public String getfId() {
        return fId;
    }

    public void setfId(String fId) {
        this.fId = fId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getfType() {
        return fType;
    }

    public void setfType(String fType) {
        // 将传入的类型编号转换为本地类型编号
        switch (fType) {
            case "3":
                this.fType = "1";
                break;
            case "2":
                this.fType = "0";
                break;
            default:
                this.fType = "2";
                break;
        }
    }

    public String getOrginPath() {
        return orginPath;
    }

    public void setOrginPath(String orginPath) {
        this.orginPath = orginPath;
    }

    public String getFilePath() {
        // Never returns null, but getLocalMedia reads the field directly, so a LocalMedia it
        // builds can still have a null path.
        return filePath == null ? "" : filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getfSize() {
        return fSize;
    }

    /**
     * Bean-style names, so Kotlin reads fType and fSize as properties; setting fType goes through
     * setfType's remapping.
     */
    public String getFType() {
        return fType;
    }

    public void setFType(String fType) {
        setfType(fType);
    }

    public String getFSize() {
        return fSize;
    }

    public void setfSize(String fSize) {
        this.fSize = fSize;
    }

    public LocalMedia getLocalMedia() {
        // 未设置时每次按文件类型新建，不写回字段
        LocalMedia media = localMedia;
        // Integer.parseInt throws NumberFormatException if fType is null or not numeric. For
        // example, fType "1" gives setMimeType(3), "0" gives 2, and any other number gives 1.
        if (media == null) {
            media = new LocalMedia();
            media.setPath(filePath);
            switch (Integer.parseInt(getfType())) {
                case 0://视频
                    media.setMimeType(2);
                    break;
                case 1://图片
                    media.setMimeType(3);
                    break;
                default:
                    media.setMimeType(1);
            }
        }
        return media;
    }

    public void setLocalMedia(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    protected UserFile(Parcel in) {
        // Reads in writeToParcel's order and takes fType as stored, so codes are not remapped
        // across a parcel; localMedia stays null and is rebuilt on demand.
        fId = in.readString();
        userId = in.readString();
        fType = in.readString();
        orginPath = in.readString();
        filePath = in.readString();
        status = in.readString();
        uploadDate = in.readString();
        fSize = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fId);
        dest.writeString(userId);
        dest.writeString(fType);
        dest.writeString(orginPath);
        dest.writeString(filePath);
        dest.writeString(status);
        dest.writeString(uploadDate);
        dest.writeString(fSize);
    }

    public static final Creator<UserFile> CREATOR = new Creator<UserFile>() {
        @Override
        public UserFile createFromParcel(Parcel in) {
            return new UserFile(in);
        }

        @Override
        public UserFile[] newArray(int size) {
            return new UserFile[size];
        }
    };
}
