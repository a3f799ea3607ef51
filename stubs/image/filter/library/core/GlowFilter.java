// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

/** Adds a blurred copy, weighted by strength, so bright areas bleed light around them. */
public class GlowFilter extends ArrayFilter {
    private float strength = 0.5f;

    public void setStrength(float strength) {
        this.strength = strength;
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] blurred = blur(pixels, width, height, 2);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], b = blurred[i];
            pixels[i] = PixelFilter.argb(p >>> 24,
                    ((p >> 16) & 0xff) + Math.round(strength * ((b >> 16) & 0xff)),
                    ((p >> 8) & 0xff) + Math.round(strength * ((b >> 8) & 0xff)),
                    (p & 0xff) + Math.round(strength * (b & 0xff)));
        }
        return pixels;
    }
}
