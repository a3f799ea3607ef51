// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

import java.util.Random;

/** Adds random noise of up to 25 levels to each colour channel. */
public class NoiseFilter extends PixelFilter {
    private final Random random = new Random();

    @Override
    public int filterPixel(int x, int y, int argb) {
        return argb(argb >>> 24, ((argb >> 16) & 0xff) + noise(), ((argb >> 8) & 0xff) + noise(), (argb & 0xff) + noise());
    }

    private int noise() {
        return random.nextInt(51) - 25;
    }
}
