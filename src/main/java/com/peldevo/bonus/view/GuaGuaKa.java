/*
 * Draws a scratch-off cover into an offscreen bitmap and lets touches erase it. onSizeChanged must
 * create the cover first, because onTouchEvent declines events until the cover canvas exists. Each
 * DOWN or MOVE clears a round stroke on the bitmap, and wipe marks the cells of a 20 x 20 grid
 * that the same stroke reaches, so progress comes from the touch path rather than from pixels.
 * When the count reaches the threshold, the cover is cleared and the listener fires. resetView
 * restores the cover, the cells and the count.
 */
package com.peldevo.bonus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch layer: a grey cover that the finger wipes away. Once 60% of the view is wiped the rest
 * is cleared and the listener is told once, until resetView lays a fresh cover.
 */
public class GuaGuaKa extends View {

    // The wiped share is counted on a CELLS x CELLS grid from the touch path, not from pixels.
    private static final int CELLS = 20;
    /**
     * With 400 cells, a share of 0.6 completes the card on the 240th marked cell.
     */
    private static final float DONE_SHARE = 0.6f;
    private static final int COVER_COLOR = Color.parseColor("#9E9E9E");

    private Bitmap mCover;
    private Canvas mCoverCanvas;
    private Paint mErasePaint;
    private Paint mTextPaint;
    /**
     * Radius in pixels, 18 dp. The erase stroke is twice as wide, so the painted track and the
     * distance test in wipe have the same reach: 36 px at density 2.
     */
    private float mRadius;
    private float mLastX, mLastY;
    private final boolean[] mWiped = new boolean[CELLS * CELLS];
    /**
     * Number of true entries in mWiped. wipe skips cells that are already set, so no cell is
     * counted twice.
     */
    private int mWipedCount;
    /**
     * Once set, touches are refused and onDraw stops drawing the cover, so the listener fires once
     * per round.
     */
    private boolean mCompleted;
    private OnGuaGuaKaCompleteListener mListener;

    public GuaGuaKa(Context context) {
        this(context, null);
    }

    public GuaGuaKa(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuaGuaKa(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 18 * density;
        mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mErasePaint.setStrokeWidth(mRadius * 2);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(24 * density);
        mTextPaint.setFakeBoldText(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mCover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCoverCanvas = new Canvas(mCover);
            drawCover();
        }
    }

    private void drawCover() {
        if (mCoverCanvas == null) return;
        // SRC mode overwrites every pixel, including ones already cleared to transparent, which is
        // how resetView restores a full cover.
        mCoverCanvas.drawColor(COVER_COLOR, PorterDuff.Mode.SRC);
        // Ascent is negative, so this centres the text vertically: an ascent of -22 and a descent
        // of 6 put the baseline 8 px below h/2.
        float y = mCover.getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        mCoverCanvas.drawText("SCRATCH HERE", mCover.getWidth() / 2f, y, mTextPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mCompleted && mCover != null) {
            canvas.drawBitmap(mCover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declined events go to other views, and this also stops counting after completion.
        if (!isEnabled() || mCompleted || mCoverCanvas == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // A point drawn with a round-capped stroke erases a disc of mRadius, and wipe with
                // a zero-length segment tests the same disc.
                mCoverCanvas.drawPoint(x, y, mErasePaint);
                wipe(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mCoverCanvas.drawLine(mLastX, mLastY, x, y, mErasePaint);
                wipe(mLastX, mLastY, x, y);
                break;
            default:
                return true;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        if (mWipedCount >= DONE_SHARE * CELLS * CELLS) {
            mCompleted = true;
            // Clears whatever cover remains, so the whole card shows at once.
            mCoverCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (mListener != null) mListener.complete();
        }
        return true;
    }

    /** Marks every cell whose centre lies within the stroke radius of segment (x1,y1)-(x2,y2). */
    private void wipe(float x1, float y1, float x2, float y2) {
        float cw = getWidth() / (float) CELLS;
        float ch = getHeight() / (float) CELLS;
        float dx = x2 - x1, dy = y2 - y1;
        float len2 = dx * dx + dy * dy;
        for (int row = 0; row < CELLS; row++) {
            for (int col = 0; col < CELLS; col++) {
                int i = row * CELLS + col;
                if (mWiped[i]) continue;
                float px = (col + 0.5f) * cw, py = (row + 0.5f) * ch;
                // t is where the cell centre projects onto the segment, as a share of its length.
                // A zero-length segment, as on DOWN, uses the start point.
                float t = len2 == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / len2;
                t = Math.max(0, Math.min(1, t));
                float ex = x1 + t * dx - px, ey = y1 + t * dy - py;
                // Squared distances avoid a square root. Example: 10 px cells, centre (5,5) and
                // segment (0,0)-(100,0) give t = 0.05, nearest point (5,0) and distance 5, so with
                // radius 36 the cell is marked.
                if (ex * ex + ey * ey <= mRadius * mRadius) {
                    mWiped[i] = true;
                    mWipedCount++;
                }
            }
        }
    }

    /** Lays a fresh cover for the next card and re-arms completion. */
    public void resetView() {
        for (int i = 0; i < mWiped.length; i++) mWiped[i] = false;
        mWipedCount = 0;
        mCompleted = false;
        drawCover();
        invalidate();
    }

    public void setOnGuaGuaKaCompleteListener(OnGuaGuaKaCompleteListener listener) {
        this.mListener = listener;
    }

    public interface OnGuaGuaKaCompleteListener {
        void complete();
    }
}
