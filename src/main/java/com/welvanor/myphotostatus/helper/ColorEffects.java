/*
 * Each effect is either a saturation ColorMatrix or a hand-written 4×5 matrix; the private helpers
 * wrap it in a ColorMatrixColorFilter and set it on the view, so only the drawing changes, not the
 * image's pixels.
 */
package com.welvanor.myphotostatus.helper;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The editors' nineteen colour effects, each a colour filter on the given image view; effect 0
 * is the original (no filter). Each call replaces the view's previous filter.
 */
public class ColorEffects {

    /**
     * The 20 floats are four rows of five, for red, green, blue and alpha out; each row weights R,
     * G, B and A, adds its fifth value on the 0 to 255 scale, and the result is clamped to that
     * range.
     */
    private static void filter(ImageView view, float[] matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * 0 gives grey, 1 leaves colours as they are, and values above 1 strengthen them.
     */
    private static void saturation(ImageView view, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    // Scales red, green and blue and adds the same offset to each.
    private static void scale(ImageView view, float r, float g, float b, float offset) {
        // Alpha passes through unchanged. For the negative, -1 and 255 turn a red of 200 into 55.
        filter(view, new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0});
    }

    public static void applyEffect0(ImageView view) {
        view.clearColorFilter();
    }

    // Grey
    public static void applyEffect1(ImageView view) {
        saturation(view, 0f);
    }

    // Sepia
    public static void applyEffect2(ImageView view) {
        filter(view, new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0});
    }

    // Negative
    public static void applyEffect3(ImageView view) {
        scale(view, -1, -1, -1, 255);
    }

    // Vivid
    public static void applyEffect4(ImageView view) {
        saturation(view, 2f);
    }

    // Faded
    public static void applyEffect5(ImageView view) {
        saturation(view, .4f);
    }

    // Warm
    public static void applyEffect6(ImageView view) {
        scale(view, 1.2f, 1f, .8f, 0);
    }

    // Cool
    public static void applyEffect7(ImageView view) {
        scale(view, .8f, 1f, 1.2f, 0);
    }

    // Rose
    public static void applyEffect8(ImageView view) {
        scale(view, 1.3f, .85f, .95f, 0);
    }

    // Green
    public static void applyEffect9(ImageView view) {
        scale(view, .85f, 1.25f, .85f, 0);
    }

    // Polaroid
    public static void applyEffect10(ImageView view) {
        filter(view, new float[]{1.438f, -.062f, -.062f, 0, 0, -.122f, 1.378f, -.122f, 0, 0, -.016f, -.016f, 1.483f, 0, 0, 0, 0, 0, 1, 0});
    }

    // High contrast
    public static void applyEffect11(ImageView view) {
        // 1.5 times minus 64 keeps 128 at 128 but moves 200 to 236 and 50 to 11.
        scale(view, 1.5f, 1.5f, 1.5f, -64);
    }

    // Low contrast
    public static void applyEffect12(ImageView view) {
        // 0.6 times plus 51 maps 0 to 51 and 255 to 204, squeezing the range round the middle.
        scale(view, .6f, .6f, .6f, 51);
    }

    // Red and blue swapped
    public static void applyEffect13(ImageView view) {
        filter(view, new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    // Black and white, hard
    public static void applyEffect14(ImageView view) {
        float k = 1.5f;
        // The luminance weights sum to 1.5 here, so white gives 318.5 and clamps to 255, while
        // grey 128 stays 128 and 50 sinks to 11.
        filter(view, new float[]{.3f * k, .59f * k, .11f * k, 0, -64, .3f * k, .59f * k, .11f * k, 0, -64, .3f * k, .59f * k, .11f * k, 0, -64, 0, 0, 0, 1, 0});
    }

    // Vintage
    public static void applyEffect15(ImageView view) {
        filter(view, new float[]{.6f, .3f, .1f, 0, 30, .2f, .7f, .1f, 0, 20, .2f, .3f, .4f, 0, 10, 0, 0, 0, 1, 0});
    }

    // Purple
    public static void applyEffect16(ImageView view) {
        scale(view, 1.15f, .8f, 1.25f, 0);
    }

    // Night
    public static void applyEffect17(ImageView view) {
        scale(view, .55f, .65f, 1f, 0);
    }

    // Colours turned round (red to green to blue)
    public static void applyEffect18(ImageView view) {
        // Output green takes input red, blue takes green and red takes blue, so a pure red pixel
        // becomes pure green.
        filter(view, new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
    }
}
