/*
 * Turns a plain row tap into onSimpleItemClick with the row's item, fetched from the adapter by
 * position and cast unchecked to T; child clicks and long clicks are ignored.
 */
package com.obvobex.epiroc.adapter;

import android.view.View;

public abstract class OnItemClickListener<T> extends SimpleClickListener {

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildLongClick(BaseAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemLongClick(BaseAdapter adapter, BaseViewHolder vh, int position) {
    }

    @Override
    public void onItemClick(BaseAdapter adapter, BaseViewHolder vh, int position) {
        onSimpleItemClick(vh, (T) adapter.getItem(position));
    }

    public abstract void onSimpleItemClick(BaseViewHolder vh, T t);
}
