package com.mingle.sweetpick;

import android.view.View;
import android.view.ViewGroup;

import com.mingle.entity.MenuEntity;

import java.util.List;

/** Stand-in for SweetSheet's delegate: makes the sheet's menu view. */
public abstract class Delegate {
    /** The menu view; a tap on row i calls onClick.onItemClick(i, row). */
    protected abstract View createView(ViewGroup parent, List<MenuEntity> menus, SweetSheet.OnMenuItemClickListener onClick);
}
