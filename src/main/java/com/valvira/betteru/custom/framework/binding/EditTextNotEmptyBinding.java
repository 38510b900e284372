/*
 * Makes a text view one condition of a ConditionGroup that holds while its text is non-empty,
 * reporting only edits that cross between empty and non-empty.
 */
package com.valvira.betteru.custom.framework.binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * TextView 控件不能为空
 */
public class EditTextNotEmptyBinding extends ConditionTarget<TextView> implements TextWatcher {

    private boolean wasEmpty;

    public EditTextNotEmptyBinding(TextView target) {
        super(target);
        target.addTextChangedListener(this);
    }

    @Override
    public boolean isSatisfied(TextView target) {
        return this.target.getText().length() != 0;
    }

    @Override
    protected void detach() {
        super.detach();
        target.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records emptiness before the edit so onTextChanged can tell a crossing from an ordinary
        // edit.
        wasEmpty = s.length() == 0;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing a first character or deleting the last one notifies; other edits don't.
        if ((s.length() != 0 && wasEmpty) || (s.length() == 0 && !wasEmpty)) {
            notifySubject();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
