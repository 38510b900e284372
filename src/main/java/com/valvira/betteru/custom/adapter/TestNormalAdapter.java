/*
 * Binds each TopicBean into a test card. The card shows a thumbnail cover, title, keywords line,
 * taker count and a price block. The price block depends on payFlag: paid topics show the price
 * plus a struck-through second price, and free topics show "免费" with the struck-through price
 * hidden. Taps on the card are forwarded to the registered OnItemClickListener along with the
 * holder.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.model.domain.TopicBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TestNormalAdapter extends BaseListAdapter<TopicBean> {

    private Context context;
    private OnItemClickListener listener;

    public TestNormalAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_test_normal, parent, false);
        viewHolder = new TestViewHolder(view);
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        final TestViewHolder testHolder = (TestViewHolder) holder;
        TopicBean topicBean = getItem(position);

        // The thumbnail style is appended as a query string directly to pictureUrl, so the stored
        // URL is expected to carry no query of its own.
        testHolder.coverImage.setImageURI(topicBean.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        testHolder.titleView.setText(topicBean.titleMain);
        testHolder.subTitleView.setText(topicBean.titleSub);
        // For example, a useAmount of 120 shows "120人测过".
        testHolder.countView.setText(topicBean.useAmount + "人测过");

        // Only the exact string "1" counts as paid; null or any other flag shows the free label
        // and hides the second price.
        if ("1".equals(topicBean.payFlag)) {
            testHolder.priceView.setText("¥ " + topicBean.price);
            testHolder.slipperyPriceView.setVisibility(View.VISIBLE);
        } else {
            testHolder.priceView.setText("免费");
            testHolder.slipperyPriceView.setVisibility(View.GONE);
        }

        // The second price text is set even when hidden, so visibility alone decides whether it
        // appears.
        testHolder.slipperyPriceView.setText("¥ " + topicBean.slipperyPrice);
        // OR-ing in the strike-through bit keeps the paint's other flags. Every holder gets the
        // bit, so recycling never leaves a price without it.
        testHolder.slipperyPriceView.getPaint().setFlags(testHolder.slipperyPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //添加中划线

        testHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Listener is checked at tap time; without one the tap is only recorded by the
                // auto-track call.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (listener != null) {
                    listener.onItemClick(testHolder);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the card's views; some ids come from a different generated R class than the layout
     * and cover image.
     */
    private static class TestViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverImage;
        TextView titleView;
        TextView subTitleView;
        TextView countView;
        TextView priceView;
        TextView slipperyPriceView;
        LinearLayout itemLayout;

        public TestViewHolder(View view) {
            super(view);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            titleView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            subTitleView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_keywords);
            countView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_learn_count);
            priceView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_price);
            slipperyPriceView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_slipperyPrice);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }
}
