package com.youth.banner.listener;

/** Stand-in for youth Banner's click listener: the clicked image's position in the list. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
