/*
 * Wraps a RecyclerView adapter around a list of items and adds two optional status rows: a single
 * empty row that replaces everything when the flag is on and the list is empty, and a load-more
 * footer after the last item. getItemCount and getItemViewType decide which rows exist.
 * onCreateViewHolder maps the reserved types to a shared status holder and removes the offset from
 * every other type before passing it to the subclass. onBindViewHolder fires the load-more
 * callback or hands data rows to the subclass. The mutation methods change the list and then send
 * either a fine-grained or a full notification.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 *  基础的列表适配器，统一处理数据为空和加载更多的逻辑
 *
 *          1.显示空布局(默认false)并且数据为空，显示空视图
 *          2.显示加载更多时，在数据之后显示加载更多视图
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {


    /**
     * Reserved view types for the status rows. Subclass row types are moved above them by
     * ITEM_TYPE_OFFSET, so a subclass type 0 is reported as 100 and turned back into 0 before
     * createItemViewHolder.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_LOAD_MORE = 1;
    private static final int ITEM_TYPE_OFFSET = 100;

    /**
     * Backing list; setItems may replace it with the caller's own list object when the sizes
     * match.
     */
    private List<T> items;
    private OnItemClickListener itemClickListener;
    /**
     * When set, this view is used for the empty row instead of inflating emptyLayoutRes, and the
     * same View instance goes into each empty holder created.
     */
    private View emptyView;
    private OnLoadMoreListener2 loadMoreListener;
    private boolean showEmpty = false;
    private boolean showLoadMore = false;
    /**
     * The empty text and image are applied only when they differ from these defaults.
     */
    private String emptyText = "";
    private int emptyImageRes = 0;
    protected LayoutInflater inflater;

    private int emptyLayoutRes;//空数据的item布局
    private int loadMoreLayoutRes;//加载更多的item布局

    public BaseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        emptyLayoutRes = R.layout.item_default_empty;
        loadMoreLayoutRes = R.layout.item_load_more;
        items = new ArrayList<>();
    }


    /**
     * Receives the subclass's own type from getItemType, with the offset already removed.
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Called only for data rows; the position equals the index into items because status rows come
     * after the data or stand alone.
     */
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_EMPTY) {
            if (emptyView != null) {
                return new StatusViewHolder(emptyView);
            } else {
                return new StatusViewHolder(inflater.inflate(emptyLayoutRes, parent, false));
            }
        } else if (viewType == TYPE_LOAD_MORE) {
            return new StatusViewHolder(inflater.inflate(loadMoreLayoutRes, parent, false));
        } else {
            return createItemViewHolder(parent, viewType - ITEM_TYPE_OFFSET);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof StatusViewHolder) {
            StatusViewHolder statusHolder = (StatusViewHolder) holder;
            // Applied to both the empty row and the footer, since they share this holder; the
            // default values leave the layout as inflated.
            if (!"".equals(emptyText)) {
                statusHolder.tipView.setText(emptyText);
            }
            if (emptyImageRes != 0) {
                statusHolder.emptyImage.setImageResource(emptyImageRes);
            }
            // The load-more row coming into view asks the listener for the next page.
            if (getItemViewType(position) == TYPE_LOAD_MORE && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }

        // The click listener is re-created on every bind. At click time it reads the holder's
        // current position, so a row that has been removed (NO_POSITION) is ignored, and the
        // callback receives the holder rather than a position.
        if (!(holder instanceof StatusViewHolder)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    int currentPosition = holder.getPosition();
                    if (itemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(holder);
                    }
                }
            });
            bindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int dataCount = getDataSize();

        // The empty state wins: with showEmpty on and no data, the single row reports TYPE_EMPTY.
        // Example: 3 items with showLoadMore give positions 0-2 as subclass type plus 100 and
        // position 3 as TYPE_LOAD_MORE.
        if (showEmpty && dataCount == 0) {
            return TYPE_EMPTY;
        } else if (showLoadMore && position == dataCount) {
            return TYPE_LOAD_MORE;
        } else {
            return getItemType(position) + ITEM_TYPE_OFFSET;
        }
    }

    /**
     * Subclasses override this to return their own row types; the base reports every data row as
     * type 0.
     */
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int dataCount = getDataSize();
        // Example: 0 items with showEmpty gives 1 row and no footer; 0 items without showEmpty
        // gives 0 or 1 depending on showLoadMore; 5 items with the footer gives 6.
        if (dataCount != 0 || !showEmpty) {
            count = dataCount + (showLoadMore ? 1 : 0);
        } else {
            count = 1;
        }
        return count;
    }

    /**
     *  真实数据
     * @return 数据条数
     */
    public int getDataSize() {
        return items.size();
    }

    // ================== 更多点击 =============================

    public void setLoadMoreListener(OnLoadMoreListener2 loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public OnLoadMoreListener2 getLoadMoreListener() {
        return loadMoreListener;
    }

    // ================== 空视图控制 =============================

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
        // The empty row exists only while the list is empty, so other sizes need no refresh.
        if (getDataSize() == 0) {
            notifyDataSetChanged();
        }
    }


    // ================== 加载更多 =============================
    public void setShowLoadMore(boolean showLoadMore) {
        // The previous value is kept so that a repeated call with the same flag sends no
        // notification.
        boolean hasShowLoadMore = this.showLoadMore;
        this.showLoadMore = showLoadMore;

        // The adapter is notified only when the flag actually changes the row count. Turning it on
        // inserts the footer as the last row.
        if (showEmpty && getDataSize() == 0) {
            // While the empty row is shown, the count stays 1 whatever the flag is.
            return;
        }
        // getItemCount already reflects the new flag, so with 5 items, turning the footer on gives
        // a count of 6 and announces position 5.
        if (!hasShowLoadMore && this.showLoadMore) {
            notifyItemInserted(getItemCount() - 1);
        } else if (hasShowLoadMore && !this.showLoadMore) {
            notifyItemRemoved(getItemCount() - 1);
        }
    }

    public boolean isShowLoadMore() {
        return showLoadMore;
    }


    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void addAll(List<T> items) {
        this.items.addAll(items);
        // Equal sizes mean the list was empty before, and the empty row may need replacing, so a
        // full refresh is sent. Otherwise the new block is announced from its start: 10 items plus
        // 5 inserts positions 10 to 14.
        if (this.items.size() == items.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    public void add(T item) {
        items.add(item);
        // The first item replaces the empty row, so a full refresh is sent rather than a single
        // insert.
        if (items.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(items.size() - 1);
        }
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    public void add(int location, T item) {
        // A location equal to the size appends. Anything larger throws before the list changes.
        if (location > items.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }

        items.add(location, item);
        if (items.size() == 1) {
            notifyDataSetChanged();
        } else {
            // Rows from the insertion point to the end are rebound as well, because subclasses may
            // capture the bound position. Example: 4 items, insert at 1, new size 5, insert at 1,
            // then 4 rows from 1 are marked changed.
            notifyItemInserted(location);
            notifyItemRangeChanged(location, items.size() - location);
        }
    }

    public void addAll(int location, List<T> items) {
        if (location > this.items.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }

        this.items.addAll(location, items);

        // Same rule as addAll: equal sizes mean the list was empty before, so a full refresh is
        // sent.
        if (this.items.size() == items.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(location, items.size());
        }

    }

    public void remove(T item) {
        // Expects the item to be present; indexOf compares with equals, and the first match is
        // removed.
        int location = indexOf(item);
        items.remove(location);
        notifyDataSetChanged();
    }

    /**
     * removeInternal changes only the list, so code calling it directly must send its own
     * notification; removeAt follows it with a full refresh.
     */
    public void removeAt(int location) {
        removeInternal(location);
        notifyDataSetChanged();
    }

    public void removeInternal(int itemPosition) {
        items.remove(itemPosition);
    }

    public void clear() {
        items.clear();
        // Turns the footer off while the list is already empty. If the empty row is enabled, that
        // call returns early, and the full refresh below redraws in either case.
        setShowLoadMore(false);
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // With differing sizes, the held list is refilled from the given one. With equal sizes,
        // the held list becomes the caller's own list object, so later changes to it are seen by
        // this adapter.
        if (this.items.size() != items.size()) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void setEmptyView(View emptyView) {
        this.emptyView = emptyView;

    }

    /**
     * Takes effect at the next bind of a status row; no refresh is sent. The same holds for
     * setEmptyImageRes.
     */
    public void setEmptyText(String text) {
        this.emptyText = text;
    }

    public void setEmptyImageRes(int imageRes) {
        this.emptyImageRes = imageRes;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder);

    }

    public interface OnLoadMoreListener2 {
        void onLoadMore();

    }

    /**
     *  空视图或者footer(加载更多)
     */
    private static class StatusViewHolder extends RecyclerView.ViewHolder {

        TextView tipView;
        ImageView emptyImage;

        public StatusViewHolder(View view) {
            super(view);
            tipView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_tip);
            emptyImage = (ImageView) view.findViewById(com.liuxia8.xinlicourse.R.id.iv_empty);
        }
    }

}
