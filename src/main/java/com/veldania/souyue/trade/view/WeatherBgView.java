/*
 * Draws a filled circle of fixed 64 dp size whose color is picked from COLORS by weather code.
 */
package com.veldania.souyue.trade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 天气图标：按天气代码（0 晴 1 多云 2 阴 3 雾霾 4 夜间 5 雪 6 雨 7 沙）画一个圆
 */
public class WeatherBgView extends View {

    private static final int[] COLORS = { 0xFFFFD54F, 0xFFE0E0E0, 0xFF90A4AE, 0xFFBCAAA4, 0xFFFFF9C4, 0xFFFFFFFF,
            0xFF81D4FA, 0xFFFFCC80 };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public WeatherBgView(Context context, int code) {
        super(context);
        // code indexes COLORS directly, so it must be 0–7; any other value throws
        // ArrayIndexOutOfBoundsException.
        paint.setColor(COLORS[code]);
        size = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always takes the fixed square.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
    }
}
