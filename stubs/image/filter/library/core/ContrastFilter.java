// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

/** Spreads each channel away from mid-grey by half again. */
public class ContrastFilter extends PixelFilter {

    @Override
    public int filterPixel(int x, int y, int argb) {
        return argb(argb >>> 24, stretch((argb >> 16) & 0xff), stretch((argb >> 8) & 0xff), stretch(argb & 0xff));
    }

    private static int stretch(int v) {
        return (int) ((v - 128) * 1.5f + 128);
    }
}
