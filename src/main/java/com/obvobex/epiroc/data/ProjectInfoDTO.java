/*
 * Gson-filled reply with the list of project types and the optional new-version details. Each type
 * gives a width and height for its flag.
 */
package com.obvobex.epiroc.data;

import com.obvobex.epiroc.component.http.BaseDTO;

import java.util.List;

/**
 * 工程类别列表（各类型的宽高）和新版本信息。
 */
public class ProjectInfoDTO extends BaseDTO {

    private List<ListBean> list;
    /**
     * Null when the reply has no newAppVersion object. Its four strings match the url, info, foced
     * and version arguments of BaseActivity.createUIData.
     */
    private NewAppVersionBean newAppVersion;

    public List<ListBean> getList() {
        return list;
    }

    public NewAppVersionBean getNewAppVersion() {
        return newAppVersion;
    }

    /** 工程类别：flag 为 "pc_a".."pc_d" */
    public static class ListBean {
        private String flag;
        private int width;
        private int height;

        public String getFlag() {
            return flag;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** 新版本：foced 为 "1" 时强制更新 */
    public static class NewAppVersionBean {
        /**
         * BaseActivity opens this address with ACTION_VIEW. An empty address makes the update
         * button do nothing.
         */
        private String downloadAddress;
        private String updateDescribe;
        /**
         * Only the exact string "1" makes the update forced; null, "" or "0" all leave it
         * optional.
         */
        private String foced;
        private String version;

        public String getDownloadAddress() {
            return downloadAddress;
        }

        public String getUpdateDescribe() {
            return updateDescribe;
        }

        public String getFoced() {
            return foced;
        }

        public String getVersion() {
            return version;
        }
    }
}
