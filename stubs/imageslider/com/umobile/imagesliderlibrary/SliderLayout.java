/*
 * Stand-in for the image slider library's SliderLayout, which no package registry serves. It has
 * only the members the home screen calls: it shows one slide at a time, its picture with the
 * caption over it, and moves on to the next slide every setDuration ms, round and round.
 */
package com.umobile.imagesliderlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.umobile.imagesliderlibrary.Animations.DescriptionAnimation;
import com.umobile.imagesliderlibrary.SliderTypes.BaseSliderView;

import java.util.ArrayList;

public class SliderLayout extends FrameLayout {

    // This stand-in has one transition and one indicator place; the presets only name them.
    public enum Transformer { Accordion }

    public enum PresetIndicators { Center_Bottom }

    private final ArrayList<BaseSliderView> slides = new ArrayList<>();
    private DescriptionAnimation animation;
    private long duration = 4000;
    private int current = -1;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        postDelayed(next, duration);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        slides.add(slider);
        if (current < 0) {
            show(0);
        }
    }

    public void setPresetTransformer(Transformer transformer) {
    }

    public void setPresetIndicator(PresetIndicators indicator) {
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        this.animation = animation;
    }

    // Each slide stays this long; the count starts again from now.
    public void setDuration(long duration) {
        this.duration = duration;
        removeCallbacks(next);
        postDelayed(next, duration);
    }

    private void show(int position) {
        if (slides.isEmpty()) {
            return;
        }
        current = position % slides.size();
        removeAllViews();
        BaseSliderView slide = slides.get(current);
        addView(slide.getView());
        if (animation != null) {
            animation.onShow(slide.getDescriptionView());
        }
    }
}
