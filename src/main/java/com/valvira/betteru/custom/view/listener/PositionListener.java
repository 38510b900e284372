/*
 * Callback interface that receives an int position when a position changes.
 */
package com.valvira.betteru.custom.view.listener;

/**
 *
 * 位置变化的回调接口
 *
 */


public interface PositionListener {
    public void onPositionChanged(int position);
}
