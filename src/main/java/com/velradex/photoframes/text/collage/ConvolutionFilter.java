/*
 * Applies a 3×3 convolution to a bitmap one pixel at a time. For each neighbourhood the kernel
 * weights the red, green and blue values, the sum is divided by factor and offset is added, and
 * alpha is copied from the centre pixel. Callers build a filter, fill its kernel and set factor
 * and offset, then pass the filter to applyFilter.
 */
package com.velradex.photoframes.text.collage;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionFilter {
    /**
     * Shared by all filters: each applyFilter call replaces it with a new bitmap and returns that
     * same object.
     */
    public static Bitmap resultBitmap;
    public double[][] kernel;
    public double factor = 1.0;
    public double offset = 1.0;

    public ConvolutionFilter(int matrixSize)
    {
        kernel = new double[matrixSize][matrixSize];
    }
    public static Bitmap applyFilter(Bitmap sourceBitmap,
                                     ConvolutionFilter filter) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        resultBitmap = Bitmap.createBitmap(width, height,
                sourceBitmap.getConfig());

        int[][] pixels = new int[3][3];
        int alpha = 0;
        // Each window spans columns x to x+2 and rows y to y+2 and is written to its centre at
        // x+1, y+1. As a result, the outer one-pixel border of the result is never written.
        for (int y = 0; y < height - 2; y++) {
            for (int x = 0; x < width - 2; x++) {
                for (int i1 = 0; i1 < 3; i1++)
                    for (int j1 = 0; j1 < 3; j1++)
                        pixels[i1][j1] = sourceBitmap.getPixel(x + i1, y + j1);
                alpha = Color.alpha(pixels[1][1]);
                double sumRed = 0, sumGreen = 0, sumBlue = 0;
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        sumRed += Color.red(pixels[i][j])* filter.kernel[i][j];
                        sumGreen += Color.green(pixels[i][j])* filter.kernel[i][j];
                        sumBlue += Color.blue(pixels[i][j])* filter.kernel[i][j];
                    }
                }
                // Worked example with fillKernel(1), factor 9 and the default offset 1: nine
                // neighbours of red 90 sum to 810, 810/9 is 90, and adding 1 gives 91. Results
                // outside 0..255 are clamped.
                int red = (int) (sumRed /filter.factor + filter.offset);
                if (red < 0) {
                    red = 0;
                } else if (red > 255) {
                    red = 255;
                }
                int green=(int) (sumGreen /filter.factor + filter.offset);
                if (green < 0) {
                    green = 0;
                } else if (green > 255) {
                    green = 255;
                }
                int blue=(int) (sumBlue /filter.factor + filter.offset);
                if (blue < 0) {
                    blue = 0;
                } else if (blue > 255) {
                    blue = 255;
                }

                resultBitmap.setPixel(x + 1,y + 1,Color.argb(
                        alpha,red, green, blue));
            }
        }
        return resultBitmap;
    }

    /**
     * Sets only the top-left 3×3 entries, which are the part applyFilter reads.
     */
    public void fillKernel(double value)
    {
        for (int i = 0; i < 3; ++i)
        {
            for (int j = 0; j < 3; ++j)
            {
                kernel[i][j] = value;
            }
        }
    }
}
