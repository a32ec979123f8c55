/*
 * Shows the construction plan list in a RecyclerView inside a NestedScrollView. If
 * ProjectParamManager already holds plans, they and its extend menus go straight into a
 * PlanAdapter. Otherwise placeholder rows from MapperUtils.getPlansTemp are shown under the
 * loading state while Api.findSolutionSave fetches the list. On success the same adapter receives
 * the fetched menus and mapped plans. With real data in place, setupGuidePage may show a guide
 * that points at one row's plan image.
 */
package com.obvobex.epiroc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvobex.epiroc.adapter.BaseViewHolder;
import com.obvobex.epiroc.component.http.JsonCallback;
import com.obvobex.epiroc.component.param.ProjectParamManager;
import com.obvobex.epiroc.data.ExtendMenu;
import com.obvobex.epiroc.data.PlanListDTO;
import com.obvobex.epiroc.data.PlanVO;
import com.obvobex.epiroc.server.Api;
import com.obvobex.epiroc.utils.CollectionUtils;
import com.obvobex.epiroc.utils.MapperUtils;
import com.obvobex.epiroc.utils.ToastUtils;
import com.obvobex.epiroc.utils.ViewUtils;
import com.obvobex.epiroc.widget.guide.GuideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工程序列表
 */
public class PlanActivity extends BaseActivity {

    private RecyclerView mRvContent;
    /**
     * Created once in onCreate; when data is fetched, it starts on placeholder rows and is then
     * updated in place through setMenus and setNewData.
     */
    private PlanAdapter mPlanAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        ViewUtils.setupTitle(this, R.string.title_construction_plan);

        mRvContent = findViewById(R.id.rv_content);
        mRvContent.setLayoutManager(new LinearLayoutManager(ctx));

        // Returns before any listener or adapter is set, so in that case the list stays without an
        // adapter and nothing is loaded.
        if (getIntent() == null) {
            return;
        }

        final NestedScrollView nsvRoot = findViewById(R.id.nsv_root);
        // Both the RecyclerView and the enclosing NestedScrollView must be reset, because
        // scrolling only one leaves the other where it was.
        findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRvContent.scrollToPosition(0);
                nsvRoot.scrollTo(0, 0);
            }
        });
        // Posted to the view's queue so the same reset to the top runs after onCreate returns,
        // rather than before the views are laid out.
        mRvContent.post(new Runnable() {
            @Override
            public void run() {
                mRvContent.scrollToPosition(0);
                nsvRoot.scrollTo(0, 0);
            }
        });
        List<PlanVO> plans = ProjectParamManager.get().getPlans();
        List<ExtendMenu> menus = ProjectParamManager.get().getMenus();
        if (CollectionUtils.isNotEmpty(plans)) {
            mPlanAdapter = new PlanAdapter(plans, menus);
            mRvContent.setAdapter(mPlanAdapter);
            setupGuidePage();
        } else {
            //显示骨架屏
            showLoading();

            // Placeholder rows fill the list while the request runs; no menus are passed, so a
            // total row among them hides its menu block.
            ArrayList<PlanVO> plansTemp = MapperUtils.getPlansTemp();
            mPlanAdapter = new PlanAdapter(plansTemp);
            mRvContent.setAdapter(mPlanAdapter);
            Api.findSolutionSave(new JsonCallback<PlanListDTO>() {
                @Override
                protected void doSuccess(PlanListDTO body) {
                    // On failure or a null list the placeholder rows stay and only a toast shows.
                    // setMenus comes before setNewData so rows bound after the new data already
                    // see the menus.
                    if (body.isSuccess() && body.getList() != null) {
                        List<PlanVO> planVOS = MapperUtils.programMapperPlan(body.getList());
                        mPlanAdapter.setMenus(body.getExtendMenuList());
                        mPlanAdapter.setNewData(planVOS);
                        setupGuidePage();
                    } else {
                        ToastUtils.showShort(R.string.tips_no_data);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Hides the loading state that was shown before the request started.
                    hideLoading();
                }
            });
        }

    }

    /**
     * Skips entirely when GuideHelper.isShowPlan is false. The work is posted so view holders
     * exist before they are looked up. With fewer than 2 rows no guide shows. With exactly 2 rows
     * the guide targets row 0, and with more it targets row 1 (for example, 5 rows use row 1). If
     * that row has no bound holder yet, the guide is skipped.
     */
    private void setupGuidePage() {
        if (!GuideHelper.isShowPlan(PlanActivity.this)) {
            return;
        }
        mRvContent.post(new Runnable() {
            @Override
            public void run() {
                if (mRvContent == null || mPlanAdapter.getDataSize() < 2) {
                    return;
                }
                BaseViewHolder holder = null;
                if (mPlanAdapter.getDataSize() == 2) {
                    holder = (BaseViewHolder) mRvContent.findViewHolderForAdapterPosition(0);
                } else {
                    holder = (BaseViewHolder) mRvContent.findViewHolderForAdapterPosition(1);
                }
                if (holder == null) {
                    return;
                }
                GuideHelper.showPlan((Activity) ctx, findViewById(R.id.ll_title_right), holder.getView(R.id.iv_plan_img));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared plan cache, so the next launch of this screen takes the fetch path
        // unless the plans are filled in again first.
        ProjectParamManager.get().clearPlans();
    }
}
