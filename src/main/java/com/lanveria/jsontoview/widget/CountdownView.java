/*
 * Custom view that shows a countdown. start fixes an end time on the uptime clock and runs tick,
 * which formats the remaining time, redraws, and posts itself again each second until zero.
 * onMeasure sizes the view to the current text, so the view grows when days appear.
 */
package com.lanveria.jsontoview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * Draws the time left of a countdown as [days d ]HH:mm:ss and updates it every second.
 */
public class CountdownView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long endTime;
    private String text = "";

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Adding 999 rounds up, so 1500 ms left shows 2 seconds and only a fully elapsed
            // countdown shows 0; an end time in the past clamps to 0. For example, 90061 seconds
            // gives "1d 01:01:01".
            long left = Math.max(0, (endTime - SystemClock.uptimeMillis() + 999) / 1000);
            long days = left / 86400;
            String time = String.format(Locale.US, "%02d:%02d:%02d", left % 86400 / 3600, left % 3600 / 60, left % 60);
            String newText = days > 0 ? days + "d " + time : time;
            // The width depends on the text, so a change in length, such as "1d 00:00:00" to
            // "23:59:59", needs a new measure; a change that keeps the length only redraws.
            if (newText.length() != text.length()) {
                requestLayout();
            }
            text = newText;
            invalidate();
            // Posting stops at zero, so the view keeps showing 00:00:00.
            if (left > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /**
     * Starts counting down from the given number of seconds.
     */
    public void start(long time) {
        endTime = SystemClock.uptimeMillis() + time * 1000;
        // Removing a pending tick first keeps only one chain of ticks running when start is called
        // again.
        removeCallbacks(tick);
        tick.run();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text)) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative, so placing the baseline at the top padding minus the ascent puts
        // the tops of the glyphs at the padding.
        canvas.drawText(text, getPaddingLeft(), getPaddingTop() - fm.ascent, paint);
    }
}
