package com.obvobex.epiroc.server;

import com.obvobex.epiroc.App;
import com.obvobex.epiroc.component.http.BaseDTO;
import com.obvobex.epiroc.component.http.Convert;
import com.obvobex.epiroc.component.http.JsonCallback;
import com.obvobex.epiroc.component.http.WebCacheJsonCallback;
import com.obvobex.epiroc.component.param.ProjectParamManager;
import com.obvobex.epiroc.data.CasesDTO;
import com.obvobex.epiroc.data.PlanListDTO;
import com.obvobex.epiroc.data.ProjectInfoDTO;
import com.obvobex.epiroc.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class Api {

    public static void findProjectCategoryList(JsonCallback<ProjectInfoDTO> callback) {
        PostRequest<ProjectInfoDTO> file = OkGo.<ProjectInfoDTO>post("https://203.0.113.10:8291/epiroc/project/findProjectCategoryList.do")
                .cacheMode(CacheMode.NO_CACHE)
                .params("appVersion", Utils.getApkName())
                .params("buildNumber", Utils.getVersionCode());
        file.execute(callback);
    }

    public static void findSolution(JsonCallback<PlanListDTO> callback) {
        PostRequest<PlanListDTO> file = OkGo.<PlanListDTO>post("https://203.0.113.10:8291/epiroc/user-solution/findSolution.do")
                .cacheMode(CacheMode.NO_CACHE)
                .params("localCity",App.getLocalCity())
                .params(ProjectParamManager.get().toParams());
        file.execute(callback);
    }

    public static void findSolutionSave(JsonCallback<PlanListDTO> callback) {
        PostRequest<PlanListDTO> file = OkGo.<PlanListDTO>post("https://203.0.113.10:8291/epiroc/user-solution/findSolution.do")
                .cacheMode(CacheMode.NO_CACHE)
                .params("localCity",App.getLocalCity())
                .params(ProjectParamManager.get().toSaveParams());
        file.execute(callback);
    }

    public static void findCases(String flag, JsonCallback<CasesDTO> callback) {
        PostRequest<CasesDTO> file = OkGo.<CasesDTO>post("https://203.0.113.10:8291/epiroc/user-solution/findWPCases.do")
                .cacheMode(CacheMode.NO_CACHE)
                .params("wpFlag", flag);
        file.execute(callback);
    }

    public static void findExtendMenuMachineCases(String menuFlag, JsonCallback<CasesDTO> callback) {
        PostRequest<CasesDTO> file = OkGo.<CasesDTO>post("https://203.0.113.10:8291/epiroc/user-solution/findExtendMenuMachineCases.do")
                .cacheMode(CacheMode.NO_CACHE)
                .params("menuFlag", menuFlag);
        file.execute(callback);
    }

    public static void addUserFeedBack(HttpParams params, JsonCallback<BaseDTO> callback) {
        PostRequest<BaseDTO> file = OkGo.<BaseDTO>post("https://203.0.113.10:8291/epiroc/user-feedback/addUserfeedBack.do")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params);
        file.execute(callback);
    }

    public static void findMachineListById(HttpParams params, JsonCallback<BaseDTO> callback) {
        PostRequest<BaseDTO> file = OkGo.<BaseDTO>post("https://203.0.113.10:8291/epiroc/user-solution/findMachineListById.do")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params);
        file.execute(callback);
    }

    public static void findPartnerCaseListById(HttpParams params, JsonCallback<BaseDTO> callback) {
        PostRequest<BaseDTO> file = OkGo.<BaseDTO>post("https://203.0.113.10:8291/epiroc/user-solution/findPartnerCaseListById.do")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params);
        file.execute(callback);
    }

    public static void findWorkingProcedureDetail(String flag, JsonCallback<JSONObject> jsonCallback) {
        PostRequest<JSONObject> postRequest = OkGo.<JSONObject>post("https://203.0.113.10:8291/epiroc/user-solution/findWorkingProcedureDetail.do")
                .cacheMode(CacheMode.NO_CACHE)
                .params("wpFlag",flag);
        postRequest.execute(jsonCallback);
    }

    public static void findQuery(String url, String params, String cacheKey,final WebCacheJsonCallback callback) {
        final HashMap map = Convert.fromJson(params);
        PostRequest postRequest = (PostRequest) OkGo.post(url)
                .cacheKey(cacheKey)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .params(map);
        postRequest.execute(callback);
    }
}
