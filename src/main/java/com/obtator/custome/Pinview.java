/*
 * Builds a horizontal row of four single-digit EditText boxes that together hold a four-digit
 * value. A text watcher on each box moves focus to the next box once it gets a digit. When the
 * last box gets one, the watcher tells the listener with fromUser true. setValue fills the boxes
 * from code behind the settingValue flag, then tells the listener once with fromUser false.
 */
package com.obtator.custome;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of four one-digit boxes; focus moves on as each box is filled.
 */
public class Pinview extends LinearLayout {
    private final EditText[] boxes = new EditText[4];
    private PinViewEventListener listener;
    /**
     * True only while setValue writes the boxes, so the watchers neither move focus nor fire the
     * listener for those writes.
     */
    private boolean settingValue;

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Each box is 48 dp wide with a margin of one eighth of that on both sides, 6 dp at any
        // density.
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        int margin = size / 8;
        for (int i = 0; i < boxes.length; i++) {
            final int index = i;
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing a box gives an empty text and is ignored, so deleting never moves
                    // focus or fires the listener.
                    if (settingValue || s.length() == 0) {
                        return;
                    }
                    // Only a digit in the last box fires the listener, whether or not the earlier
                    // boxes are filled.
                    if (index < boxes.length - 1) {
                        boxes[index + 1].requestFocus();
                    } else if (listener != null) {
                        listener.onDataEntered(Pinview.this, true);
                    }
                }
            });
            LayoutParams params = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(box, params);
            boxes[i] = box;
        }
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    /**
     * Empty boxes add nothing, so the value can be shorter than four characters, and a gap in the
     * middle closes up.
     */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }

    /**
     * Characters past the fourth are dropped and boxes past the end of the value are cleared; the
     * listener is called even when the value is empty.
     */
    public void setValue(String value) {
        settingValue = true;
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setText(i < value.length() ? String.valueOf(value.charAt(i)) : "");
        }
        settingValue = false;
        if (listener != null) {
            listener.onDataEntered(this, false);
        }
    }
}
