package com.evtaro.znqsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.render.IRenderView;

/**
 * Editing layer over a picture or a video. Once setVideoSize has given the picture's pixel size,
 * the view measures itself to the largest rectangle of that aspect ratio that fits the space it is
 * offered, so its children cover exactly the shown picture. The parent centres it (layout_gravity
 * center; VideoView.setOtherView adds it that way).
 */
public class ImageEditPlanView extends FrameLayout implements IRenderView {

    private int videoWidth;
    private int videoHeight;

    public ImageEditPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Runs onMeasure again with the new aspect ratio.
        requestLayout();
    }

    @Override
    public View getView() {
        // The player adds this view itself as its render view.
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a size (or without a bounded space) it measures as a plain FrameLayout.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Fit inside: for example a 1920x1080 video in 1080x1500 is shown 1080x607.
        if ((long) width * videoHeight > (long) height * videoWidth) {
            // The space is wider than the picture, so the height is kept and the width shrinks.
            width = (int) ((long) height * videoWidth / videoHeight);
        } else {
            // Otherwise the width is kept: 1080 * 1080 / 1920 = 607 by integer division.
            height = (int) ((long) width * videoHeight / videoWidth);
        }
        // EXACTLY specs make the children measure against the fitted rectangle, not the space
        // offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
