/*
 * Holds the id of the one checked RadioButton in mCheckedId. Every view added anywhere below the
 * group goes through attach, via hierarchy listeners set on the group and on each nested
 * ViewGroup; attach gives each RadioButton the shared CheckedStateTracker. Any check, whether by
 * tap, by check(id) or by adding a checked button, walks the whole tree with setCheckedStates to
 * uncheck all others, with mProtectFromCheckedChange set so the resulting button callbacks are
 * ignored. setCheckedId then stores the id and notifies the listener once. Nested layouts lose any
 * OnHierarchyChangeListener of their own.
 */
package com.CalleDex.mycustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group like android.widget.RadioGroup, but its RadioButtons may sit at any depth inside
 * nested layouts (rows with a label and an icon). Buttons added later, also inside rows added
 * with addView, join the group. One button at most is checked; check(id) and a tap on a button
 * both report the new id to the OnCheckedChangeListener.
 */
public class RadioGroupPlus extends LinearLayout {

    /**
     * NO_ID (-1) means nothing is checked.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * True while the group changes button states itself. CheckedStateTracker then returns early,
     * which prevents recursion and duplicate notifications.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CheckedStateTracker();
    private final OnHierarchyChangeListener mHierarchyListener = new HierarchyTracker();

    public RadioGroupPlus(Context context) {
        super(context);
        setOrientation(VERTICAL);
        super.setOnHierarchyChangeListener(mHierarchyListener);
    }

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // vertical unless the layout says otherwise, as with RadioGroup
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
        super.setOnHierarchyChangeListener(mHierarchyListener);
    }

    /**
     * Checks the RadioButton with this id and unchecks every other one; -1 clears the selection.
     */
    public void check(int id) {
        // the same id again changes nothing, unless its button was replaced meanwhile
        if (id != View.NO_ID && id == mCheckedId) {
            // When the id matches but its button is missing or unchecked (for example, replaced by
            // a new unchecked view with the same id), the states are set again.
            RadioButton current = findRadioButton(this, id);
            if (current != null && current.isChecked()) {
                return;
            }
        }
        // Each setChecked in the walk fires CheckedStateTracker, which the flag silences.
        mProtectFromCheckedChange = true;
        setCheckedStates(this, id);
        mProtectFromCheckedChange = false;
        // The listener is called even when the id is unchanged; clearCheck with nothing checked
        // still reports -1.
        setCheckedId(id);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    /**
     * With buttons 3, 5 and 7, check(5) leaves only 5 checked. NO_ID unchecks every button, and
     * buttons without an id can never match a real id.
     */
    private void setCheckedStates(View view, int id) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(id != View.NO_ID && view.getId() == id);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setCheckedStates(group.getChildAt(i), id);
            }
        }
    }

    /**
     * The search is depth-first in child order, so when ids repeat, the first button found wins.
     */
    private RadioButton findRadioButton(View view, int id) {
        if (view instanceof RadioButton) {
            return view.getId() == id ? (RadioButton) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton found = findRadioButton(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Hooks a newly added view into the group: its RadioButtons report their changes here, and
     * nested layouts report views added to them later.
     */
    private void attach(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // This replaces any listener the button already had, so the button reports only to
            // this group.
            button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            if (button.isChecked()) {
                // a button added in the checked state becomes the checked one
                mProtectFromCheckedChange = true;
                // All buttons are unchecked first, including this one, which is why it is checked
                // again right after. If 3 was checked and a checked 7 is added, 3 ends unchecked
                // and the listener gets 7.
                setCheckedStates(this, View.NO_ID);
                button.setChecked(true);
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Views added to this nested layout later will be attached too; the loop covers the
            // children it already holds.
            group.setOnHierarchyChangeListener(mHierarchyListener);
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupPlus group, int checkedId);
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // changes made by this group itself are not reported twice
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            // A tap on button 5 unchecks every other button under the flag, then reports 5.
            setCheckedStates(RadioGroupPlus.this, buttonView.getId());
            mProtectFromCheckedChange = false;
            setCheckedId(buttonView.getId());
        }
    }

    private class HierarchyTracker implements OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            attach(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // A removed button stops reporting to the group. mCheckedId keeps its id if it was the
            // checked one.
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }
        }
    }
}
