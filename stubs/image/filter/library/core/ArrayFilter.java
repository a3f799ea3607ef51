// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

/** A filter whose pixels depend on their neighbours. */
public abstract class ArrayFilter implements ImageFilter {

    /** Returns a box-blurred copy of the pixels; the source is left alone. */
    protected static int[] blur(int[] pixels, int width, int height, int radius) {
        int[] out = pixels.clone();
        if (radius < 1) {
            return out;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        int p = pixel(pixels, width, height, x + dx, y + dy);
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                out[y * width + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }

    /** The luminance of a pixel, 0..255. */
    protected static int lum(int p) {
        return (((p >> 16) & 0xff) * 77 + ((p >> 8) & 0xff) * 151 + (p & 0xff) * 28) >> 8;
    }

    /** Each colour channel of p moved the fraction w toward q; p's alpha is kept. */
    protected static int mix(int p, int q, float w) {
        int out = p & 0xff000000;
        for (int s = 0; s <= 16; s += 8) {
            int a = (p >> s) & 0xff, b = (q >> s) & 0xff;
            out |= Math.round(a + (b - a) * w) << s;
        }
        return out;
    }

    /** The pixel at (x, y), with coordinates clamped to the edges. */
    protected static int pixel(int[] pixels, int width, int height, int x, int y) {
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        return pixels[y * width + x];
    }
}
