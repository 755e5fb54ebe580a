/*
 * Model of a single case, passed between Android components as a Parcelable and copied through
 * Gson. Most fields are plain strings with getters and setters; the two CaseTypeEntity objects and
 * the UserFile list are nested Parcelables written into the same parcel. writeToParcel and the
 * Parcel constructor must keep the same order, because values are read back by position. The
 * transient fields itemType, delayTime and selectId are left out of both the parcel and the Gson
 * copy, so they come back at their initial values.
 */
package com.evrilin.smartcityadmin.biz.pojo.model.cg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrilin.smartcityadmin.biz.pojo.model.entity.CaseTypeEntity;
import com.evrilin.smartcityadmin.biz.pojo.model.user.UserFile;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 案件
 */
public class CgCase implements Parcelable {


    /**
     * caseId : 案件Id
     * caseName : 案件名称
     * caseDescribe : 案件描述
     * caseAddr : 案件地址
     * caseTime : 案件发生时间
     * caseStatus : 案件状态
     * caseType : 案件类型
     * caseGroup : 案件组
     * caseInputPeson : 案件上报人员
     * caseCurProcesser : 当前处理人
     * caseCoordinateX : 案发地坐标X
     * caseCoordinateY : 案发地坐标Y
     * caseExpireTime : 预期到期处理时间
     * caseOpinion:案件处理意见
     * caseModfiyTime:处理时间
     * caseFile：受理上报时附件列表
     */

    private List<UserFile> caseFile = new ArrayList<>();
    private String caseId;
    private String orgId;
    private String caseName;
    private String caseDescribe;
    private String caseAddr;
    private String caseCoordinateX;
    private String caseCoordinateY;
    private String caseTime;
    private String dueTime;//接单及申请延期中下拉列表的分组名称
    /**
     * Primitive long, so it is 0 rather than null when it is never set or is missing from the
     * JSON.
     */
    private long casePastdueTime;//已逾期时间
    private String caseExpireTime;
    private String caseInputPeson;
    private String caseStatus;
    private String caseType;
    private String caseGroup;

    private String caseSource;
    private String caseCurProcesser;
    private String caseOpinion;
    private String caseModfiyTime;

    private CaseTypeEntity caseTypeObj;//案件类型
    private CaseTypeEntity caseGroupObj;//案件组
    private String caseStatusCn;//案件状态中文
    private String caseSourceCn;//案件来源中文
    private String caseWCLStatus;
    /**
     * Transient and not parcelled, so every Gson copy or unparcelled instance starts at 0 whatever
     * the source held; only CgCase(int) and setItemType assign it.
     */
    private transient int itemType = 0;
    /**
     * Also transient and not parcelled; instance initializers run in every constructor, including
     * the Parcel one and the no-arg one Gson uses, so such instances see "" here rather than null.
     */
    private transient String delayTime = "";//延期单位天
    private transient int selectId = 0;//用于车辆案件的规划岗条目选中判定及记录值
    private String orgIdCn;
    private String caseInputPesonCn;
    private String infoId;//导入洪水标识
    /**
     * Gson uses this constructor when it rebuilds an instance in generateNewCgCase, so the field
     * initializers for caseFile and the transient fields take effect there.
     */
    public CgCase() {
    }

    /**
     * Sets only itemType; every other field stays null, 0 or its initializer value.
     */
    public CgCase(int type) {
        itemType = type;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getCaseDescribe() {
        return caseDescribe;
    }

    public void setCaseDescribe(String caseDescribe) {
        this.caseDescribe = caseDescribe;
    }

    public String getCaseAddr() {
        return caseAddr;
    }

    public void setCaseAddr(String caseAddr) {
        this.caseAddr = caseAddr;
    }

    public String getCaseTime() {
        return caseTime;
    }

    public String getDueTime() {
        return dueTime;
    }

    public void setDueTime(String dueTime) {
        this.dueTime = dueTime;
    }

    public void setCaseTime(String caseTime) {
        this.caseTime = caseTime;
    }

    public String getCaseStatus() {
        return caseStatus;
    }

    public void setCaseStatus(String caseStatus) {
        this.caseStatus = caseStatus;
    }

    public String getCaseType() {
        return caseType;
    }

    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }

    public String getCaseGroup() {
        return caseGroup;
    }

    public void setCaseGroup(String caseGroup) {
        this.caseGroup = caseGroup;
    }

    public String getCaseSource() {
        return caseSource;
    }

    public void setCaseSource(String caseSource) {
        this.caseSource = caseSource;
    }

    public String getCaseOpinion() {
        return caseOpinion;
    }

    public void setCaseOpinion(String caseOpinion) {
        this.caseOpinion = caseOpinion;
    }

    public String getCaseModfiyTime() {
        return caseModfiyTime;
    }

    public void setCaseModfiyTime(String caseModfiyTime) {
        this.caseModfiyTime = caseModfiyTime;
    }

    public List<UserFile> getCaseFile() {
        // Returns a new empty list when caseFile is null, which can follow setCaseFile(null), a
        // JSON null or unparcelling a null list. That list is not stored, so items added to it are
        // lost; to keep added items, store a list with setCaseFile first.
        return caseFile == null ? new ArrayList<>() : caseFile;
    }

    public void setCaseFile(List<UserFile> caseFile) {
        this.caseFile = caseFile;
    }

    public String getCaseInputPeson() {
        return caseInputPeson;
    }

    public void setCaseInputPeson(String caseInputPeson) {
        this.caseInputPeson = caseInputPeson;
    }

    public String getCaseCurProcesser() {
        return caseCurProcesser;
    }

    public void setCaseCurProcesser(String caseCurProcesser) {
        this.caseCurProcesser = caseCurProcesser;
    }

    public String getCaseCoordinateX() {
        return caseCoordinateX;
    }

    public void setCaseCoordinateX(String caseCoordinateX) {
        this.caseCoordinateX = caseCoordinateX;
    }

    public String getCaseCoordinateY() {
        return caseCoordinateY;
    }

    public void setCaseCoordinateY(String caseCoordinateY) {
        this.caseCoordinateY = caseCoordinateY;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getCaseExpireTime() {
        return caseExpireTime;
    }

    public void setCaseExpireTime(String caseExpireTime) {
        this.caseExpireTime = caseExpireTime;
    }

    public CaseTypeEntity getCaseTypeObj() {
        return caseTypeObj;
    }

    public void setCaseTypeObj(CaseTypeEntity caseTypeObj) {
        this.caseTypeObj = caseTypeObj;
    }

    public CaseTypeEntity getCaseGroupObj() {
        return caseGroupObj;
    }

    public void setCaseGroupObj(CaseTypeEntity caseGroupObj) {
        this.caseGroupObj = caseGroupObj;
    }

    public String getCaseStatusCn() {
        return caseStatusCn;
    }

    public void setCaseStatusCn(String caseStatusCn) {
        this.caseStatusCn = caseStatusCn;
    }

    public String getCaseSourceCn() {
        return caseSourceCn;
    }

    public void setCaseSourceCn(String caseSourceCn) {
        this.caseSourceCn = caseSourceCn;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public CgCase generateNewCgCase() {
        // Deep copy by JSON round trip: caseTypeObj, caseGroupObj and the caseFile entries come
        // back as new objects, not shared references. Gson sets fields directly rather than
        // through setters, so each UserFile keeps its current fType without being remapped again.
        // Transient fields are dropped, including each UserFile's localMedia.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return gson.fromJson(json, CgCase.class);
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public String getCaseWCLStatus() {
        return caseWCLStatus;
    }

    public void setCaseWCLStatus(String caseWCLStatus) {
        this.caseWCLStatus = caseWCLStatus;
    }

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    public long getCasePastdueTime() {
        return casePastdueTime;
    }

    public void setCasePastdueTime(long casePastdueTime) {
        this.casePastdueTime = casePastdueTime;
    }

    public String getOrgIdCn() {
        return orgIdCn;
    }

    public void setOrgIdCn(String orgIdCn) {
        this.orgIdCn = orgIdCn;
    }

    public String getCaseInputPesonCn() {
        return caseInputPesonCn;
    }

    public void setCaseInputPesonCn(String caseInputPesonCn) {
        this.caseInputPesonCn = caseInputPesonCn;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    protected CgCase(Parcel in) {
        // Reads values in exactly the order writeToParcel wrote them. A parcel carries no field
        // names, so a new field must go in at the same position in both methods, or every later
        // read is shifted.
        caseId = in.readString();
        orgId = in.readString();
        caseName = in.readString();
        caseDescribe = in.readString();
        caseAddr = in.readString();
        caseCoordinateX = in.readString();
        caseCoordinateY = in.readString();
        caseTime = in.readString();
        dueTime = in.readString();
        casePastdueTime = in.readLong();
        caseExpireTime = in.readString();
        caseInputPeson = in.readString();
        caseStatus = in.readString();
        caseType = in.readString();
        caseGroup = in.readString();
        caseSource = in.readString();
        caseCurProcesser = in.readString();
        caseOpinion = in.readString();
        caseModfiyTime = in.readString();
        // createTypedArrayList returns null when a null list was written, which overwrites the
        // empty-list initializer; getCaseFile handles that case.
        caseFile = in.createTypedArrayList(UserFile.CREATOR);
        // writeParcelable stores the class name ahead of the entity, and this class loader lets
        // Parcel resolve it; a null written there reads back as null.
        caseTypeObj = in.readParcelable(CaseTypeEntity.class.getClassLoader());
        caseGroupObj = in.readParcelable(CaseTypeEntity.class.getClassLoader());
        caseStatusCn = in.readString();
        caseSourceCn = in.readString();
        caseWCLStatus = in.readString();
        orgIdCn = in.readString();
        caseInputPesonCn = in.readString();
        infoId = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caseId);
        dest.writeString(orgId);
        dest.writeString(caseName);
        dest.writeString(caseDescribe);
        dest.writeString(caseAddr);
        dest.writeString(caseCoordinateX);
        dest.writeString(caseCoordinateY);
        dest.writeString(caseTime);
        dest.writeString(dueTime);
        dest.writeLong(casePastdueTime);
        dest.writeString(caseExpireTime);
        dest.writeString(caseInputPeson);
        dest.writeString(caseStatus);
        dest.writeString(caseType);
        dest.writeString(caseGroup);
        dest.writeString(caseSource);
        dest.writeString(caseCurProcesser);
        dest.writeString(caseOpinion);
        dest.writeString(caseModfiyTime);
        // Writes the list length and then each UserFile's own writeToParcel output, so UserFile's
        // field order is part of this parcel's layout too.
        dest.writeTypedList(caseFile);
        dest.writeParcelable(caseTypeObj, flags);
        dest.writeParcelable(caseGroupObj, flags);
        dest.writeString(caseStatusCn);
        dest.writeString(caseSourceCn);
        dest.writeString(caseWCLStatus);
        dest.writeString(orgIdCn);
        dest.writeString(caseInputPesonCn);
        dest.writeString(infoId);
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances, and it is what lets other
     * Parcelables nest a CgCase via readParcelable or createTypedArrayList.
     */
    public static final Creator<CgCase> CREATOR = new Creator<CgCase>() {
        @Override
        public CgCase createFromParcel(Parcel in) {
            return new CgCase(in);
        }

        @Override
        public CgCase[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new CgCase[size];
        }
    };
}
