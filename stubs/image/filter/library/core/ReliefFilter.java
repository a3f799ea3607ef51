// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

/** Embossing: the difference to the upper-left neighbour, shown around mid-grey. */
public class ReliefFilter extends ArrayFilter {

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] src = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = src[y * width + x];
                int q = pixel(src, width, height, x - 1, y - 1);
                int d = (lum(p) - lum(q)) * 2 + 128;
                pixels[y * width + x] = PixelFilter.argb(p >>> 24, d, d, d);
            }
        }
        return pixels;
    }
}
