/*
 * Makes a CheckBox one condition of a ConditionGroup, held while checked; each check change is
 * reported to the group.
 */
package com.valvira.betteru.custom.framework.binding;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CheckBoxBinding extends ConditionTarget<CheckBox> implements CompoundButton.OnCheckedChangeListener {
    public CheckBoxBinding(CheckBox target) {
        super(target);
        target.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean isSatisfied(CheckBox target) {
        return target.isChecked();
    }

    @Override
    protected void detach() {
        super.detach();
        // Removing the listener matters because detach has already cleared the group, and a later
        // check change would otherwise call notifySubject with no group.
        target.setOnCheckedChangeListener(null);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        notifySubject();
    }
}
