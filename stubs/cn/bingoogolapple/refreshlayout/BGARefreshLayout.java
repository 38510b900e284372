package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for BGARefreshLayout: a vertical layout around one content view (its XML child). A drag
 * down while the content is at its top pulls out the holder's header; released past the header's
 * height it refreshes: the header stays and the delegate is told, until endRefreshing(). A drag up
 * while the content is at its end tells the delegate to load more (once per drag).
 */
public class BGARefreshLayout extends LinearLayout {
    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** Returns whether the delegate loads more; this layout shows no footer for it. */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private static final int IDLE = 0, PULL_DOWN = 1, RELEASE_REFRESH = 2, REFRESHING = 3;

    private BGARefreshLayoutDelegate delegate;
    private BGARefreshViewHolder holder;
    private View header;
    private View content;
    private boolean pullDownRefreshEnable = true;
    private int state = IDLE;
    private float downY;
    private boolean loadMoreAsked;
    private final int touchSlop;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder holder) {
        if (header != null) {
            removeView(header);
        }
        this.holder = holder;
        header = holder.getRefreshHeaderView();
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setPullDownRefreshEnable(boolean enable) {
        pullDownRefreshEnable = enable;
    }

    public void endRefreshing() {
        if (state == REFRESHING) {
            holder.onEndRefreshing();
        }
        state = IDLE;
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                loadMoreAsked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && state == IDLE && pullDownRefreshEnable && header != null && !content.canScrollVertically(-1)) {
                    return true;
                }
                if (dy < -touchSlop && !loadMoreAsked && delegate != null && !content.canScrollVertically(1)) {
                    loadMoreAsked = true;
                    // This stub ignores the delegate's answer; in BGARefreshLayout a true answer
                    // shows the load-more footer until endLoadingMore() is called.
                    delegate.onBGARefreshLayoutBeginLoadingMore(this);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                if (state == REFRESHING) {
                    return true;
                }
                int offset = (int) Math.max(0, (event.getY() - downY) / 2);
                setHeaderHeight(offset);
                int newState = offset >= threshold() ? RELEASE_REFRESH : PULL_DOWN;
                if (newState != state) {
                    state = newState;
                    if (state == RELEASE_REFRESH) {
                        holder.changeToReleaseRefresh();
                    } else {
                        holder.changeToPullDown();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_REFRESH) {
                    beginRefreshing();
                } else if (state == PULL_DOWN) {
                    state = IDLE;
                    setHeaderHeight(0);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Shows the header refreshing and tells the delegate. */
    public void beginRefreshing() {
        if (state == REFRESHING || header == null) {
            return;
        }
        state = REFRESHING;
        setHeaderHeight(threshold());
        holder.changeToRefreshing();
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /** The header's own height (its image), the pull needed to refresh. */
    private int threshold() {
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return header.getMeasuredHeight();
    }

    private void setHeaderHeight(int height) {
        if (header != null) {
            LayoutParams lp = (LayoutParams) header.getLayoutParams();
            lp.height = height;
            header.setLayoutParams(lp);
        }
    }
}
