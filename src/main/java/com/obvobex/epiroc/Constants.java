/*
 * Shared constants: key strings, the store address, and server endpoint URLs built from one base
 * address.
 */
package com.obvobex.epiroc;

public interface Constants {
    String PROJECT_FIRST = "project_first";
    String PROJECT_FIRST_PRIVACY = "project_first_privacy";
    int RCOK_BOLT_LENGTH = 6;
    /**
     * Opened by BaseWebViewActivity.startTaoBaoWebView with language handling off.
     */
    String APP_TMALL = "https://store.example/";

    String APP_TYPE = "android";

    /**
     * Each endpoint is BASE_URL plus a relative path, so BASE_URL must end with "/". For example,
     * FIND_SOLUTION becomes BASE_URL + "user-solution/findSolution.do". The values are fixed when
     * Uri is first initialized, so the system property must be set before any endpoint is read;
     * changing it later has no effect.
     */
    interface Uri {
        /** The server's address; the system property "epiroc.baseUrl" points runs and tests elsewhere. */
        String BASE_URL = System.getProperty("epiroc.baseUrl", "https://203.0.113.10:8291/epiroc/");
        String FINDWP_CASES = BASE_URL + "user-solution/findWPCases.do";
        String FIND_SOLUTION = BASE_URL + "user-solution/findSolution.do";
        String ADD_USERFEED_BACK = BASE_URL + "user-feedback/addUserfeedBack.do";
        String FIND_PROJECT_CATEGORY_LIST = BASE_URL + "project/findProjectCategoryList.do";
        String FIND_PARTNER_CASE_LIST_BY_ID = BASE_URL + "user-solution/findPartnerCaseListById.do";
        String FIND_EXTEND_MENU_MACHINE_CASES = BASE_URL + "user-solution/findExtendMenuMachineCases.do";
        String FIND_WORKING_PROCEDURE_DETAIL = BASE_URL + "user-solution/findWorkingProcedureDetail.do";
        String FIND_MACHINE_LIST_BY_ID = BASE_URL + "user-solution/findMachineListById.do";
        String APP_PRIVACY = BASE_URL + "client-pages/privacy.html";
        String APP_PRIVACY_EN = BASE_URL + "client-pages/privacy_en.html";
    }

    /**
     * The string values, not the constant names, are what gets stored or sent, so changing a value
     * changes the key used on the wire or in storage.
     */
    interface Param {
        String PROJECT_TYPE = "project_type";
        String PROJECT_PARAM = "project_param";
        String PROJECT_RCOK_BOLT_LENGTH = "project_rcok_bolt_length";
        String PROJECT_MODE = "project_mode";
        String PROJECT_DEPTH = "project_depth";
        String PROJECT_SAVE_TYPE = "project_save_type";
        String PROJECT_ROCK = "project_rock";
        String PROJECT_ROCK_TYPE = "project_rock_type";
        String PROJECT_HEIGHT = "project_height";
        String PROJECT_WIDTH = "project_width";

        String HTTP_IP_ADDRESS = "ipAddress";
        String HTTP_BUILD_NUMBER = "buildNumber";
        String HTTP_APP_VERSION = "appVersion";
        String HTTP_DEVICE_UUID = "deviceUUID";
        String HTTP_APP_LANGUAGE = "appLanguage";
        String HTTP_APP_TYPE = "appType";
    }
}
