// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

/** Soft focus: blends a blurred copy over the image, amount in percent (100 and over: all blur). */
public class SoftFocusFilter extends ArrayFilter {
    private float amount = 50;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] blurred = blur(pixels, width, height, 3);
        float w = Math.max(0f, Math.min(1f, amount / 100f));
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = mix(pixels[i], blurred[i], w);
        }
        return pixels;
    }
}
