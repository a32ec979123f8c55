/*
 * Converts server data into the lists the screens display.
 */
package com.obvobex.epiroc.utils;

import com.obvobex.epiroc.data.CasesDTO;
import com.obvobex.epiroc.data.PlanVO;
import com.obvobex.epiroc.data.Program;
import com.obvobex.epiroc.data.Recommend;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端数据到界面数据的转换。
 */
public final class MapperUtils {

    /** 骨架屏的占位行数 */
    private static final int TEMP_PLAN_COUNT = 4;

    private MapperUtils() {
    }

    /** 每个工序一行，最后加一行总时间 */
    public static List<PlanVO> programMapperPlan(List<Program> programs) {
        // programs must not be null. An empty list still yields one row: the total row with 0.
        List<PlanVO> plans = new ArrayList<>();
        float total = 0f;
        for (Program program : programs) {
            plans.add(PlanVO.create(program));
            // For procedure times 10 and 20, the result has three rows, and the last row is built
            // with total 30 and TYPE_TOTAL.
            total += program.getProcedureTime();
        }
        plans.add(new PlanVO(total, PlanVO.TYPE_TOTAL));
        return plans;
    }

    /** 骨架屏用的空白占位行（没有总时间行） */
    public static ArrayList<PlanVO> getPlansTemp() {
        ArrayList<PlanVO> plans = new ArrayList<>();
        // Rows come from PlanVO's no-argument constructor. No total row is appended, unlike
        // programMapperPlan.
        for (int i = 0; i < TEMP_PLAN_COUNT; i++) {
            plans.add(new PlanVO());
        }
        return plans;
    }

    /** 合作案例转为推荐项；null 或空时为空列表 */
    public static List<Recommend> partnerMapperRecommend(List<CasesDTO.PartnerCasesBean> cases) {
        List<Recommend> list = new ArrayList<>();
        // Each item keeps the source order; a null list yields an empty, non-null list.
        if (cases != null) {
            for (CasesDTO.PartnerCasesBean bean : cases) {
                list.add(new Recommend(bean.getTitle(), bean.getDescription(), bean.getImg(),
                        bean.getLinkUrl()));
            }
        }
        return list;
    }

    /** 推荐设备转为推荐项；null 或空时为空列表 */
    public static List<Recommend> machinesMapperRecommend(List<CasesDTO.MachinesBean> machines) {
        List<Recommend> list = new ArrayList<>();
        if (machines != null) {
            for (CasesDTO.MachinesBean bean : machines) {
                list.add(new Recommend(bean.getMachineName(), bean.getDescription(),
                        bean.getMachineImg(), bean.getLinkUrl()));
            }
        }
        return list;
    }
}
