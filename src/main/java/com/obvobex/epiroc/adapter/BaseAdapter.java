/*
 * Adapts a list of items to RecyclerView rows, leaving subclasses to fill each row (converter) and
 * wire its events (initListeners). Every bind, full or with payloads, goes through defConverter,
 * which runs initFirst, converter and initListeners in that order. The list is held by reference
 * and changed in place by the add and remove helpers, each of which sends the matching
 * RecyclerView notification. Row views are inflated from one layout id unless a subclass overrides
 * onCreateDefViewHolder.
 */
package com.obvobex.epiroc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mData;
    /**
     * Stays 0 when 0 is passed, so a subclass built that way must override onCreateDefViewHolder
     * or createBaseViewHolder to choose a layout.
     */
    protected int mLayoutResId;

    private LayoutInflater mLayoutInflater;
    /**
     * Becomes true only when the row at the last data index is bound, and is never set back, not
     * even by setNewData.
     */
    private boolean asFirst = false;

    public BaseAdapter(List<T> data, int layoutResId) {
        // The caller's list is kept as is, not copied, so changes made to it outside this adapter
        // reach the rows without any notification.
        this.mData = data == null ? new ArrayList<>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseAdapter(List<T> data) {
        this(data, 0);
    }

    public BaseAdapter(int layoutResId) {
        this(null, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, which the superclass routes to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            converterDiff(holder, getItem(position), payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // 绑定ViewHolder
        defConverter(holder, getItem(position));
    }

    /**
     * By default a partial bind repeats the full bind; subclasses override this to apply only what
     * the payloads describe.
     */
    protected void converterDiff(VH holder, T item, List<Object> payloads) {
        defConverter(holder, item);
    }

    private void defConverter(VH holder, T item) {
        // A null item skips the whole bind, including listener setup.
        if (item == null) return;
        if (!asFirst) initFirst(holder, item);
        converter(holder, item);
        // With 3 items, rows at positions 0, 1 and 2 all get initFirst; once position 2 is bound,
        // no later bind of any row calls it.
        if (!asFirst && holder.getLayoutPosition() == getDataSize() - 1) asFirst = true;

        initListeners(holder, item);
    }

    protected void initFirst(VH holder, T item) {
    }

    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected VH createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    protected View getItemView(int layoutId, ViewGroup parent) {
        // Built once from the first parent's context and reused. Passing false as attachToRoot
        // leaves attaching the row to RecyclerView.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        return mLayoutInflater.inflate(layoutId, parent, false);
    }

    protected VH createBaseViewHolder(View view) {
        // BaseViewHolder is final, so VH is always BaseViewHolder and this unchecked cast holds.
        return (VH) new BaseViewHolder(view);
    }

    public void addData(T data) {
        mData.add(data);
        // Notifies at size - 1, the index the item was just appended at.
        notifyItemInserted(getDataSize() - 1);
    }

    public void addData(T data, int index) {
        mData.add(index, data);
        notifyItemInserted(index);
    }

    public void removeData(T data) {
        // Removes only the first element equal to data; a missing item changes nothing.
        int position = mData.indexOf(data);
        if (position > -1) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // A negative position such as NO_POSITION yields null instead of reaching List.get.
        return position > -1 ? mData.get(position) : null;
    }

    public int getDataSize() {
        return mData == null ? 0 : mData.size();
    }

    public interface OnItemClickListener<VH, T> {
        void onItemClick(VH vh, T item);
    }

    /**
     * Only stored here; subclasses call these listeners from initListeners.
     */
    protected OnItemClickListener<VH, T> mOnItemClickListener;

    public interface OnItemLongListener<VH, T> {
        void onItemLong(VH vh, T item);
    }

    protected OnItemLongListener<VH, T> mOnItemLongListener;

    public void setOnItemClickListener(OnItemClickListener<VH, T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongListener(OnItemLongListener<VH, T> onItemLongListener) {
        this.mOnItemLongListener = onItemLongListener;
    }

    protected abstract void converter(VH viewHolder, T item);

    protected abstract void initListeners(VH viewHolder, T item);

}
