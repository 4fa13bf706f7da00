/*
 * A spinning prize wheel. setData fills the sector names, onDraw draws every sector offset by
 * angle, and luckyStart animates angle toward a target. angle is shared between the animator and
 * drawing, and isStart marks a spin in progress so spins never overlap.
 */
package com.lanveria.jsontoview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A lucky wheel: one sector per prize of its data (a name, or an object with "name"), and a
 * pointer at the top. luckyStart turns the wheel until the chosen prize is under the pointer,
 * then tells the LuckStopListener.
 */
public class LuckyPanView extends View {

    public interface LuckStopListener {
        void stop();
    }

    private static final int[] COLORS = {Color.parseColor("#FFD54F"), Color.parseColor("#FF8A65"),
            Color.parseColor("#AED581")};
    private static final long SPIN_TIME = 4000;
    private static final int LAPS = 5;

    private String[] names = new String[0];
    /**
     * The rotation in degrees, added clockwise to every sector; it is reduced to the range 0 to
     * 360 after each spin.
     */
    private float angle = 0;
    private boolean isStart = false;
    private LuckStopListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();

    public LuckyPanView(Context context) {
        this(context, null);
    }

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(JSONArray array) {
        names = new String[array.length()];
        for (int i = 0; i < names.length; i++) {
            JSONObject item = array.optJSONObject(i);
            // Plain entries are turned into text by optString; an object without "name" gives an
            // empty label.
            names[i] = item != null ? item.optString("name") : array.optString(i);
        }
        invalidate();
    }

    public boolean isStart() {
        return isStart;
    }

    public void setOnLuckStopListener(LuckStopListener listener) {
        this.listener = listener;
    }

    /**
     * Spins forward a few laps and stops with the prize at index under the pointer.
     */
    public void luckyStart(int index) {
        // The call is ignored while the wheel spins or has no prizes, so a second call during a
        // spin neither starts another animator nor makes the listener fire twice.
        if (names.length == 0 || isStart) {
            return;
        }
        float sweep = 360f / names.length;
        // rest is the forward turn from the current angle to -index * sweep, taken modulo 360;
        // Java's % keeps the sign, hence the +360 and the second %. For example, with 4 prizes,
        // index 1 and angle 0: -90 % 360 is -90, plus 360 is 270, so the animation runs from 0 to
        // 2070, and 2070 % 360 = 270 is the same position as -90.
        float rest = ((-index * sweep - angle) % 360 + 360) % 360;
        ValueAnimator animator = ValueAnimator.ofFloat(angle, angle + LAPS * 360 + rest);
        animator.setDuration(SPIN_TIME);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reducing the angle modulo 360 leaves the wheel in the same place on screen while
                // keeping the start of the next spin small.
                angle %= 360;
                isStart = false;
                if (listener != null) {
                    listener.stop();
                }
            }
        });
        isStart = true;
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is a square of 240 dp; resolveSize lowers it to fit an at-most limit or
        // replaces it with an exact one.
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius uses 90% of the shorter half-side, leaving room for the pointer above the
        // rim.
        float radius = Math.min(cx, cy) * 0.9f;
        int count = names.length;
        if (count > 0) {
            float sweep = 360f / count;
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(radius / 7);
            for (int i = 0; i < count; i++) {
                // Sector i is centred on the pointer when angle is -i * sweep.
                float start = -90 + angle + i * sweep - sweep / 2;
                // Alternating colours; an odd last sector gets a third so neighbours differ.
                paint.setColor(COLORS[count % 2 == 1 && count > 1 && i == count - 1 ? 2 : i % 2]);
                canvas.drawArc(oval, start, sweep, true, paint);
                canvas.save();
                // Rotating by the sector's centre angle plus 90 turns the canvas so that text
                // drawn straight above the centre lands in the middle of that sector, reading
                // outward toward the rim.
                canvas.rotate(start + sweep / 2 + 90, cx, cy);
                paint.setColor(Color.parseColor("#4E342E"));
                canvas.drawText(names[i], cx, cy - radius * 0.65f, paint);
                canvas.restore();
            }
        }
        // Pointer: a red triangle at the top, pointing into the wheel.
        float p = radius / 8;
        pointer.reset();
        // The base of the triangle lies p/2 outside the rim and its tip lies p inside it.
        pointer.moveTo(cx - p / 2, cy - radius - p / 2);
        pointer.lineTo(cx + p / 2, cy - radius - p / 2);
        pointer.lineTo(cx, cy - radius + p);
        pointer.close();
        paint.setColor(Color.RED);
        canvas.drawPath(pointer, paint);
    }
}
