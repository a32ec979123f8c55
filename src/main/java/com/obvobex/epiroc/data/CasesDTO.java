/*
 * Gson-filled reply with two lists. MapperUtils turns each list into Recommend items for display.
 */
package com.obvobex.epiroc.data;

import com.obvobex.epiroc.component.http.BaseDTO;

import java.util.List;

/**
 * 工序或扩展菜单的合作案例和推荐设备。
 */
public class CasesDTO extends BaseDTO {

    /**
     * Null when the reply lacks the key; MapperUtils maps a null list to an empty one.
     */
    private List<PartnerCasesBean> partnerCases;
    private List<MachinesBean> machines;

    public List<PartnerCasesBean> getPartnerCases() {
        return partnerCases;
    }

    public List<MachinesBean> getMachines() {
        return machines;
    }

    /** 合作案例 */
    public static class PartnerCasesBean {
        private String title;
        private String description;
        private String img;
        /**
         * Becomes Recommend.url, together with title, description and img, in
         * MapperUtils.partnerMapperRecommend.
         */
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImg() {
            return img;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }

    /** 推荐设备 */
    public static class MachinesBean {
        /**
         * machineName becomes Recommend's title and machineImg its image in
         * MapperUtils.machinesMapperRecommend.
         */
        private String machineName;
        private String description;
        private String machineImg;
        private String linkUrl;

        public String getMachineName() {
            return machineName;
        }

        public String getDescription() {
            return description;
        }

        public String getMachineImg() {
            return machineImg;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
