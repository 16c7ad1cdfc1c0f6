/*
 * Maps animation time to a damped cosine around 1, giving a bouncing overshoot.
 */
package org.allalix.b4world.flowerpictures.utils;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Time 0 gives 0; larger mAmplitude slows the decay, and mFrequency sets how fast it
        // oscillates.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
