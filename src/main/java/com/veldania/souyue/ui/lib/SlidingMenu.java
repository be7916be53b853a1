/*
 * A container that places an Activity's content over a menu and slides the content aside to reveal
 * the menu. A single value, openRatio, from 0 to 1, drives everything. apply turns it into the
 * translations of content and menu, the menu's alpha and its visibility. toggle, showMenu,
 * showContent and full-screen horizontal drags set it. attachToActivity must run before the first
 * measure, because measuring and layout use the content view without a null check.
 */
package com.veldania.souyue.ui.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：Activity 的内容在上，菜单在下，内容滑开时露出菜单
 */
public class SlidingMenu extends ViewGroup {

    public static final int LEFT = 0, RIGHT = 1;
    /** 触摸模式：TOUCHMODE_FULLSCREEN 时在内容上任意处横向拖动可开关菜单 */
    public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1;

    private View content, menu;
    /**
     * The menu width is this view's width minus behindOffset.
     */
    private int mode = LEFT, touchModeAbove = TOUCHMODE_MARGIN, behindOffset, shadowWidth;
    private Drawable shadow;
    private boolean fadeEnabled, dragging;
    /**
     * scrollScale is the share of the menu's hidden offset it keeps while closed, giving a
     * parallax effect; fadeDegree is the alpha it loses when fully closed.
     */
    private float fadeDegree, scrollScale = 0.33f;
    /** 菜单打开的程度：0 关闭，1 打开 */
    private float openRatio;
    /**
     * Touch position and open ratio at ACTION_DOWN; drags are measured relative to them.
     */
    private float downX, downY, downRatio;
    private final int touchSlop;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /** @param behindOffset 菜单打开时内容露出的宽度 */
    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
        apply();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        apply();
    }

    public void setBehindScrollScale(float scrollScale) {
        this.scrollScale = scrollScale;
        apply();
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        // Index 0 puts the menu beneath the content in drawing order.
        addView(menu, 0);
        apply();
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        // Takes the Activity's root view and re-parents it inside this container, which then fills
        // the content frame.
        content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content);
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        setOpenRatio(isMenuShowing() ? 0 : 1);
    }

    public void showMenu() {
        setOpenRatio(1);
    }

    public void showContent() {
        setOpenRatio(0);
    }

    public boolean isMenuShowing() {
        // Counts more than half open as showing, so toggle closes a menu that has been dragged
        // past the midpoint.
        return openRatio > 0.5f;
    }

    private void setOpenRatio(float ratio) {
        // Clamps to 0–1, so a drag past either end stops at the limit.
        openRatio = Math.max(0, Math.min(1, ratio));
        apply();
    }

    private void apply() {
        // Width is 0 before the first layout, so earlier calls leave everything untranslated until
        // onLayout calls apply again.
        int menuWidth = getWidth() - behindOffset;
        int direction = mode == RIGHT ? -1 : 1;
        if (content != null) {
            // With width 1080, offset 200 and ratio 0.5, the content moves 440 px right in LEFT
            // mode, or left in RIGHT mode.
            content.setTranslationX(direction * menuWidth * openRatio);
        }
        if (menu != null) {
            // The menu starts shifted the opposite way by scrollScale of its width and reaches 0
            // when open; with the numbers above and scale 0.33, it sits at −290.4 px when closed.
            menu.setTranslationX(-direction * menuWidth * (1 - openRatio) * scrollScale);
            // Alpha runs from 1 − fadeDegree when closed up to 1 when open.
            menu.setAlpha(fadeEnabled ? 1 - fadeDegree * (1 - openRatio) : 1);
            // Hidden at ratio 0, so a closed menu is not drawn.
            menu.setVisibility(openRatio > 0 ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec), height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The content always fills the whole container; only the menu is narrowed by behindOffset.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        if (menu != null) {
            menu.measure(MeasureSpec.makeMeasureSpec(width - behindOffset, MeasureSpec.EXACTLY), exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        content.layout(0, 0, r - l, b - t);
        if (menu != null) {
            // In RIGHT mode the menu sits against the right edge, leaving behindOffset free at the
            // left.
            int left = mode == RIGHT ? behindOffset : 0;
            menu.layout(left, 0, left + r - l - behindOffset, b - t);
        }
        // Re-applies the translations now that getWidth is known.
        apply();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && openRatio > 0) {
            // Places the shadow just outside the content's moving edge: left of its left edge in
            // LEFT mode, right of its right edge in RIGHT mode.
            int edge = (int) content.getTranslationX() + (mode == RIGHT ? getWidth() : -shadowWidth);
            shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are intercepted only in full-screen mode.
        if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downRatio = openRatio;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop
                && dx > Math.abs(ev.getY() - downY)) {
            // Claims the gesture once it moves past the touch slop horizontally and is more
            // horizontal than vertical; the child then receives ACTION_CANCEL.
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        int direction = mode == RIGHT ? -1 : 1;
        // The ratio follows the finger from where it started: with width 1080 and offset 200,
        // starting closed and moving 440 px right gives 0.5.
        float ratio = downRatio + direction * (ev.getX() - downX) / (getWidth() - behindOffset);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // On release, snaps open when past halfway and closed otherwise.
            ratio = ratio > 0.5f ? 1 : 0;
            dragging = false;
        }
        setOpenRatio(ratio);
        return true;
    }
}
