/*
 * Calls onLoadMore when scrolling stops with the last item fully visible for a second consecutive
 * time. Requires a LinearLayoutManager, as the cast shows.
 */
package com.valvira.betteru.custom.view.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 *
 * RecyclerView线性布局加载到底的Listener.
 * 实质: 滑动停在最后一条数据处后, 再次滑动停在最后一条数据处才会调用onLoadMore.
 * <p>
 */
public abstract class LinearLoadMoreListener extends RecyclerView.OnScrollListener {

    private boolean isScrolling = false;
    private boolean reachedEnd = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if(newState == 0) { // RecyclerView.SCROLL_STATE_IDLE

            // The first such stop only sets reachedEnd. Each later stop at the end fires
            // onLoadMore, until a stop elsewhere clears the flag.
            if ((layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) && isScrolling) {

                if(reachedEnd) {
                    onLoadMore();
                }

                reachedEnd = true;

            } else {
                reachedEnd = false;
            }

        }
   }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the latest positive horizontal move counts, so a purely vertical scroll (dx 0)
        // clears the flag.
        isScrolling = dx > 0;
    }

    public abstract void onLoadMore();
}
