package com.valvira.betteru.custom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Generic holder that finds child views by id on first use and caches them, so any layout can be
 * bound without its own holder class. Every setter returns this, so calls can be chained.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache of child views keyed by view id. SparseArray stores int keys without boxing.
     */
    private SparseArray<View> views;
    private View rootView;
    private Context context;

    /**
     * The context is kept for resource lookups such as the one in setTextColorRes.
     */
    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.views = new SparseArray<>();
    }

    /**
     * 获取ViewHolder
     *
     * @param context    上下文
     * @param itemView   条目视图
     * @return 返回的ViewHolder
     */
    public static CommonViewHolder create(Context context, View itemView) {
        return new CommonViewHolder(context, itemView);
    }

    /**
     * 根据布局文件创建ViewHolder
     *
     * @param context   上下文
     * @param viewGroup 当前条目布局父节点
     * @param layoutId  条目布局资源id
     * @return 返回的ViewHolder
     */
    public static CommonViewHolder inflate(Context context, ViewGroup viewGroup, int layoutId) {
        // attachToRoot is false because RecyclerView attaches item views itself. Passing the
        // parent still lets the root's layout params from the XML take effect.
        View itemView = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        return new CommonViewHolder(context, itemView);
    }

    /**
     * 获取条目控件
     *
     * @param viewId 控件id
     * @param <T>    控件基类
     * @return 泛型控件
     */
    public <T extends View> T getView(int viewId) {
        // The first call for an id searches the view tree and later calls read the cache. An id
        // that is not found is stored as null, so it is searched again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: T is not verified here, so a wrong type fails with ClassCastException
        // where the caller uses the result.
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 设置TextView文本
     *
     * @param viewId 控件id
     * @param text   文本
     * @return 当前ViewHolder
     */
    public CommonViewHolder setText2(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * 设置ImageView的资源
     *
     * @param viewId     控件id
     * @param resourceId 图片资源id
     * @return 当前ViewHolder
     */
    public CommonViewHolder setImageResource2(int viewId, int resourceId) {
        ((ImageView) getView(viewId)).setImageResource(resourceId);
        return this;
    }

    /**
     * 设置ImageView的bitmap
     *
     * @param viewId 控件id
     * @param bp     bitmap对象
     * @return 当前ViewHolder
     */
    public CommonViewHolder setImageBitmap2(int viewId, Bitmap bp) {
        ((ImageView) getView(viewId)).setImageBitmap(bp);
        return this;
    }

    /**
     * 设置ImageView的drawable
     *
     * @param viewId   控件id
     * @param drawable drawable
     * @return 当前ViewHolder
     */
    public CommonViewHolder setImageDrawable2(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置背景颜色
     *
     * @param viewId 控件id
     * @param color  颜色 such as：0xff00ff00
     * @return 当前ViewHolder
     */
    public CommonViewHolder setBackgroundColor2(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * 设置背景图片
     *
     * @param viewId     控件id
     * @param resourceId 图片资源id
     * @return 当前ViewHolder
     */
    public CommonViewHolder setBackgroundResource2(int viewId, int resourceId) {
        getView(viewId).setBackgroundResource(resourceId);
        return this;
    }

    /**
     * 设置文本颜色
     *
     * @param viewId 控件id
     * @param color  颜色 such as：0xff00ff00
     * @return 当前ViewHolder
     */
    public CommonViewHolder setTextColor2(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    /**
     * 设置文本颜色
     *
     * @param viewId     控件id
     * @param colorResId 颜色id
     * @return 当前ViewHolder
     */
    public CommonViewHolder setTextColorRes(int viewId, int colorResId) {
        ((TextView) getView(viewId)).setTextColor(context.getResources().getColor(colorResId));
        return this;
    }

    /**
     * 设置透明度
     *
     * @param viewId 控件id
     * @param value  透明度
     * @return 当前ViewHolder
     */
    @SuppressLint("NewApi")
    public CommonViewHolder setAlpha2(int viewId, float value) {
        // API 11 is Android 3.0, the first level with View.setAlpha.
        if (Build.VERSION.SDK_INT >= 11) {
            // android3.0之后可以直接使用getView(viewId).setAlpha即可
            getView(viewId).setAlpha(value);
        } else {
            // 3.0之前则为透明度设置一个动画，并且将时间设置为0即可
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            // A zero-length animation from value to value, with fillAfter, keeps that alpha after
            // it ends. This gives the same effect as setAlpha on older platforms.
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }
        return this;
    }

    /**
     * 设置是否可见
     *
     * @param viewId  控件id
     * @param visible 可见 true；不可见 false
     * @return 当前ViewHolder
     */
    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hiding uses GONE, not INVISIBLE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 为TextView添加链接
     *
     * @param viewId 控件id
     * @return 当前ViewHolder
     */
    public CommonViewHolder linkify(int viewId) {
        TextView view = getView(viewId);
        // Only text already set is scanned for links, so call this after setText.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * 为TextView设置字体样式
     *
     * @param typeface 字体样式
     * @param viewIds  多个控件ids
     * @return 当前ViewHolder
     */
    public CommonViewHolder setTypeface(Typeface typeface, int... viewIds) {
        // An empty viewIds list changes nothing.
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            // OR keeps the existing paint flags and adds subpixel text positioning.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * 设置进度
     *
     * @param viewId   控件id
     * @param progress 进度值
     * @return 当前ViewHolder
     */
    public CommonViewHolder setProgress2(int viewId, int progress) {
        ((ProgressBar) getView(viewId)).setProgress(progress);
        return this;
    }

    /**
     * 设置进度信息
     *
     * @param viewId   控件id
     * @param progress 进度值
     * @param max      最大值
     * @return 当前ViewHolder
     */
    public CommonViewHolder setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. For
        // example, with old max 100, new max 200 and progress 150, setting progress first would
        // leave it at 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /**
     * 设置最大值
     *
     * @param viewId 控件id
     * @param max    最大值
     * @return 当前ViewHolder
     */
    public CommonViewHolder setMax2(int viewId, int max) {
        ((ProgressBar) getView(viewId)).setMax(max);
        return this;
    }

    /**
     * 设置进度
     *
     * @param viewId 控件id
     * @param rating 进度值
     * @return 当前ViewHolder
     */
    public CommonViewHolder setRating2(int viewId, float rating) {
        ((RatingBar) getView(viewId)).setRating(rating);
        return this;
    }

    /**
     * 设置进度信息
     *
     * @param viewId 控件id
     * @param rating 进度值
     * @param max    最大值
     * @return 当前ViewHolder
     */
    public CommonViewHolder setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        // Same order as setProgressAndMax, so the rating is not clamped to the previous maximum.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /**
     * 给控件设置tag
     *
     * @param viewId 控件id
     * @param tag    tag值
     * @return 当前ViewHolder
     */
    public CommonViewHolder setTag2(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * 给控件设置tag
     *
     * @param viewId 控件id
     * @param key    tag值key
     * @param tag    tag值
     * @return 当前ViewHolder
     */
    public CommonViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = getView(viewId);
        // The key must be an application resource id. View.setTag(int, Object) throws
        // IllegalArgumentException for other keys.
        view.setTag(key, tag);
        return this;
    }

    /**
     * 设置是否被选中
     *
     * @param viewId  控件id
     * @param checked true选中 false不选中
     * @return 当前ViewHolder
     */
    public CommonViewHolder setChecked2(int viewId, boolean checked) {
        // Works for any Checkable view, such as CheckBox or Switch. A view that is not Checkable
        // throws ClassCastException.
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * 设置项点击事件
     *
     * @param viewId   控件id
     * @param listener 点击事件监听
     * @return 当前ViewHolder
     */
    public CommonViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置项触摸事件
     *
     * @param viewId   控件id
     * @param listener 触摸事件监听
     * @return 当前ViewHolder
     */
    public CommonViewHolder setOnTouchListener2(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    /**
     * 设置项长按事件
     *
     * @param viewId   控件id
     * @param listener 长按事件监听
     * @return 当前ViewHolder
     */
    public CommonViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
}
