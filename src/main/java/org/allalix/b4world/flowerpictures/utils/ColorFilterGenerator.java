/*
 * Builds colour filters that rotate hue. An angle in degrees is clamped to ±180, converted to
 * radians and turned into a rotation matrix that is concatenated onto a ColorMatrix.
 */
package org.allalix.b4world.flowerpictures.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterGenerator {

    protected static float cleanValue(float p_val, float p_limit) {
        return Math.min(p_limit, Math.max(-p_limit, p_val));
    }

    public static ColorFilter adjustHue(float value) {
        ColorMatrix cm = new ColorMatrix();

        adjustHue(cm, value);

        return new ColorMatrixColorFilter(cm);
    }
    public static void adjustHue(ColorMatrix cm, float value) {
        // Example: 270 clamps to 180 and becomes π, and 90 becomes π/2; a zero angle leaves cm
        // unchanged.
        value = cleanValue(value, 180f)/180f * (float)Math.PI;
        if (value != 0) {
            float cosVal = (float) Math.cos(value);
            float sinVal = (float) Math.sin(value);
            // Weights for red, green and blue that sum to 1; with angle 0 the matrix below reduces
            // to the identity.
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            float[] mat = new float[] {
                    lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                    0f, 0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 0f, 1f };
            // postConcat applies this rotation after whatever transform cm already holds.
            cm.postConcat(new ColorMatrix(mat));
        }
    }
}
