/*
 * TextView whose startFor0 marks it as selected, which lets a marquee scroll without focus; the
 * text still has to be single-line with MARQUEE ellipsize set elsewhere.
 */
package com.lanveria.jsontoview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose marquee runs without focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the marquee: a TextView scrolls only while it is focused or selected.
     */
    public void startFor0() {
        setSelected(true);
    }
}
