// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

/** Unsharp mask: adds amount times the difference to a blur of the given radius. */
public class SharpenFilter extends ArrayFilter {
    private boolean useLuminance, clamp = true;
    private float amount = 0.5f, radius = 2;

    public void setUseLuminance(boolean useLuminance) {
        this.useLuminance = useLuminance;
    }

    public void setClamp(boolean clamp) {
        this.clamp = clamp;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] blurred = blur(pixels, width, height, Math.round(radius));
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], b = blurred[i];
            int[] c = new int[3];
            int dl = lum(p) - lum(b);
            for (int k = 0; k < 3; k++) {
                int v = (p >> (16 - 8 * k)) & 0xff;
                int d = useLuminance ? dl : v - ((b >> (16 - 8 * k)) & 0xff);
                c[k] = v + Math.round(amount * d);
                if (!clamp) {
                    c[k] &= 0xff;
                }
            }
            pixels[i] = PixelFilter.argb(p >>> 24, c[0], c[1], c[2]);
        }
        return pixels;
    }
}
