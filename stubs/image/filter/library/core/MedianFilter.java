// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

import java.util.Arrays;

/** The median of each channel over the 3x3 neighbourhood. */
public class MedianFilter extends ArrayFilter {

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] src = pixels.clone();
        int[][] ch = new int[4][9];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++, n++) {
                        int p = pixel(src, width, height, x + dx, y + dy);
                        for (int c = 0; c < 4; c++) {
                            ch[c][n] = (p >>> (c * 8)) & 0xff;
                        }
                    }
                }
                int out = 0;
                for (int c = 0; c < 4; c++) {
                    Arrays.sort(ch[c]);
                    out |= ch[c][4] << (c * 8);
                }
                pixels[y * width + x] = out;
            }
        }
        return pixels;
    }
}
