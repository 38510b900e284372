/*
 * Wraps another RecyclerView adapter and shows fixed header views before its items and footer
 * views after them. Positions run headers first, then wrapped items, then footers. Each extra view
 * gets its own view type from a base offset, which onCreateViewHolder uses to tell header, footer
 * and wrapped holders apart. Only wrapped positions are bound, shifted back by the header count.
 * When attached to a grid, a span lookup makes headers and footers fill a whole row.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //头部View类型标识的baseType
    private static final int HEADER_BASE_TYPE = 100000;
    //尾部View类型标识的baseType
    private static final int FOOTER_BASE_TYPE = 200000;

    private LayoutInflater inflater;
    private RecyclerView.Adapter innerAdapter;
    /**
     * Keys are base type plus insertion index; SparseArrayCompat keeps keys sorted, so keyAt(i) is
     * the i-th view added.
     */
    private android.support.v4.util.SparseArrayCompat<View> headerViews = new android.support.v4.util.SparseArrayCompat<>();
    private android.support.v4.util.SparseArrayCompat<View> footerViews = new android.support.v4.util.SparseArrayCompat<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter innerAdapter, Context context) {
        this.innerAdapter = innerAdapter;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are matched exactly, but any type of 200000 or more is treated as a footer,
        // so the wrapped adapter's view types must stay below 200000 and must not equal a header
        // key in use.
        return headerViews.get(viewType) != null ? CommonViewHolder.create(parent.getContext(), headerViews.get(viewType))
                : FOOTER_BASE_TYPE <= viewType ? CommonViewHolder.create(parent.getContext(), footerViews.get(viewType))
                : innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 5 wrapped items and 1 footer (8 positions): position 1 gives
        // 100001, position 4 gives the wrapped type at position 2, and position 7 maps to footer
        // index 7-2-5=0, type 200000.
        return isHeaderPosition(position) ? headerViews.keyAt(position) :
                isFooterPosition(position) ? footerViews.keyAt(position - getHeaderCount() - getWrappedItemCount()) :
                        innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are added already built, so only wrapped positions need binding.
        if (!isHeaderPosition(position) && !isFooterPosition(position)) {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getWrappedItemCount();
    }

    /**
     * 获得被包裹的adapter的Count
     *
     * @return 原始adapter的ItemCount
     */
    private int getWrappedItemCount() {
        return innerAdapter.getItemCount();
    }

    /**
     * 判断是否是HeaderView的位置
     */
    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    /**
     * 判断是否是FooterView的位置
     */
    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getWrappedItemCount();
    }

    /**
     * 添加HeaderView
     */
    public void addHeaderView(View view) {
        // The type is the current count plus the base, so the first header gets 100000 and the
        // second 100001.
        headerViews.put(headerViews.size() + HEADER_BASE_TYPE, view);
    }

    /**
     * 添加FooterView
     */
    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + FOOTER_BASE_TYPE, view);
    }

    /**
     * 获得HeaderViews的个数
     */
    public int getHeaderCount() {
        return headerViews.size();
    }

    /**
     * 获得FooterViews的个数
     */
    public int getFooterCount() {
        return footerViews.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // Headers and footers take the full span count; every wrapped item takes one
                    // span, and this lookup replaces any set earlier.
                    return headerViews.get(viewType) != null ? gridManager.getSpanCount()
                            : footerViews.get(viewType) != null ? gridManager.getSpanCount()
                            : 1;
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }
}
