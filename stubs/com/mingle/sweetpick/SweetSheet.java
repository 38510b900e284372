package com.mingle.sweetpick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mingle.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SweetSheet: a menu sheet over the bottom of a RelativeLayout. When shown it lays
 * the effect's overlay over the page (a tap there dismisses) and the delegate's menu at the
 * bottom. A tap on a row goes to the listener; when the listener returns true the sheet closes.
 */
public class SweetSheet {
    public interface OnMenuItemClickListener {
        boolean onItemClick(int position, MenuEntity menuEntity);
    }

    private final RelativeLayout parent;
    private final List<MenuEntity> menus = new ArrayList<>();
    private Delegate delegate;
    private Effect effect;
    private OnMenuItemClickListener listener;
    private View sheet;

    public SweetSheet(RelativeLayout parent) {
        this.parent = parent;
    }

    public void setMenuList(List<MenuEntity> list) {
        menus.clear();
        menus.addAll(list);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setBackgroundEffect(Effect effect) {
        this.effect = effect;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isShow() {
        return sheet != null;
    }

    public void toggle() {
        if (isShow()) {
            dismiss();
        } else {
            show();
        }
    }

    public void dismiss() {
        if (sheet != null) {
            parent.removeView(sheet);
            sheet = null;
        }
    }

    private void show() {
        FrameLayout layer = new FrameLayout(parent.getContext());
        if (effect != null) {
            layer.setBackgroundColor(effect.overlayColor());
        }
        layer.setOnClickListener(v -> dismiss());
        View menu = delegate.createView(layer, menus, (position, entity) -> {
            if (listener != null && listener.onItemClick(position, entity)) {
                dismiss();
            }
            return true;
        });
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
        layer.addView(menu, menuParams);
        sheet = layer;
        parent.addView(layer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
