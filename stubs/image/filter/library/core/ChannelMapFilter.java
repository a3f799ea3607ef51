// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

/** Maps the colour channels onto each other: red takes green, green takes blue, blue takes red. */
public class ChannelMapFilter extends PixelFilter {

    @Override
    public int filterPixel(int x, int y, int argb) {
        return (argb & 0xff000000) | ((argb & 0xffff) << 8) | ((argb >> 16) & 0xff);
    }
}
