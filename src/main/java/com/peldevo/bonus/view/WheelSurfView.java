/*
 * Draws a prize wheel from a Builder and animates spins toward a chosen sector. setConfig must
 * come first: without it, or with zero sectors, onDraw and startRotate do nothing. startRotate
 * computes a clockwise end angle, and a ValueAnimator writes each frame's angle into mAngle, which
 * onDraw applies as a canvas rotation about the centre. At the end the listener gets the position
 * and that sector's description. The pointer is drawn outside the rotation, so it stays fixed.
 */
package com.peldevo.bonus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Lucky wheel of mTypeNum sectors with a fixed pointer at the top. Sector i is centred i * 360 / n
 * degrees clockwise from the pointer, so at rest sector 0 sits under it.
 */
public class WheelSurfView extends View {

    private Builder mConfig;
    /**
     * Current clockwise rotation in degrees. onDraw applies it, and startRotate uses it as the
     * next spin's starting point.
     */
    private float mAngle;
    /**
     * Kept so that a startRotate call made while a spin is running is ignored.
     */
    private ValueAnimator mAnimator;
    private RotateListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelSurfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setConfig(Builder builder) {
        this.mConfig = builder;
        mTextPaint.setColor(builder.mTextColor);
        mTextPaint.setTextSize(builder.mTextSize);
        invalidate();
    }

    public void setRotateListener(RotateListener listener) {
        this.mListener = listener;
    }

    /** Returns a copy of the icons, icon i turned by i * 360 / size to face out of its sector. */
    public static List<Bitmap> rotateBitmaps(List<Bitmap> source) {
        List<Bitmap> result = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            Bitmap src = source.get(i);
            Matrix matrix = new Matrix();
            // With 4 icons, icon 2 is turned 180 degrees, matching sector 2, whose centre is at
            // 180 degrees on the wheel.
            matrix.postRotate(i * 360f / source.size());
            result.add(Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true));
        }
        return result;
    }

    /**
     * Spins at least mMinTimes turns clockwise and stops with the pointer on the centre of sector
     * (n + 1 - position) % n: position 1 is sector 0 and position n + 1 - k is sector k.
     */
    public void startRotate(final int position) {
        if (mConfig == null || mConfig.mTypeNum <= 0 || (mAnimator != null && mAnimator.isRunning())) {
            return;
        }
        final int n = mConfig.mTypeNum;
        // The double modulo keeps the sector in 0..n-1 for any position. With n = 8, position 3
        // gives 6, position 0 gives 1, and position 12 gives (-3 % 8 + 8) % 8 = 5.
        final int sector = ((n + 1 - position) % n + n) % n;
        // Rotating the wheel by -sector * 360 / n (mod 360) brings the sector's centre to the top.
        float target = (360f - sector * 360f / n) % 360f;
        float start = mAngle % 360f;
        // delta is the extra clockwise turn, from 0 up to just under 360, from the current angle
        // to the target.
        float delta = ((target - start) % 360f + 360f) % 360f;
        // Trace: n = 8 and position 3 give sector 6 and target 90. From mAngle 30 with 5 minimum
        // turns, delta is 60 and end is 30 + 1800 + 60 = 1890, which is 90 modulo 360. A negative
        // mMinTimes counts as 0.
        float end = start + Math.max(mConfig.mMinTimes, 0) * 360f + delta;

        if (mListener != null) mListener.rotateBefore(null);
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setDuration(3500);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Values run from start to end with deceleration over 3.5 s. Each one redraws the
                // wheel and is passed to the listener.
                mAngle = (Float) animation.getAnimatedValue();
                invalidate();
                if (mListener != null) mListener.rotating(animation);
            }
        });
        final float endAngle = end;
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAngle = endAngle % 360f;
                invalidate();
                if (mListener != null) {
                    // The description is looked up by the computed sector, not by position, and is
                    // null when the array is missing or too short.
                    String des = mConfig.mDeses != null && sector < mConfig.mDeses.length ? mConfig.mDeses[sector] : null;
                    mListener.rotateEnd(position, des);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mConfig == null || mConfig.mTypeNum <= 0) return;
        int n = mConfig.mTypeNum;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The wheel and pointer fit the smaller side: a 400 x 400 view gives a pointer of 20 and a
        // radius of 180.
        float size = Math.min(getWidth(), getHeight());
        float pointer = size / 20f;
        float radius = size / 2f - pointer;
        if (radius <= 0) return;
        float sweep = 360f / n;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.save();
        canvas.rotate(mAngle, cx, cy);
        for (int i = 0; i < n; i++) {
            // Canvas angle 0 is at 3 o'clock, so the top is -90; sector i is centred at i * sweep.
            float startAngle = -90f + i * sweep - sweep / 2f;
            mPaint.setStyle(Paint.Style.FILL);
            // Missing, short or null colour entries fall back to light grey and white, alternating
            // by index.
            mPaint.setColor(mConfig.mColors != null && i < mConfig.mColors.length && mConfig.mColors[i] != null
                    ? mConfig.mColors[i] : (i % 2 == 0 ? Color.LTGRAY : Color.WHITE));
            canvas.drawArc(mOval, startAngle, sweep, true, mPaint);

            if (mConfig.mDeses != null && i < mConfig.mDeses.length && mConfig.mDeses[i] != null) {
                // Text runs along an arc 1.2 text sizes inside the rim, and hOffset centres it on
                // the arc length. Radius 180 and size 30 give textRadius 144 and an arc of about
                // 113 px over 45 degrees, so 60 px of text starts about 26.5 px in.
                float textRadius = radius - mTextPaint.getTextSize() * 1.2f;
                mPath.reset();
                mRect.set(cx - textRadius, cy - textRadius, cx + textRadius, cy + textRadius);
                mPath.addArc(mRect, startAngle, sweep);
                float arc = (float) (Math.PI * textRadius * sweep / 180f);
                float hOffset = (arc - mTextPaint.measureText(mConfig.mDeses[i])) / 2f;
                canvas.drawTextOnPath(mConfig.mDeses[i], mPath, hOffset, 0, mTextPaint);
            }

            if (mConfig.mIcons != null && i < mConfig.mIcons.size() && mConfig.mIcons.get(i) != null) {
                Bitmap icon = mConfig.mIcons.get(i);
                double rad = Math.toRadians(startAngle + sweep / 2f);
                float ix = cx + (float) (radius * 0.55f * Math.cos(rad));
                float iy = cy + (float) (radius * 0.55f * Math.sin(rad));
                float half = radius / 8f;
                // Scaled so the longer side equals radius / 4: with radius 180, a 90 x 60 icon
                // gets scale 0.5 and is drawn at 45 x 30, centred 55% of the way out along the
                // sector's centre line.
                float scale = half * 2 / Math.max(icon.getWidth(), icon.getHeight());
                float hw = icon.getWidth() * scale / 2, hh = icon.getHeight() * scale / 2;
                mRect.set(ix - hw, iy - hh, ix + hw, iy + hh);
                canvas.drawBitmap(icon, null, mRect, mPaint);
            }
        }
        canvas.restore();

        // Pointer: a small triangle at the top whose tip points into the wheel.
        float top = cy - radius - pointer;
        mPath.reset();
        mPath.moveTo(cx - pointer, top);
        mPath.lineTo(cx + pointer, top);
        mPath.lineTo(cx, top + pointer * 2.5f);
        mPath.close();
        mPaint.setColor(Color.RED);
        canvas.drawPath(mPath, mPaint);
    }

    public static class Builder {
        private Integer[] mColors;
        private String[] mDeses;
        private List<Bitmap> mIcons;
        private int mType;
        private int mTypeNum;
        private int mMinTimes;
        private int mTextColor = Color.BLACK;
        private int mTextSize = 30;

        public Builder setmColors(Integer[] mColors) {
            this.mColors = mColors;
            return this;
        }

        public Builder setmDeses(String[] mDeses) {
            this.mDeses = mDeses;
            return this;
        }

        public Builder setmIcons(List<Bitmap> mIcons) {
            this.mIcons = mIcons;
            return this;
        }

        public Builder setmType(int mType) {
            this.mType = mType;
            return this;
        }

        public Builder setmTypeNum(int mTypeNum) {
            this.mTypeNum = mTypeNum;
            return this;
        }

        public Builder setmMinTimes(int mMinTimes) {
            this.mMinTimes = mMinTimes;
            return this;
        }

        public Builder setmTextColor(int mTextColor) {
            this.mTextColor = mTextColor;
            return this;
        }

        public Builder setmTextSize(int mTextSize) {
            this.mTextSize = mTextSize;
            return this;
        }

        /**
         * Returns the same instance. setConfig keeps a reference, so later setter calls change
         * what onDraw and startRotate read, apart from text colour and size, which are copied into
         * the paint.
         */
        public Builder build() {
            return this;
        }
    }
}
