/*
 * Analog clock view that ticks once a second. run captures the current time, passes the formatted
 * text to the attached fragment, invalidates the view and reschedules itself. onDraw turns that
 * stored time into hand angles. The loop starts when the view is attached and is removed on
 * detach, so it runs only while the view is in a window.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.veldania.souyue.trade.fragment.CardHomeFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 指针时钟，显示时每秒走动一次，并把时间交给首页的 setTime
 */
public class MyAnalogClock extends View implements Runnable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private final int size;
    private CardHomeFragment fragment;
    /**
     * Initialised here so onDraw has a time even before run first executes.
     */
    private Calendar now = Calendar.getInstance();

    public MyAnalogClock(Context context) {
        super(context);
        // 96 dp converted to pixels; onMeasure always uses this square regardless of the parent's
        // specs.
        size = (int) (96 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setObject(CardHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Calling run directly draws the clock and reports the time at once, instead of waiting
        // for the first delay.
        run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        now = Calendar.getInstance();
        if (fragment != null) {
            fragment.setTime(timeFormat.format(now.getTime()));
        }
        invalidate();
        // Delays to the next whole second: at 12:00:00.250 the next run comes 750 ms later, which
        // keeps ticks on second boundaries.
        postDelayed(this, 1000 - now.get(Calendar.MILLISECOND));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = size / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 40f);
        canvas.drawCircle(c, c, c - size / 40f, paint);
        int second = now.get(Calendar.SECOND);
        float minute = now.get(Calendar.MINUTE) + second / 60f;
        // HOUR runs 0–11, so 30 degrees per hour covers the dial; at 3:30:00, minute is 30 and
        // hour is 3.5, giving 180 and 105 degrees.
        float hour = now.get(Calendar.HOUR) + minute / 60f;
        drawHand(canvas, hour * 30, c * 0.5f, size / 20f);
        drawHand(canvas, minute * 6, c * 0.75f, size / 30f);
        drawHand(canvas, second * 6, c * 0.85f, size / 80f);
    }

    private void drawHand(Canvas canvas, float degrees, float length, float width) {
        double angle = Math.toRadians(degrees);
        float c = size / 2f;
        paint.setStrokeWidth(width);
        // The angle is clockwise from twelve o'clock; sin gives the x offset, and cos is
        // subtracted because screen y grows downward.
        canvas.drawLine(c, c, c + (float) (length * Math.sin(angle)), c - (float) (length * Math.cos(angle)), paint);
    }
}
