/*
 * Stand-in for the image slider library's DescriptionAnimation (see SliderLayout): the caption of
 * each new slide fades in.
 */
package com.umobile.imagesliderlibrary.Animations;

import android.view.View;

public class DescriptionAnimation {

    public void onShow(View description) {
        description.setAlpha(0f);
        description.animate().alpha(1f).setDuration(500);
    }
}
