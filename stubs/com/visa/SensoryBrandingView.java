// Stand-in for the Visa Sensory Branding SDK (a vendor AAR no registry serves): a plain view that
// plays a short animation (a bar sweeping across, then a checkmark) on its backdrop and calls back
// when it ends. Sound and haptics are only recorded.
package com.visa;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SensoryBrandingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CheckmarkMode checkmarkMode = CheckmarkMode.CHECKMARK;
    private boolean soundEnabled;
    private int backdropColor = Color.WHITE;
    private float progress;

    public SensoryBrandingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckmarkMode(CheckmarkMode mode) {
        checkmarkMode = mode;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public void setBackdropColor(int color) {
        backdropColor = color;
        invalidate();
    }

    /** Plays the animation once, then runs onEnd on the main thread. */
    public void animate(Runnable onEnd) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1200);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnd.run();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backdropColor);
        float w = getWidth(), h = getHeight();
        paint.setColor(Color.rgb(0x1A, 0x1F, 0x71));
        paint.setStrokeWidth(h / 12);
        canvas.drawRect(0, h * 0.45f, w * Math.min(1f, progress * 2), h * 0.55f, paint);
        if (progress > 0.5f && checkmarkMode == CheckmarkMode.CHECKMARK) {
            canvas.drawColor(backdropColor);
            canvas.drawLine(w * 0.3f, h * 0.5f, w * 0.45f, h * 0.65f, paint);
            canvas.drawLine(w * 0.45f, h * 0.65f, w * 0.7f, h * 0.35f, paint);
        }
    }
}
