/*
 * Draws one dot per page in a centred row and makes it follow a pager. The constructor sets the
 * radii and spacing in density-independent units. onMeasure sizes the view from the row width and
 * the largest dot. onPageScrolled and onPageSelected store the page and the offset, and scaleOf
 * turns them into a 0 to 1 weight for each dot, which onDraw uses for both colour and radius.
 * onTouchEvent turns a finger lift into a dot index. onMeasure reads circleCount, and setting it
 * triggers neither layout nor redraw.
 */
package com.ixrirex.zerodistance.ui;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Row of dots for a MagicIndicator, one per page. The dot of the shown page is larger and in the
 * selected colour; while the pager scrolls, the two dots involved grow and shrink with it. A tap
 * on a dot is passed to the click listener with its index.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private int circleCount;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.GRAY;
    private float minRadius;
    private float maxRadius;
    private float circleSpacing;
    private int position;
    private float positionOffset;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private OnCircleClickListener circleClickListener;

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp; at density 2 they are 6 px and 10 px radius and 16 px spacing.
        minRadius = 3 * density;
        maxRadius = 5 * density;
        circleSpacing = 8 * density;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public void setNormalCircleColor(int normalCircleColor) {
        this.normalCircleColor = normalCircleColor;
        invalidate();
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        this.selectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        this.circleClickListener = circleClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (rowWidth() + getPaddingLeft() + getPaddingRight()), widthMeasureSpec),
                resolveSize((int) (2 * maxRadius + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    private float rowWidth() {
        // At density 2, three dots take 3 * 20 + 2 * 16 = 92 px; with no dots, Math.max keeps the
        // width at 0 rather than minus one spacing.
        return circleCount * 2 * maxRadius + Math.max(circleCount - 1, 0) * circleSpacing;
    }

    /**
     * The row is centred in the view.
     */
    private float circleCenterX(int index) {
        // For a 200 px view and a 92 px row, the dots centre at 54 + 10 = 64, 100 and 136 px.
        return (getWidth() - rowWidth()) / 2 + maxRadius + index * (2 * maxRadius + circleSpacing);
    }

    /**
     * 1 for the shown page, 0 for the others; in between for the two pages of a scroll.
     */
    private float scaleOf(int index) {
        if (index == position) {
            // With position 1 and offset 0.25, dot 1 gets 0.75 and dot 2 gets 0.25, so weight
            // moves from one dot to the next as the scroll goes on.
            return 1 - positionOffset;
        }
        return index == position + 1 ? positionOffset : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            float scale = scaleOf(i);
            // evaluate returns an Object; a weight of 0 gives the normal colour and minRadius, a
            // weight of 1 the selected colour and maxRadius.
            paint.setColor((Integer) argbEvaluator.evaluate(scale, normalCircleColor, selectedCircleColor));
            canvas.drawCircle(circleCenterX(i), centerY, minRadius + (maxRadius - minRadius) * scale, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, touches get the default View handling.
        if (circleClickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < circleCount; i++) {
                // Each dot's hit zone spans maxRadius plus half the spacing on each side, 18 px at
                // density 2, so neighbouring zones meet; a lift beyond both ends of the row
                // matches no dot.
                if (Math.abs(event.getX() - circleCenterX(i)) <= maxRadius + circleSpacing / 2) {
                    circleClickListener.onClick(i);
                    break;
                }
            }
        }
        // Consuming every event, including ACTION_DOWN, is what lets the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the scroll, and positionOffset is how far the pager has
        // moved towards the next page.
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // Clearing the offset puts the full weight on the selected dot at once.
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
