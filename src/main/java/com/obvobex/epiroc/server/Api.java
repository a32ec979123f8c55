/*
 * Static entry points for the app's HTTP POST calls made with OkGo: each method sets an endpoint
 * from Constants.Uri, a cache mode and form parameters, then hands the parsed result to the given
 * callback asynchronously. All but findQuery skip the cache; findQuery answers from a stored
 * response under its cache key when one exists.
 */
package com.obvobex.epiroc.server;

import com.obvobex.epiroc.App;
import com.obvobex.epiroc.Constants;
import com.obvobex.epiroc.component.http.BaseDTO;
import com.obvobex.epiroc.component.http.Convert;
import com.obvobex.epiroc.component.http.JsonCallback;
import com.obvobex.epiroc.component.http.WebCacheJsonCallback;
import com.obvobex.epiroc.component.param.ProjectParamManager;
import com.obvobex.epiroc.data.CasesDTO;
import com.obvobex.epiroc.data.JsonData;
import com.obvobex.epiroc.data.PlanListDTO;
import com.obvobex.epiroc.data.ProjectInfoDTO;
import com.obvobex.epiroc.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

public abstract class Api {

    public static void findProjectCategoryList(JsonCallback<ProjectInfoDTO> callback) {
        // Only the APK name and version code are sent as parameters.
        OkGo.<ProjectInfoDTO>post(Constants.Uri.FIND_PROJECT_CATEGORY_LIST)
                .cacheMode(CacheMode.NO_CACHE)
                .params(Constants.Param.HTTP_APP_VERSION, Utils.getApkName())
                .params(Constants.Param.HTTP_BUILD_NUMBER, Utils.getVersionCode())
                .execute(callback);
    }

    /**
     * Sends the local city plus the current project selection from ProjectParamManager.toParams;
     * findSolutionSave hits the same endpoint with toSaveParams instead.
     */
    public static void findSolution(JsonCallback<PlanListDTO> callback) {
        OkGo.<PlanListDTO>post(Constants.Uri.FIND_SOLUTION)
                .cacheMode(CacheMode.NO_CACHE)
                .params("localCity",App.getLocalCity())
                .params(ProjectParamManager.get().toParams())
                .execute(callback);
    }

    public static void findSolutionSave(JsonCallback<PlanListDTO> callback) {
        OkGo.<PlanListDTO>post(Constants.Uri.FIND_SOLUTION)
                .cacheMode(CacheMode.NO_CACHE)
                .params("localCity",App.getLocalCity())
                .params(ProjectParamManager.get().toSaveParams())
                .execute(callback);
    }

    /**
     * Fetches cases for one working procedure, keyed by its wpFlag value.
     */
    public static void findCases(String flag, JsonCallback<CasesDTO> callback) {
        OkGo.<CasesDTO>post(Constants.Uri.FINDWP_CASES)
                .cacheMode(CacheMode.NO_CACHE)
                .params("wpFlag", flag)
                .execute(callback);
    }

    /**
     * Fetches cases for an extend menu entry, sent as menuFlag.
     */
    public static void findExtendMenuMachineCases(String menuFlag, JsonCallback<CasesDTO> callback) {
        OkGo.<CasesDTO>post(Constants.Uri.FIND_EXTEND_MENU_MACHINE_CASES)
                .cacheMode(CacheMode.NO_CACHE)
                .params("menuFlag", menuFlag)
                .execute(callback);
    }

    /**
     * The caller builds the full parameter set; this method only fixes endpoint and cache mode, as
     * do the two lookups below.
     */
    public static void addUserFeedBack(HttpParams params, JsonCallback<BaseDTO> callback) {
        OkGo.<BaseDTO>post(Constants.Uri.ADD_USERFEED_BACK)
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(callback);
    }

    public static void findMachineListById(HttpParams params, JsonCallback<BaseDTO> callback) {
        OkGo.<BaseDTO>post(Constants.Uri.FIND_MACHINE_LIST_BY_ID)
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(callback);
    }

    public static void findPartnerCaseListById(HttpParams params, JsonCallback<BaseDTO> callback) {
        OkGo.<BaseDTO>post(Constants.Uri.FIND_PARTNER_CASE_LIST_BY_ID)
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(callback);
    }

    /**
     * The callback receives a raw JSONObject instead of a DTO.
     */
    public static void findWorkingProcedureDetail(String flag, JsonCallback<JSONObject> jsonCallback) {
        OkGo.<JSONObject>post(Constants.Uri.FIND_WORKING_PROCEDURE_DETAIL)
                .cacheMode(CacheMode.NO_CACHE)
                .params("wpFlag",flag)
                .execute(jsonCallback);
    }

    /**
     * The params string is JSON that Convert.fromJson turns into form parameters. With
     * IF_NONE_CACHE_REQUEST, OkGo returns the response stored under cacheKey when present and goes
     * to the network only otherwise, so two calls sharing a cacheKey share one cached response.
     */
    public static void findQuery(String url, String params, String cacheKey,final WebCacheJsonCallback callback) {
        OkGo.<JsonData>post(url)
                .cacheKey(cacheKey)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .params(Convert.fromJson(params))
                .execute(callback);
    }
}
