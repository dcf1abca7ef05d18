package com.peldevo.bonus.view;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Callbacks before, during and after a rotation animation on an image.
 */
public interface RotateListener {
    void rotateBefore(ImageView img);
    void rotating(ValueAnimator value);
    void rotateEnd(int position,String des);
}
