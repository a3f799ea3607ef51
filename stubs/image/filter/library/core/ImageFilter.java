// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

public interface ImageFilter {
    int[] filter(int[] pixels, int width, int height);
}
