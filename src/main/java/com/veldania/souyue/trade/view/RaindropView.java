/*
 * Animates COUNT copies of one bitmap falling and wrapping from the bottom back to the top.
 * LoadSnowImage must supply the bitmap, and SetView must supply the size and random start
 * positions, before anything is drawn. Each onDraw moves every drop and schedules the next frame.
 */
package com.veldania.souyue.trade.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.veldania.zgyzd.R;

import java.util.Random;

/**
 * 下雨（flag 1）或下雪（flag 2）：显示时雨滴或雪花不断落下
 */
public class RaindropView extends View {

    private static final int COUNT = 30;
    /**
     * 2 selects the slow fall speed; any other value uses the fast one.
     */
    public int flag = 1;
    private Bitmap drop;
    private int viewHeight, viewWidth;
    private final float[] x = new float[COUNT], y = new float[COUNT];

    public RaindropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void LoadSnowImage() {
        drop = BitmapFactory.decodeResource(getResources(), R.drawable.trade_card_raindrop_3qi);
    }

    public void SetView(int height, int width) {
        viewHeight = height;
        viewWidth = width;
        Random random = new Random();
        for (int i = 0; i < COUNT; i++) {
            // nextInt needs a positive bound, so width and height must both be above 0.
            x[i] = random.nextInt(width);
            y[i] = random.nextInt(height);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes from SetView rather than the parent's specs, so the view is 0×0 until then.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drop == null || viewHeight == 0) {
            return;
        }
        float speed = flag == 2 ? 3 : 15;
        for (int i = 0; i < COUNT; i++) {
            canvas.drawBitmap(drop, x[i], y[i], null);
            // Wraps with modulo: with height 600, y 590 and speed 15, the drop moves to 5.
            y[i] = (y[i] + speed) % viewHeight;
        }
        // Gives about 25 frames per second for as long as the view keeps drawing.
        postInvalidateDelayed(40);
    }
}
