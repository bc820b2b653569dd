/*
 * Stand-in for the image slider library's BaseSliderView (see SliderLayout): one slide, a picture
 * and a caption, with the members the home screen calls.
 */
package com.umobile.imagesliderlibrary.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseSliderView {

    public enum ScaleType { Fit }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    private final Bundle bundle = new Bundle();
    private String description;
    private int imageRes;
    private OnSliderClickListener listener;
    private TextView descriptionView;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    // Fit, the only scale type here, stretches the picture over the whole slide.
    public BaseSliderView setScaleType(ScaleType scaleType) {
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public abstract View getView();

    // Fills a slide's picture and caption views and reports a tap on the picture.
    protected void bind(ImageView image, TextView caption) {
        image.setImageResource(imageRes);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSliderClick(this);
            }
        });
        caption.setText(description);
        descriptionView = caption;
    }
}
