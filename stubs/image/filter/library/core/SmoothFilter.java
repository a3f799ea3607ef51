// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

/** Smoothing: each pixel moves toward the mean of its neighbours, by radius (0..1 a share, more a blur radius). */
public class SmoothFilter extends ArrayFilter {
    private float radius = 1;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] blurred = blur(pixels, width, height, Math.max(1, Math.round(radius)));
        float w = Math.min(1f, radius);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = mix(pixels[i], blurred[i], w);
        }
        return pixels;
    }
}
