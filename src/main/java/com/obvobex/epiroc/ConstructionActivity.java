/*
 * Shows a web page like its base class and adds, under it in its own layout, sections of partner
 * cases and recommended machines fetched from the server. The request is chosen from Intent
 * extras: a menu flag takes priority over a plain flag, and with neither set no request is made.
 * Each non-empty list becomes a titled RecyclerView section whose rows open their URL in a
 * WebViewActivity with the bottom bar.
 */
package com.obvobex.epiroc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvobex.epiroc.adapter.BaseViewHolder;
import com.obvobex.epiroc.adapter.OnItemClickListener;
import com.obvobex.epiroc.component.http.JsonCallback;
import com.obvobex.epiroc.data.CasesDTO;
import com.obvobex.epiroc.data.Recommend;
import com.obvobex.epiroc.server.Api;
import com.obvobex.epiroc.utils.CollectionUtils;
import com.obvobex.epiroc.utils.LanguageUtils;
import com.obvobex.epiroc.utils.MapperUtils;
import com.obvobex.epiroc.utils.StringUtils;
import com.obvobex.epiroc.utils.ViewUtils;
import com.obvobex.epiroc.widget.ResizeWebView;
import com.just.agentweb.AgentWeb;

import java.util.List;

public class ConstructionActivity extends BaseWebViewActivity {
    /**
     * Extra keys read before super.onCreate: WEB_MENU_FLAG selects Api.findExtendMenuMachineCases
     * and WEB_FLAG selects Api.findCases.
     */
    public static final String WEB_FLAG = "web_flag";
    public static final String WEB_MENU_FLAG = "web_menu_flag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String flag = intent.getStringExtra(WEB_FLAG);
        String menuFlag = intent.getStringExtra(WEB_MENU_FLAG);
        // Must run before findViewById so the layout from getLayoutId, which contains ll_content,
        // has been inflated.
        super.onCreate(savedInstanceState);
        final LinearLayout linearLayout = findViewById(R.id.ll_content);
        // The menu flag wins, so with both extras set only findExtendMenuMachineCases is called.
        if (!StringUtils.isEmpty(menuFlag)) {
            Api.findExtendMenuMachineCases(menuFlag, new JsonCallback<CasesDTO>() {
                @Override
                protected void doSuccess(CasesDTO casesDTO) {
                    // An unsuccessful response adds no sections.
                    if (casesDTO.isSuccess()) {
                        showData(casesDTO, linearLayout);
                    }
                }
            });
        } else if (!StringUtils.isEmpty(flag)) {
            Api.findCases(flag, new JsonCallback<CasesDTO>() {
                @Override
                protected void doSuccess(CasesDTO casesDTO) {
                    if (casesDTO.isSuccess()) {
                        showData(casesDTO, linearLayout);
                    }
                }
            });
        }
    }

    private void showData(CasesDTO casesDTO, LinearLayout linearLayout) {
        // Partner cases are added before machines, so their section sits above; setupAdapter skips
        // either section when its mapped list is empty.
        setupCooperation(linearLayout, MapperUtils.partnerMapperRecommend(casesDTO.getPartnerCases()));
        setupRecommend(linearLayout, MapperUtils.machinesMapperRecommend(casesDTO.getMachines()));
    }

    @Override
    protected WebView getWebView() {
        return new ResizeWebView(ctx);
    }

    @Override
    protected String setupWebView(AgentWeb.PreAgentWeb webBuilder, String url) {
        // Runs before the URL loads, with no overscroll effect, scrollbar or layer on the web
        // view, since the enclosing NestedScrollView scrolls the page. It then returns the base
        // class's processed URL.
        WebView webView = webBuilder.get().getWebCreator().getWebView();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        return super.setupWebView(webBuilder, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_construction;
    }

    private void setupCooperation(final LinearLayout linearLayout, final List<Recommend> recommendList) {
        setupAdapter(linearLayout, recommendList, R.string.title_cooperation_case);
    }

    private void setupAdapter(final LinearLayout linearLayout, final List<Recommend> recommendList, @StringRes int titleId) {
        // Empty or missing lists add nothing, so no title appears without rows.
        if (CollectionUtils.isEmpty(recommendList)) {
            return;
        }
        // Assumes layout_construction_other appends exactly a title TextView and then a
        // RecyclerView to linearLayout. The two are found as the last two children, so a different
        // layout would break these casts.
        View.inflate(ctx, R.layout.layout_construction_other, linearLayout);
        final TextView textView = (TextView) linearLayout.getChildAt(linearLayout.getChildCount() - 2);
        textView.setText(titleId);
        final RecyclerView recyclerView = (RecyclerView) linearLayout.getChildAt(linearLayout.getChildCount() - 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(new RecommendedAdapter(recommendList, LanguageUtils.isChinese()));
        recyclerView.addOnItemTouchListener(new OnItemClickListener<Recommend>() {
            @Override
            public void onSimpleItemClick(BaseViewHolder holder, final Recommend item) {
                // The tap first plays a scale animation through ViewUtils; the row's URL opens in
                // its callback, and startInfoWebView ignores empty URLs.
                ViewUtils.addAnimationScaleCallback(holder.itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startInfoWebView(item.getUrl());
                    }
                });
            }
        });
    }

    private void setupRecommend(final LinearLayout linearLayout, final List<Recommend> recommendList) {
        setupAdapter(linearLayout, recommendList, R.string.title_recommended);
    }
}
