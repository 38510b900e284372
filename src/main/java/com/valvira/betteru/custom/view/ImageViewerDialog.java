/*
 * Shows a full-screen dialog that pages through pictures taken from either URLs or local files,
 * with a page counter, a close button and a save button. The constructor inflates the layout and
 * wires the listeners. showUrls or showFiles then copies the list, records which source is active,
 * hides the button that does not apply and writes the starting counter. show() finally builds one
 * zoomable page per item, installs the adapter and jumps to the start page. The page-change
 * listener keeps currentIndex up to date, and the save button reads it to pick which URL to save.
 */
package com.valvira.betteru.custom.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvira.betteru.R;
import com.valvira.betteru.custom.adapter.ViewPagerAdapter;
import com.valvira.betteru.custom.format.PicDownloadUtils;
import com.valvira.betteru.custom.view.listener.PositionListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.senab.photoview.PhotoView;

/**
 * 一个可查看多图（网络or本地）的Dialog
 */

public class ImageViewerDialog {


    /**
     * These are the values of sourceType. A byte field starts at 0, so TYPE_URL is also the state
     * before either show method has been called.
     */
    private static final byte TYPE_URL = 0;
    private static final byte TYPE_FILE = 1;


    private Activity activity;//活动

    private TextView countView;//统计文本
    private ImageView deleteButton, saveButton;//删除按钮、保存按钮
    private ViewPager viewPager; //主体图片区
    private Dialog dialog; //对话框

    private byte sourceType;//数据类型（网络、本地）
    private List<String> urls;//网络图片集合
    private List<File> files;//本地图片集合
    private int startPosition;//图片初始位置
    private ViewPagerAdapter adapter;//页卡适配器
    private List<View> pageViews; //子页卡


    /**
     * Index of the page on screen, set by show() and by onPageSelected; the save button uses it as
     * an index into urls.
     */
    private int currentIndex;//当前图片位置
    private PositionListener listener;
    private List<File> cachedFiles;

    /**
     * 构造方法
     *
     * @param activity 活动
     */
    public ImageViewerDialog(final Activity activity) {
        this.activity = activity;
        initViews();
    }


    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        RelativeLayout root = (RelativeLayout) activity.getLayoutInflater().inflate(
                R.layout.dialog_pic_show, null);
        ImageView closeButton = (ImageView) root.findViewById(R.id.scale_image_close);
        deleteButton = (ImageView) root.findViewById(R.id.scale_image_delete);
        saveButton = (ImageView) root.findViewById(R.id.scale_image_save);
        countView = (TextView) root.findViewById(R.id.scale_image_count);
        viewPager = (ViewPager) root.findViewById(R.id.scale_image_view_pager);
        dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        dialog.setContentView(root);
        // 关闭对话框
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dialog.dismiss();
            }
        });
        // 保存图片
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Observable.timer with no scheduler emits on RxJava's computation scheduler, so
                // onNext runs the download off the click thread; the empty onError swallows any
                // failure.
                Observable.timer(0, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        PicDownloadUtils picDownload = new PicDownloadUtils();
                        picDownload.savePicBitmap(activity, urls.get(currentIndex));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                currentIndex = arg0;
                // The counter is 1-based: selecting page index 2 of 5 shows "3/5". It uses
                // pageViews, which show() fills, so it counts the pages actually built.
                String countFormat = (arg0 + 1) + "/" + (pageViews.size());
                countView.setText(countFormat);
            }
        });
    }

    /**
     * 显示网络图片
     *
     * @param urls 图片网址List
     */
    public void showUrls(List<String> urls, int startPosition) {
        // The list is owned here and refilled with the caller's elements, so later changes to the
        // caller's list do not reach the dialog.
        if (this.urls == null) {
            this.urls = new ArrayList<>();
        } else {
            this.urls.clear();
        }
        this.urls.addAll(urls);
        sourceType = TYPE_URL;
        // Hidden in URL mode; nothing in this class sets it visible again, so it stays hidden for
        // this instance.
        deleteButton.setVisibility(View.GONE);

        if (cachedFiles == null) {
            cachedFiles = new ArrayList<>();
        } else {
            cachedFiles.clear();
        }
        this.startPosition = startPosition;
        String countFormat = (startPosition + 1) + "/" + (urls.size());
        countView.setText(countFormat);
    }

    /**
     * 显示图片文件
     *
     * @param files          图片文件List
     * @param startPosition     图片初始位置
     */
    public void showFiles(List<File> files, int startPosition) {
        if (this.files == null) {
            this.files = new LinkedList<>();
        } else {
            this.files.clear();
        }
        this.files.addAll(files);
        sourceType = TYPE_FILE;
        // Save reads from urls, which file mode does not fill, so the button is hidden; nothing
        // here makes it visible again.
        saveButton.setVisibility(View.GONE);
        this.startPosition = startPosition;
        String countFormat = (startPosition + 1) + "/" + (files.size());
        countView.setText(countFormat);
    }

    /**
     * 展示对话框
     */
    public void show() {
        // Precondition: showUrls or showFiles has run first, since the branch below iterates the
        // list that sourceType selects. Each call builds a fresh page list and adapter, discarding
        // the pages from any earlier call.
        dialog.show();
        pageViews = new ArrayList<>();
        adapter = new ViewPagerAdapter(pageViews, dialog);
        // 展示网络图集
        if (sourceType == TYPE_URL) {
            for (String url : urls) {
                FrameLayout frameLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.item_pic_show, null);
                //加载图片
                PhotoView pickImageView = (PhotoView) frameLayout.findViewById(R.id.scale_image_view);
                // Glide loads each picture asynchronously into its PhotoView, which supplies pinch
                // zoom.
                Glide.with(activity).load(url).into(pickImageView);
                pageViews.add(frameLayout);
            }
            viewPager.setAdapter(adapter);
        }

        // 展示本地的图集
        else if (sourceType == TYPE_FILE) {
            for (File file : files) {

                FrameLayout frameLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.item_pic_show, null);
                //加载图片
                PhotoView pickImageView = (PhotoView) frameLayout.findViewById(R.id.scale_image_view);
                Glide.with(activity).load(file).into(pickImageView);
                pageViews.add(frameLayout);
            }
            viewPager.setAdapter(adapter);

        }

        // Set directly so the save button targets the start page even when setCurrentItem is not
        // followed by a page-selected callback.
        currentIndex = startPosition;
        viewPager.setCurrentItem(startPosition);
    }


}
