/*
 * Draws spreading rings behind the button's text. stratRipple starts one endless animator that
 * runs from 0 to 1 every 2000 ms; each update stores the value in progress and redraws. onDraw
 * then draws RING_COUNT circles offset from each other by an equal share of the cycle. Detaching
 * from the window cancels the animator and clears it, so a later stratRipple starts a new one.
 */
package com.ixrirex.zerodistance.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Sound-wave unlock button. After stratRipple, rings keep spreading from its centre and fade out
 * at its edge, drawn under the text.
 */
public class MyButton extends Button {
    private static final int RING_COUNT = 3;
    private Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator rippleAnimator;
    private float progress;

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setStrokeWidth(4);
        ripplePaint.setColor(Color.rgb(33, 150, 243));
    }

    public void stratRipple() {
        // A second call while the animator exists does nothing, so rings are never doubled.
        if (rippleAnimator != null) {
            return;
        }
        rippleAnimator = ValueAnimator.ofFloat(0, 1);
        rippleAnimator.setDuration(2000);
        rippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnimator.setRepeatMode(ValueAnimator.RESTART);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rippleAnimator != null) {
            // Half the shorter side, so the largest ring touches the nearer edges and stays inside
            // the view.
            float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
            for (int i = 0; i < RING_COUNT; i++) {
                // Rings are evenly spaced in time; each grows from the centre and fades out.
                float fraction = (progress + (float) i / RING_COUNT) % 1f;
                // With progress 0.5 and i = 1, fraction is (0.5 + 0.333) % 1 = 0.833, giving alpha
                // 42 and a radius of 0.833 of maxRadius.
                ripplePaint.setAlpha((int) (255 * (1 - fraction)));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, ripplePaint);
            }
        }
        // Called after the rings, so the button's own background and text are painted over them.
        super.onDraw(canvas);
    }
}
