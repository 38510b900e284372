package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.View;

/** Stand-in for BGARefreshLayout's header holder: makes the pull-down header and shows each refresh state in it. */
public abstract class BGARefreshViewHolder {
    protected final Context mContext;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
    }

    /** The header view, made once. */
    public abstract View getRefreshHeaderView();

    /** Pulled down, not yet far enough to refresh. */
    public abstract void changeToPullDown();

    /** Pulled far enough: releasing refreshes. */
    public abstract void changeToReleaseRefresh();

    public abstract void changeToRefreshing();

    public abstract void onEndRefreshing();
}
