/*
 * Serializable data entity for one construction procedure, filled from JSON by Gson; PlanVO.create
 * copies its fields into a display model. Fields marked with SerializedName read snake_case keys,
 * the rest read keys equal to their field names.
 */
package com.obvobex.epiroc.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
* 施工方案 程序
* 数据实体
* */
public class Program implements Serializable{

    /**
     * Gson reads this from the procedure_title key; without the annotation it would look for
     * procedureTitle.
     */
    @SerializedName("procedure_title")
    private String procedureTitle;
    private String produce;
    private String machineName;
    /**
     * Copied into PlanVO.time; an absent key leaves it at 0.
     */
    private float procedureTime;
    @SerializedName("wp_flag")
    private String wpFlag;
    @SerializedName("wp_img")
    private String wpImg;
    /**
     * Read from project_category_detail_id; PlanVO.create does not copy it.
     */
    @SerializedName("project_category_detail_id")
    private long projectCategoryDetailId;
    private String linkUrl;
    private String machineImg;

    public long getProjectCategoryDetailId() {
        return projectCategoryDetailId;
    }

    public void setProjectCategoryDetailId(long projectCategoryDetailId) {
        this.projectCategoryDetailId = projectCategoryDetailId;
    }

    public String getMachineImg() {
        return machineImg;
    }

    public void setMachineImg(String machineImg) {
        this.machineImg = machineImg;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getWpImg() {
        return wpImg;
    }

    public void setWpImg(String wpImg) {
        this.wpImg = wpImg;
    }

    public float getProcedureTime() {
        return procedureTime;
    }

    public void setProcedureTime(float procedureTime) {
        this.procedureTime = procedureTime;
    }

    public String getWpFlag() {
        return wpFlag;
    }

    public void setWpFlag(String wpFlag) {
        this.wpFlag = wpFlag;
    }

    public String getProduce() {
        return produce;
    }

    public void setProduce(String produce) {
        this.produce = produce;
    }

    public String getProcedureTitle() {
        return procedureTitle;
    }

    public void setProcedureTitle(String procedureTitle) {
        this.procedureTitle = procedureTitle;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

}
