/*
 * Supplies the pages of the welcome pager. Each page stacks a top, center and bottom image, and
 * the top image comes from a Chinese or English list depending on LanguageUtils.isChinese at bind
 * time. The page count is the size of the Chinese top list, so all four lists must stay the same
 * length or onBindViewHolder throws IndexOutOfBoundsException. The pass text on every page calls
 * the supplied MyOnClickListener, which WelcomeActivity uses to leave the guide.
 */
package com.obvobex.epiroc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvobex.epiroc.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewPagerViewHolder> {

    private MyOnClickListener myOnClickListener;

    private List<Integer> top = new ArrayList<>();
    private List<Integer> topEn;
    private List<Integer> center;
    private List<Integer> bottom;

    /**
     * Fills two fixed pages. The listener may be null; the click handler checks for that.
     */
    public ViewPagerAdapter(MyOnClickListener myOnClickListener) {
        top.add(R.mipmap.guide_one_top);
        top.add(R.mipmap.guide_two_top);

        topEn = new ArrayList<>();
        topEn.add(R.mipmap.guide_onee_top);
        topEn.add(R.mipmap.guide_twoe_top);

        center = new ArrayList<>();
        center.add(R.mipmap.icon_one);
        center.add(R.mipmap.icon_two);

        bottom = new ArrayList<>();
        bottom.add(R.mipmap.guide_one_bottom);
        bottom.add(R.mipmap.guide_two_bottom);

        this.myOnClickListener = myOnClickListener;
    }

    @Override
    public ViewPagerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_viewpager, viewGroup, false);
        return new ViewPagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewPagerViewHolder viewHolder, int position) {
        // The language is checked on every bind, so a language change appears once a page is
        // rebound.
        if (LanguageUtils.isChinese()) {
            viewHolder.top.setImageResource(top.get(position));
        } else {
            viewHolder.top.setImageResource(topEn.get(position));
        }
        viewHolder.center.setImageResource(center.get(position));
        viewHolder.bottom.setImageResource(bottom.get(position));
        // A new handler is set on each bind and replaces the one from the holder's previous page.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClickListener != null) {
                    myOnClickListener.click();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the Chinese top list is counted, so the page count is 2.
        return top.size();
    }

    /**
     * Looks up the four views once per holder so binding does not search the layout again.
     */
    class ViewPagerViewHolder extends RecyclerView.ViewHolder {
        private ImageView top;
        private ImageView center;
        private ImageView bottom;
        private TextView textView;

        public ViewPagerViewHolder(View view) {
            super(view);
            top = view.findViewById(R.id.top);
            center = view.findViewById(R.id.center);
            bottom = view.findViewById(R.id.bottom);
            textView = view.findViewById(R.id.pass);
        }
    }

    /**
     * Callback for the pass text, called with no arguments.
     */
    public interface MyOnClickListener {
        void click();
    }

}
