package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for BGARefreshLayout's MeiTuan-style header: one image that shows the pull-down
 * drawable while pulling, then plays the change-to-release and the refreshing animation-lists.
 */
public class BGAMeiTuanRefreshViewHolder extends BGARefreshViewHolder {
    private FrameLayout header;
    private ImageView image;
    private int pullDownImageResource;
    private int changeToReleaseRefreshAnimResId;
    private int refreshingAnimResId;

    /**
     * The loading-more flag has no effect in this stub; the library's holder uses it to decide
     * whether a load-more footer is made.
     */
    public BGAMeiTuanRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    public void setPullDownImageResource(int resId) {
        pullDownImageResource = resId;
    }

    public void setChangeToReleaseRefreshAnimResId(int resId) {
        changeToReleaseRefreshAnimResId = resId;
    }

    public void setRefreshingAnimResId(int resId) {
        refreshingAnimResId = resId;
    }

    @Override
    public View getRefreshHeaderView() {
        if (header == null) {
            header = new FrameLayout(mContext);
            image = new ImageView(mContext);
            int size = (int) (50 * mContext.getResources().getDisplayMetrics().density);
            header.addView(image, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            changeToPullDown();
        }
        return header;
    }

    @Override
    public void changeToPullDown() {
        stopAnimation();
        image.setImageResource(pullDownImageResource);
    }

    @Override
    public void changeToReleaseRefresh() {
        play(changeToReleaseRefreshAnimResId);
    }

    @Override
    public void changeToRefreshing() {
        play(refreshingAnimResId);
    }

    @Override
    public void onEndRefreshing() {
        changeToPullDown();
    }

    private void play(int animationListId) {
        stopAnimation();
        image.setImageResource(animationListId);
        ((AnimationDrawable) image.getDrawable()).start();
    }

    private void stopAnimation() {
        if (image.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) image.getDrawable()).stop();
        }
    }
}
