/*
 * Stand-in for the PhotoView library, which the registry here does not serve: an ImageView that
 * hands zoom, taps and scale type on to the served io.getstream PhotoViewAttacher.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import io.getstream.photoview.PhotoViewAttacher;

public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
        // the attacher draws through the image matrix
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener::onPhotoTap);
    }

    @Override
    public ScaleType getScaleType() {
        return attacher.getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        attacher.setScaleType(scaleType);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }
}
