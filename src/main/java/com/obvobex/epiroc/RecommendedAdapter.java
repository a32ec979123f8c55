/*
 * Binds each Recommend item into an item_recommended row, filling the title and text and loading
 * the image with rounded corners and a placeholder.
 */
package com.obvobex.epiroc;

import com.obvobex.epiroc.adapter.BaseAdapter;
import com.obvobex.epiroc.adapter.BaseViewHolder;
import com.obvobex.epiroc.data.Recommend;

import java.util.List;

/**
 * <pre>
 *     desc   : 推荐项目的适配器
 * </pre>
 */
public class RecommendedAdapter extends BaseAdapter<Recommend, BaseViewHolder> {

    private boolean isChinese = true;

    public RecommendedAdapter(List<Recommend> data) {
        super(data, R.layout.item_recommended);
    }

    public RecommendedAdapter(List<Recommend> data, boolean isChinese) {
        this(data);
        this.isChinese = isChinese;
    }

    @Override
    protected void converter(BaseViewHolder holder, Recommend item) {
        // 绑定数据
        holder.setText(R.id.tv_info_title, item.getTitle())
                .setText(R.id.tv_info_text, item.getText())
                .setImageRoundLoader(R.id.iv_info_img, item.getImg(), R.mipmap.img_placheholder);
    }

    /**
     * Left empty, so recommended rows register no click handlers of their own.
     */
    @Override
    protected void initListeners(BaseViewHolder holder, final Recommend item) {
    }

}
