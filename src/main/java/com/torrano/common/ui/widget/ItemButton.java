/*
 * Builds a horizontal row in code: a left TextView that takes the spare width, then a right
 * TextView and a 16dp arrow, padded 14dp on a rounded white background. Only the leftText XML
 * attribute is read. The setters change the left text or colour, or show and hide the right text
 * and the arrow, at run time.
 */
package com.torrano.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrano.R;
import com.torrano.common.utility.UIUtil;

/**
 * A row: text on the left, optional text and arrow on the right.
 */
public class ItemButton extends LinearLayout {
    private final TextView left;
    private final TextView right;
    private final ImageView icon;

    public ItemButton(Context context) {
        this(context, null);
    }

    public ItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = UIUtil.dp2px(14f);
        setPadding(pad, pad, pad, pad);
        setBackgroundResource(R.drawable.shape_white_round);
        left = new TextView(context);
        // Width 0 with weight 1 gives the left text all the width the right text and icon leave,
        // which pushes them to the right edge.
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        right = new TextView(context);
        addView(right);
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.arr_list);
        addView(icon, new LayoutParams(UIUtil.dp2px(16f), UIUtil.dp2px(16f)));
        // With null attrs, as from the one-argument constructor, getString returns null and the
        // left text starts blank.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemButton);
        setLeftText(a.getString(R.styleable.ItemButton_leftText));
        // recycle hands the TypedArray back to the system; it must not be read after this.
        a.recycle();
    }

    public String getLeftText() {
        return left.getText().toString();
    }

    public void setLeftText(String text) {
        left.setText(text);
    }

    public int getLeftTextColor() {
        return left.getCurrentTextColor();
    }

    public void setLeftTextColor(int color) {
        left.setTextColor(color);
    }

    public boolean getShowRightText() {
        // Anything other than VISIBLE reads as false, including INVISIBLE set elsewhere.
        return right.getVisibility() == VISIBLE;
    }

    public void setShowRightText(boolean show) {
        // GONE takes the right text out of the layout, so the weighted left text grows into its
        // space.
        right.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Takes a boxed Boolean, so a null argument throws when it is unboxed.
     */
    public void setShowRightIcon(Boolean show) {
        icon.setVisibility(show ? VISIBLE : GONE);
    }
}
