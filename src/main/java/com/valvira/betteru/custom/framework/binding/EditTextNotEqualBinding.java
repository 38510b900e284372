/*
 * Makes a text view one condition of a ConditionGroup that holds while its text is non-empty and
 * differs from expectedText, notifying the group only when an edit flips that result.
 */
package com.valvira.betteru.custom.framework.binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 编辑框内容当前没有与给定值相同
 */
public class EditTextNotEqualBinding extends ConditionTarget<TextView> implements TextWatcher {
    private String expectedText;
    private boolean wasValid;

    public EditTextNotEqualBinding(TextView target, String expectedText) {
        super(target);
        target.addTextChangedListener(this);
        this.expectedText = expectedText;
    }

    @Override
    public boolean isSatisfied(TextView target) {
        return this.target.getText().length() != 0 && !expectedText.equals(this.target.getText().toString());
    }

    @Override
    protected void detach() {
        super.detach();
        target.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saves validity before the edit, computed the same way as isSatisfied, so onTextChanged
        // can detect a flip.
        wasValid = (s.length() != 0 && !expectedText.equals(s.toString()));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With expectedText "abc", editing "ab" to "abc" turns valid into invalid and notifies;
        // "abcd" to "abce" stays valid and does not.
        if (((s.length() == 0 || expectedText.equals(s.toString())) && wasValid)
                || (s.length() != 0 && !expectedText.equals(s.toString())) && !wasValid) {
            notifySubject();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
