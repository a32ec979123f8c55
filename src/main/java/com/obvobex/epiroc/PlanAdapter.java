/*
 * Binds PlanVO rows into a vertical timeline. Rows whose type is PlanVO.TYPE_TOTAL use
 * item_plan_total and list the ExtendMenu entries; all other rows use item_plan. Regular rows
 * alternate their tips block around the plan image by adapter position. Their time label's bottom
 * margin grows with the row's time relative to the largest non-total time, and this scale is
 * recomputed at construction and on setNewData. Tapping a row's image or tips opens
 * ConstructionActivity with the plan's url; tapping a menu entry opens it with that menu's link.
 */
package com.obvobex.epiroc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvobex.epiroc.adapter.BaseAdapter;
import com.obvobex.epiroc.adapter.BaseViewHolder;
import com.obvobex.epiroc.component.image.ImageLoader;
import com.obvobex.epiroc.data.ExtendMenu;
import com.obvobex.epiroc.data.PlanVO;
import com.obvobex.epiroc.utils.CollectionUtils;
import com.obvobex.epiroc.utils.ConvertUtils;
import com.obvobex.epiroc.utils.ResourcesUtil;
import com.obvobex.epiroc.utils.StringUtils;
import com.obvobex.epiroc.utils.ViewUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 精细成型主页面适配器
 * </pre>
 */
public class PlanAdapter extends BaseAdapter<PlanVO, BaseViewHolder> {

    /**
     * Only drawn by total rows (view type PlanVO.TYPE_TOTAL).
     */
    private List<ExtendMenu> mMenus;

    /**
     * Computes the margin scale from the initial data, so rows bound before any setNewData are
     * already scaled.
     */
    public PlanAdapter(List<PlanVO> data) {
        super(data, R.layout.item_plan);
        setupMaxMargin();
    }

    /**
     * Stores the menus as given; a null or empty list hides the menu block on total rows.
     */
    public PlanAdapter(List<PlanVO> data, List<ExtendMenu> menus) {
        this(data);
        this.mMenus = menus;
    }

    /**
     * Only replaces the field, with no refresh of its own; a total row shows the new menus the
     * next time it is bound.
     */
    public void setMenus(List<ExtendMenu> menus) {
        mMenus = menus;
    }

    @Override
    public void setNewData(List<PlanVO> data) {
        super.setNewData(data);

        // Recomputes the scale after the data is replaced, so the largest new time again maps to
        // MAX_ITEM_MARGIN.
        setupMaxMargin();
    }

    /**
     * Total rows are skipped, so the sum shown on a total row does not shrink the other rows.
     * Example: times 1000, 2000 and 4000 give max 4000 and itemMargin 50/4000 = 0.0125, so the
     * rows get margins 12.5, 25 and 50 before toDp. If there are no non-total rows or no time
     * above 0, itemMargin is 0 and every margin is 0.
     */
    private void setupMaxMargin() {
        float max = 0f;
        for (PlanVO plan : getData()) {
            if (plan.isTotal()) {
                continue;
            }
            if (plan.getTime() > max) {
                max = plan.getTime();
            }
        }
        itemMargin = max > 0f ? (MAX_ITEM_MARGIN / max) : 0f;
    }

    /**
     * The bottom margin value, before toDp conversion, given to the row with the largest time.
     */
    private static final int MAX_ITEM_MARGIN = 50;
    /**
     * Margin per unit of time, multiplied by each row's time in converter.
     */
    private float itemMargin = 0f;

    @Override
    public int getItemViewType(int position) {
        // The row type is PlanVO.getType(). PlanVO.TYPE_TOTAL uses the total layout; null items fall
        // back to the base type.
        return getItem(position) == null ? super.getItemViewType(position) : getItem(position).getType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Total rows get their own layout; every other type falls through to the base class.
        if (PlanVO.TYPE_TOTAL == viewType) {
            return createBaseViewHolder(parent, R.layout.item_plan_total);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void converter(BaseViewHolder holder, PlanVO item) {
        // The adapter position drives both the top connector and which side the tips block sits
        // on.
        int adapterPosition = holder.getAdapterPosition();
        if (holder.getItemViewType() == PlanVO.TYPE_TOTAL) {
            converterTotal(holder, item, adapterPosition);
            return;
        }

        View llPlanTips = holder.getView(R.id.ll_plan_tips);
        ConstraintLayout.LayoutParams llParams = (ConstraintLayout.LayoutParams) llPlanTips.getLayoutParams();

        // v_top is hidden only on the first row. Rows with isBoom show iv_boom and get no bottom
        // padding; all other rows get 15dp.
        holder.setVisible(R.id.v_top, adapterPosition != 0)
                .setVisible(R.id.iv_boom, item.isBoom())
                .itemView.setPadding(0, 0, 0,item.isBoom() ? 0 : ViewUtils.toDp(15));

        // Even and odd positions swap sides, so consecutive steps alternate around the central
        // image.
        if (adapterPosition % 2 == 0) {
            //提示在左边
            llParams.startToEnd = R.id.iv_plan_img;
            llParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

            // The opposite pair is cleared because a recycled holder keeps the constraints from
            // its last bind; leaving both pairs set would pull the block to both sides.
            llParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            llParams.endToStart = ConstraintLayout.LayoutParams.UNSET;

            llParams.setMarginStart(ViewUtils.toDp(10));
            llParams.setMarginEnd(0);
        } else {
            //提示在右边
            llParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            llParams.endToStart = R.id.iv_plan_img;

            llParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            llParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;

            llParams.setMarginStart(0);
            llParams.setMarginEnd(ViewUtils.toDp(10));
        }
        llPlanTips.setLayoutParams(llParams);

        TextView tvPlanTime = holder.getView(R.id.tv_plan_time);
        ConstraintLayout.LayoutParams timeParams = (ConstraintLayout.LayoutParams) tvPlanTime.getLayoutParams();
        // Uses the scale from setupMaxMargin; with itemMargin 0.0125, a row time of 2000 gives
        // toDp(25).
        timeParams.bottomMargin = ViewUtils.toDp(item.getTime() * itemMargin);
        tvPlanTime.setLayoutParams(timeParams);

        // 绑定数据
        holder.setText(R.id.tv_plan_time, ConvertUtils.millis2FitTime(item.getTime()))
                .setTextOrGone(R.id.tv_plan_title, item.getTitle())
                .setTextOrGone(R.id.tv_plan_text, item.getText())
                .setVisible(R.id.ll_plan_machine,
                        !StringUtils.isEmpty(item.getMachine()))
                .setImageCircleBorder(R.id.iv_plan_img, item.getImg(),
                        R.mipmap.img_placheholder_circle, 2.5f);

        // Needed only when a machine is present; otherwise ll_plan_machine has already been hidden
        // above.
        if (!StringUtils.isEmpty(item.getMachine())) {
            holder.setText(R.id.tv_plan_machine, item.getMachine());
        }
    }

    /**
     * The total text always shows. The menu block is hidden and left unbuilt when there are no
     * menus.
     */
    private void converterTotal(BaseViewHolder holder, PlanVO item, int adapterPosition) {
        holder.setVisible(R.id.ll_total_items, CollectionUtils.isNotEmpty(mMenus))
                .setText(R.id.tv_total, ResourcesUtil.getStringId(R.string.time_total, ConvertUtils.millis2FitTime(item.getTime())));

        if (CollectionUtils.isEmpty(mMenus)){
            return;
        }

        LinearLayout llItems = holder.getView(R.id.ll_total_items);

        ConstraintLayout.LayoutParams llParams = (ConstraintLayout.LayoutParams) llItems.getLayoutParams();
        // Same even/odd alternation as regular rows, with tv_total as the anchor instead of the
        // plan image.
        if (adapterPosition % 2 == 0) {
            //提示在左边
            llParams.startToEnd = R.id.tv_total;
            llParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            llParams.startToStart = llParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
        } else {
            //提示在右边
            llParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            llParams.endToStart = R.id.tv_total;
            llParams.startToEnd = llParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        }

        // Cleared first, because a recycled holder would otherwise append a second copy of every
        // menu entry.
        llItems.removeAllViews();
        for (ExtendMenu menu : mMenus) {
            LinearLayout menuView = (LinearLayout) View.inflate(holder.itemView.getContext(), R.layout.layout_item_plan_total, null);
            TextView tvTitle = menuView.findViewById(R.id.tv_total_text);
            tvTitle.setText(StringUtils.defaultEmptyString(menu.getTitle()));

            ImageView ivImg = menuView.findViewById(R.id.iv_total_img);
            ImageLoader.get().loadRoundImage(ivImg, menu.getImgUrl(), 10, R.mipmap.img_placheholder);

            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each entry opens its own menu's link and flag; an empty link only vibrates.
                    startWebView(v, menu.getLinkUrl(), menu.getFlag());
                }
            });
            ViewUtils.addAnimationShrink(menuView);

            llItems.addView(menuView);
        }
    }

    @Override
    protected void initListeners(BaseViewHolder holder, final PlanVO item) {
        // The same handler serves both the plan image and the tips block, so either tap opens the
        // plan's page.
        ViewUtils.addAnimationShrink(holder.getView(R.id.iv_plan_img));
        ViewUtils.addAnimationShrink(holder.getView(R.id.ll_plan_tips));
        // 绑定点击事件
        holder.setOnClickListener(R.id.ll_plan_tips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConstructionWebView(v, item);
            }
        }).setOnClickListener(R.id.iv_plan_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConstructionWebView(v, item);
            }
        });
    }

    /**
     * An empty link vibrates instead of navigating. A non-Activity context returns silently. The
     * flag is sent as ConstructionActivity.WEB_MENU_FLAG.
     */
    private void startWebView(View view, String url, String flag) {
        if (StringUtils.isEmpty(url)) {
            ViewUtils.startVibrator();
            return;
        }

        if (!(view.getContext() instanceof Activity)) return;
        Activity context = (Activity) view.getContext();

        Intent intent = new Intent(context, ConstructionActivity.class);
        intent.putExtra(BaseWebViewActivity.WEB_URL, url);
        intent.putExtra(ConstructionActivity.WEB_MENU_FLAG, flag);
        context.startActivity(intent);
    }

    /**
     * Unlike startWebView, a non-Activity context also vibrates here. The flag is sent as
     * WEB_FLAG, not WEB_MENU_FLAG.
     */
    private void startConstructionWebView(View view, PlanVO item) {
        if (!(view.getContext() instanceof Activity) || StringUtils.isEmpty(item.getUrl())) {
            ViewUtils.startVibrator();
            return;
        }

        Activity context = (Activity) view.getContext();

        Intent intent = new Intent(context, ConstructionActivity.class);
        intent.putExtra(BaseWebViewActivity.WEB_URL, item.getUrl());
        intent.putExtra(ConstructionActivity.WEB_FLAG, item.getFlag());
        context.startActivity(intent);
    }
}
