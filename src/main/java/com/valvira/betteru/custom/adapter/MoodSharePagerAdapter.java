/*
 * Supplies a ViewPager with share cards for one mood, built from the itemData map under the keys
 * "img", "time", "content" and "tag". The page count is the size of imageUrls, yet every page
 * loads itemData's "img". Page 0 is a square card and page 1 a full card with the same fields; any
 * later page shows only the image. Creating page 0 stores its square layout in a field, and
 * captureSquareBitmap renders that layout. So it can only run after page 0 has been instantiated;
 * before that the field is null.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvira.betteru.R;
import com.valvira.betteru.custom.view.NiceImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MoodSharePagerAdapter extends PagerAdapter {

    private Context context;

    private List<String> imageUrls;

    private Map<String, Object> itemData;

    private OnPageClickListener pageClickListener;

    /**
     * The local of the same name in instantiateItem shadows this field, so only the this-qualified
     * assignment writes it.
     */
    FrameLayout squareLayout;

    public MoodSharePagerAdapter(Context context, ArrayList<String> imageUrls, Map<String, Object> itemData) {
        super();
        this.context = context;
        this.imageUrls = imageUrls;
        this.itemData = itemData;
    }

    public interface OnPageClickListener {
        void onPageClick(View view, int position);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    /**
     * instantiateItem returns the page's root view itself, so an identity check is enough to match
     * a view to its page object.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mood_share, container, false);
        FrameLayout allLayout = view.findViewById(com.liuxia8.xinlicourse.R.id.layout_all);
        FrameLayout squareLayout = view.findViewById(R.id.layout_square);
        NiceImageView moodImage = view.findViewById(com.liuxia8.xinlicourse.R.id.iv_mood_img);
        NiceImageView squareImage = view.findViewById(R.id.iv_mood_img_square);
        NiceImageView yuanImage = view.findViewById(R.id.iv_mood_img_yuan);
        TextView monthText = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_month);
        TextView dateText = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_day);
        TextView monthSquareText = view.findViewById(R.id.tv_month_square);
        TextView dateSquareText = view.findViewById(R.id.tv_day_square);
        TextView contentText = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_content);
        TextView tagText = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_tag);
        TextView contentSquareText = view.findViewById(R.id.tv_content_square);
        TextView tagSquareText = view.findViewById(R.id.tv_tag_square);

        // "time" must be a Date or a Number of epoch milliseconds, the types
        // DateFormat.format(Object) accepts. The month text is the English short month plus the
        // year, and the day is padded to two digits, e.g. day 5 becomes "05".
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.CHINA);
        if (position == 0) {
            allLayout.setVisibility(View.GONE);
            squareLayout.setVisibility(View.VISIBLE);
            yuanImage.setVisibility(View.GONE);
            Glide.with(context).load(itemData.get("img")).into(squareImage);
            monthSquareText.setText(monthFormat.format(itemData.get("time")));
            dateSquareText.setText(dateFormat.format(itemData.get("time")));
            // "content" and "tag" must be present, since toString on a missing value throws
            // NullPointerException.
            contentSquareText.setText(itemData.get("content").toString());
            tagSquareText.setText(itemData.get("tag").toString());
            this.squareLayout = squareLayout;
        } else if (position == 1) {
            allLayout.setVisibility(View.VISIBLE);
            squareLayout.setVisibility(View.GONE);
            yuanImage.setVisibility(View.GONE);
            Glide.with(context).load(itemData.get("img")).into(moodImage);
            monthText.setText(monthFormat.format(itemData.get("time")));
            dateText.setText(dateFormat.format(itemData.get("time")));
            contentText.setText(itemData.get("content").toString());
            tagText.setText(itemData.get("tag").toString());
        } else {
            allLayout.setVisibility(View.GONE);
            squareLayout.setVisibility(View.GONE);
            yuanImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(itemData.get("img")).into(yuanImage);
        }
        // addView throws if the view already has a parent, so any parent is detached first. A view
        // inflated with attachToRoot false normally has none.
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Turns the drawing cache on, renders the square layout into it and builds a Bitmap from it
     * with Bitmap.createBitmap, then turns the cache off again.
     */
    public Bitmap captureSquareBitmap() {
        squareLayout.setDrawingCacheEnabled(true);
        squareLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(squareLayout.getDrawingCache());
        squareLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

}
