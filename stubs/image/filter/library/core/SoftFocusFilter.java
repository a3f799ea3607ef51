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

    static int mix(int p, int q, float w) {
        int out = p & 0xff000000;
        for (int s = 0; s <= 16; s += 8) {
            int a = (p >> s) & 0xff, b = (q >> s) & 0xff;
            out |= Math.round(a + (b - a) * w) << s;
        }
        return out;
    }
}
