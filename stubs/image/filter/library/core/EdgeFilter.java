// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

/** Edge detection: the gradient size of each channel, measured radius pixels apart. */
public class EdgeFilter extends ArrayFilter {
    private int radius = 1;

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] src = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int l = pixel(src, width, height, x - radius, y), r = pixel(src, width, height, x + radius, y);
                int t = pixel(src, width, height, x, y - radius), b = pixel(src, width, height, x, y + radius);
                int[] c = new int[3];
                for (int k = 0; k < 3; k++) {
                    int s = 16 - 8 * k;
                    int gx = ((r >> s) & 0xff) - ((l >> s) & 0xff);
                    int gy = ((b >> s) & 0xff) - ((t >> s) & 0xff);
                    c[k] = (int) Math.sqrt(gx * gx + gy * gy);
                }
                pixels[y * width + x] = PixelFilter.argb(src[y * width + x] >>> 24, c[0], c[1], c[2]);
            }
        }
        return pixels;
    }
}
