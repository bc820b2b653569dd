/*
 * Stand-in for the image slider library's TextSliderView (see SliderLayout): the picture fills the
 * slide and the caption sits over its bottom edge, white on a dark band.
 */
package com.umobile.imagesliderlibrary.SliderTypes;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout slide = new FrameLayout(context);
        ImageView image = new ImageView(context);
        TextView caption = new TextView(context);
        caption.setTextColor(0xFFFFFFFF);
        caption.setBackgroundColor(0x99000000);
        caption.setPadding(16, 8, 16, 8);
        slide.addView(image, new FrameLayout.LayoutParams(-1, -1));
        slide.addView(caption, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        bind(image, caption);
        return slide;
    }
}
