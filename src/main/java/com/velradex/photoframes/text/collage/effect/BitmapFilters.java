/*
 * Turns an effect number from 1 to 21 into one image transformation of the given bitmap and
 * returns the result. The effects take three forms: per-pixel loops built on getPixel and setPixel
 * that recolour each pixel through a grey-level formula or a lookup table, whole-array passes
 * through the imported filter library, and ColorMatrix paints drawn back onto the result bitmap.
 * Every branch runs inside one try block, so an exception is printed and the method returns
 * whatever bitmap it holds at that moment, or the source if it holds none.
 */
package com.velradex.photoframes.text.collage.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.velradex.photoframes.text.collage.ConvolutionFilter;
import image.filter.library.core.ArrayFilter;
import image.filter.library.core.ChannelMapFilter;
import image.filter.library.core.ColorChannelFilter;
import image.filter.library.core.ContrastFilter;
import image.filter.library.core.EdgeFilter;
import image.filter.library.core.GlowFilter;
import image.filter.library.core.ImageFilter;
import image.filter.library.core.MedianFilter;
import image.filter.library.core.NoiseFilter;
import image.filter.library.core.PixelFilter;
import image.filter.library.core.ReliefFilter;
import image.filter.library.core.SharpenFilter;
import image.filter.library.core.SmoothFilter;
import image.filter.library.core.SoftFocusFilter;
import image.filter.library.core.util.PixelReader;

public class BitmapFilters {

	/**
	 * Applies the effect with the given number to the bitmap. Returns the
	 * source bitmap when the effect is unknown or produced no bitmap.
	 */
	public static Bitmap applyEffect(int effect, Bitmap bmp) {
		
		// Column and row counters shared by several cases; case 13 reuses i2 for the width and i
		// for the height, and case 14 reuses i as the x coordinate.
		int i;
		int i2;
		// Stays null for an effect number with no case, which makes the method return the source
		// bitmap itself rather than a copy.
		Bitmap resultsBitmap = null;

		try {
			switch (effect) {
			case 1:
				// A mutable ARGB_8888 copy, so the caller gets a separate bitmap even though no
				// filter is applied.
				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
				break;

			case 2:

				// An empty bitmap of the same size and config; the loop below writes every pixel
				// row by row from the channel-mapped source pixel.
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());

				ChannelMapFilter channelMapFilter = new ChannelMapFilter();

				for (i2 = 0; i2 < bmp.getHeight(); i2++) {
					for (i = 0; i < bmp.getWidth(); i++) {
						resultsBitmap.setPixel(i, i2, channelMapFilter.filterPixel(i,
								i2, bmp.getPixel(i, i2)));
					}
				}

				break;

			case 3:

				// Same row-by-row pattern as case 2, with a ColorChannelFilter set to 127 for red
				// and 0 for all its other settings.
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				ColorChannelFilter redChannel = new ColorChannelFilter();
				redChannel.setRed(127);
				redChannel.setGreen(0);
				redChannel.setBlue(0);
				redChannel.setHue(0);
				redChannel.setSaturation(0);
				redChannel.setBrightness(0);

				for (i2 = 0; i2 < bmp.getHeight(); i2++) {
					for (i = 0; i < bmp.getWidth(); i++) {
						resultsBitmap.setPixel(i, i2, redChannel.filterPixel(i, i2,
								bmp.getPixel(i, i2)));
					}
				}

				break;

			case 4:

				// Unlike case 3, this starts from a copy of the source, but the loop overwrites
				// every pixel anyway.
				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
				ColorChannelFilter greenChannel = new ColorChannelFilter();
				greenChannel.setRed(0);
				greenChannel.setGreen(127);
				greenChannel.setBlue(0);
				greenChannel.setHue(0);
				greenChannel.setSaturation(0);
				greenChannel.setBrightness(0);

				for (i2 = 0; i2 < bmp.getHeight(); i2++) {
					for (i = 0; i < bmp.getWidth(); i++) {
						resultsBitmap.setPixel(i, i2, greenChannel.filterPixel(i, i2,
								bmp.getPixel(i, i2)));
					}
				}

				break;

			case 5:

				ArrayFilter median = new MedianFilter();
				int[] medianPixels = PixelReader.readPixels(bmp);
				// The post-decrement test runs the loop body for 3, 2 and 1, so the median filter
				// is applied three times, each pass taking the previous pass's output.
				for (int iterations = 3; iterations-- > 0;) {
					medianPixels = median.filter(medianPixels, bmp.getWidth(),
							bmp.getHeight());
				}
				// The filtered array is turned directly into a new ARGB_8888 bitmap; the array
				// length must equal width times height.
				resultsBitmap = Bitmap.createBitmap(medianPixels,
						bmp.getWidth(), bmp.getHeight(),
						Bitmap.Config.ARGB_8888);

				break;

			case 6:
				ReliefFilter relief = new ReliefFilter();
				int[] reliefPixels = PixelReader.readPixels(bmp);
				reliefPixels = relief.filter(reliefPixels, bmp.getWidth(),
						bmp.getHeight());
				resultsBitmap = Bitmap.createBitmap(reliefPixels,
						bmp.getWidth(), bmp.getHeight(),
						Bitmap.Config.ARGB_8888);

				break;

			case 7:

				// Grey level in red, grey level + 110 in green and blue
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int x = 0; x < bmp.getWidth(); x++) {
					for (int y = 0; y < bmp.getHeight(); y++) {
						int color = bmp.getPixel(x, y);
						int a = Color.alpha(color);
						int r = Color.red(color);
						int g = Color.green(color);
						int b = Color.blue(color);
						// The weights add up to 1.0, so grey stays within 0 to 255. For r=200,
						// g=100, b=50 the intensity is 60 + 59 + 5.5 = 124.5, which truncates to
						// grey 124, giving red 124 and green and blue 234.
						double intensity = (r * 0.3) + (g * .59)
								+ (b * .11);
						int grey = (int) intensity;
						int red = grey;
						if (red > 255) {
							red = 255;
						}

						// The clamp matters for bright pixels: grey 200 gives 310, which is cut to
						// 255.
						int greenBlue = grey + 110;
						if (greenBlue > 255) {
							greenBlue = 255;
						}
						resultsBitmap.setPixel(x, y,
								Color.argb(a, red, greenBlue, greenBlue));
					}
				}
				break;

			case 8:
				// Grey level in green, grey level + 110 in red and blue
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int x = 0; x < bmp.getWidth(); x++) {
					for (int y = 0; y < bmp.getHeight(); y++) {
						int color = bmp.getPixel(x, y);
						int a = Color.alpha(color);
						int r = Color.red(color);
						int g = Color.green(color);
						int b = Color.blue(color);
						double intensity = (r * 0.3) + (g * .59)
								+ (b * .11);
						int grey = (int) intensity;
						// With the same sample pixel, grey 124 gives red and blue 234 and green
						// 124, a magenta tint.
						int redBlue = grey + 110;
						if (redBlue > 255) {
							redBlue = 255;
						}
						int green = grey;
						if (green > 255) {
							green = 255;
						}
						resultsBitmap.setPixel(x, y,
								Color.argb(a, redBlue, green, redBlue));
					}
				}
				break;

			case 9:
				// Grey level in red and blue, grey level + 50 in green
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int x = 0; x < bmp.getWidth(); x++) {
					for (int y = 0; y < bmp.getHeight(); y++) {
						int color = bmp.getPixel(x, y);
						int a = Color.alpha(color);
						int r = Color.red(color);
						int g = Color.green(color);
						int b = Color.blue(color);
						int grey = (int) ((r * 0.3) + (g * .59) + (b * .11));

						int red = grey;
						if (red > 255) {
							red = 255;
						}
						// The offset here is only 50, so the sample grey of 124 gives green 174
						// with red and blue at 124, a milder green tint.
						int green = grey + 50;
						if (green > 255) {
							green = 255;
						}

						int blue = grey;
						if (blue > 255) {
							blue = 255;
						}

						resultsBitmap.setPixel(x, y,
								Color.argb(a, red, green, blue));
					}
				}

				break;
			case 10:

				// Colour inversion
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int x = 0; x < bmp.getWidth(); x++) {
					for (int y = 0; y < bmp.getHeight(); y++) {
						int color = bmp.getPixel(x, y);
						int a = Color.alpha(color);
						int r = Color.red(color);
						int g = Color.green(color);
						int b = Color.blue(color);
						// Alpha is kept and each colour channel is mirrored, so (200, 100, 50)
						// becomes (55, 155, 205).
						resultsBitmap.setPixel(x, y, Color.argb(a,
								255 - r, 255 - g, 255 - b));
					}
				}
				break;

			case 11:
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int x = 0; x < bmp.getWidth(); x++) {
					for (int y = 0; y < bmp.getHeight(); y++) {
						int color = bmp.getPixel(x, y);
						int a = Color.alpha(color);
						int r = Color.red(color);
						int g = Color.green(color);
						int b = Color.blue(color);
						int grey = (int) ((r * 0.3) + (g * .59) + (b * .11));

						// First builds the same plain greyscale as case 12; the colour matrix
						// below then works on grey pixels.
						resultsBitmap.setPixel(x, y,
								Color.argb(a, grey, grey, grey));
					}
				}

				// Greyscale with the blue channel scaled down
				Canvas canvas = new Canvas(resultsBitmap);
				ColorMatrix colormatrix = new ColorMatrix();
				colormatrix.setSaturation(0);
				// The second matrix keeps red, green and alpha and scales blue by 0.8, so a grey
				// of 200 ends up as (200, 200, 160).
				colormatrix
						.postConcat(new ColorMatrix(
								new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0,
										0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0 }));

				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
						colormatrix);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColorFilter(filter);
				// Draws the bitmap onto its own canvas through the filtered paint, which replaces
				// each pixel with its matrix-filtered value in place.
				canvas.drawBitmap(resultsBitmap, 0.0F, 0.0F, paint);
				break;

			case 12:
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int x = 0; x < bmp.getWidth(); x++) {
					for (int y = 0; y < bmp.getHeight(); y++) {
						int color = bmp.getPixel(x, y);
						int a = Color.alpha(color);
						int r = Color.red(color);
						int g = Color.green(color);
						int b = Color.blue(color);
						int grey = (int) ((r * 0.3) + (g * .59) + (b * .11));
						resultsBitmap.setPixel(x, y,
								Color.argb(a, grey, grey, grey));
					}
				}
				// Threshold the grey levels to black and white
				Canvas canvas12 = new Canvas(resultsBitmap);
				ColorMatrix colorMatrix12 = new ColorMatrix();
				colorMatrix12.setSaturation(0);

				// Each colour row computes 255 times the channel plus alpha minus 32640. For an
				// opaque pixel that is 255 times (grey minus 127), so grey 128 or more clamps to
				// 255 and grey 127 or less clamps to 0.
				colorMatrix12 
						.postConcat(new ColorMatrix(new float[] { 255, 0,
								0, 1, -32640, 0, 255, 0, 1, -32640, 0, 0,
								255, 1, -32640, 0, 0, 0, 1, 0 }));

				ColorMatrixColorFilter filter12 = new ColorMatrixColorFilter(
						colorMatrix12);
				Paint paint12 = new Paint();
				paint12.setAntiAlias(true);
				paint12.setColorFilter(filter12);
				canvas12.drawBitmap(resultsBitmap, 0.0F, 0.0F, paint12);
				break;

			case 13:

				i2 = bmp.getWidth();
				i = bmp.getHeight();
				Bitmap mapped = bmp.copy(Bitmap.Config.ARGB_8888, true);

				PixelFilter channelMap = new ChannelMapFilter();
				int mappedPixels[] = new int[i2 * i];
				// Pixels are read with a row stride equal to the width, so the array is packed row
				// by row with no gaps.
				bmp.getPixels(mappedPixels, 0, i2, 0, 0, i2, i);

				mappedPixels = channelMap.filter(mappedPixels, i2, i);
				mapped.setPixels(mappedPixels, 0, i2, 0, 0, i2, i);
				// The copy taken here is overwritten completely by the sharpened pixels below; it
				// only supplies a mutable ARGB_8888 bitmap of the right size.
				resultsBitmap = mapped.copy(Bitmap.Config.ARGB_8888, true);

				SharpenFilter sharpen = new SharpenFilter();
				sharpen.setUseLuminance(false);
				sharpen.setClamp(true);
				// Clamping is on and luminance mode is off, so the sharpen filter works on the
				// colour channels with amount 0.5 and radius 4.5.
				sharpen.setAmount(0.5f);
				sharpen.setRadius(4.5f);

				int sharpenedPixels[] = new int[i2 * i];
				// The sharpen step reads mapped, which already holds the channel-mapped pixels, so
				// the two filters apply in sequence.
				mapped.getPixels(sharpenedPixels, 0, i2, 0, 0, i2, i);
				sharpenedPixels = sharpen.filter(sharpenedPixels, i2, i);
				resultsBitmap.setPixels(sharpenedPixels, 0, i2, 0, 0, i2, i);

				break;

			case 14:
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				{
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					int ArrayRed[] = new int[256];
					int ArrayGreen[] = new int[256];
					int ArrayBlue[] = new int[256];

					// Gamma curve with exponent 5/3 for every channel
					for (int level = 0; level < 256; level++) {
						// The exponent 5/3 is above 1, so midtones get darker while 0 and 255 stay
						// fixed. Level 128 maps to about 0.317 times 255 plus 0.5, which truncates
						// to 81.
						int curved = Math.min(255,
								(int) (Math.pow(level / 255.0, 5 / 3.0)
										* 255.0 + 0.5));
						ArrayRed[level] = curved;
						ArrayGreen[level] = curved;
						ArrayBlue[level] = curved;

					}
					// All three tables hold the same curve, so each channel is remapped the same
					// way; alpha passes through unchanged.
					for (i = 0; i < width; i++) {
						for (int j = 0; j < height; j++) {
							int pixel = bmp.getPixel(i, j);
							int a = Color.alpha(pixel);
							int r = Color.red(pixel);
							int g = Color.green(pixel);
							int b = Color.blue(pixel);
							resultsBitmap.setPixel(i, j, Color.argb(a,
									ArrayRed[r], ArrayGreen[g],
									ArrayBlue[b]));
						}
					}
				}

				break;

			case 15:

				// This blank bitmap is discarded; the result is taken from the static field of
				// ConvolutionFilter after applyFilter runs.
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());

				ConvolutionFilter cf = new ConvolutionFilter(3);

				// The 3x3 kernel starts as all zeros; only the top-left weight of -2 and the
				// centre weight of 2 are set, with factor 1 and offset 95.
				cf.fillKernel(0);

				cf.kernel[0][0] = -2;
				cf.kernel[1][1] = 2;
				cf.factor = 1;
				cf.offset = 95;

				ConvolutionFilter.applyFilter(bmp, cf);

				// The result lives in a static field, so it is shared by every caller of
				// ConvolutionFilter; it must be read right after applyFilter, before another call
				// can replace it.
				resultsBitmap = ConvolutionFilter.resultBitmap;

				break;

			case 16:

				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				GlowFilter glow = new GlowFilter();
				glow.setStrength(0.2f);

				// Cases 16 to 21 follow one pattern: read the source into a packed array, run one
				// library filter over it with the image dimensions, and write the returned array
				// into a mutable ARGB_8888 copy.
				int glowPixels[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(glowPixels, 0, bmp.getWidth(), 0, 0,
						bmp.getWidth(), bmp.getHeight());
				glowPixels = glow.filter(glowPixels, bmp.getWidth(), bmp.getHeight());

				resultsBitmap.setPixels(glowPixels, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());
				break;

			case 17:

				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				EdgeFilter edge = new EdgeFilter();
				edge.setRadius(2);

				int edgePixels[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(edgePixels, 0, bmp.getWidth(), 0, 0,
						bmp.getWidth(), bmp.getHeight());
				edgePixels = edge.filter(edgePixels, bmp.getWidth(), bmp.getHeight());

				resultsBitmap.setPixels(edgePixels, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());
				break;

			case 18:

				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				SmoothFilter smooth = new SmoothFilter();
				smooth.setRadius(0.2f);
				int smoothPixels[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(smoothPixels, 0, bmp.getWidth(), 0, 0,
						bmp.getWidth(), bmp.getHeight());
				smoothPixels = smooth.filter(smoothPixels, bmp.getWidth(), bmp.getHeight());

				resultsBitmap.setPixels(smoothPixels, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());

				break;

			case 19:
				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				ImageFilter noise = new NoiseFilter();

				int noisePixels[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(noisePixels, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());
				noisePixels = noise.filter(noisePixels, bmp.getWidth(), bmp
						.getHeight());
				resultsBitmap.setPixels(noisePixels, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());

				break;
			case 20:
				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				SoftFocusFilter softFocus = new SoftFocusFilter();
				// The soft-focus amount of 200 and the radius values set in the cases above are
				// passed to the library as written; their scale is defined by each filter class.
				softFocus.setAmount(200f);

				int softFocusPixels[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(softFocusPixels, 0, bmp.getWidth(), 0, 0,
						bmp.getWidth(), bmp.getHeight());
				softFocusPixels = softFocus.filter(softFocusPixels, bmp.getWidth(), bmp.getHeight());

				resultsBitmap.setPixels(softFocusPixels, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());

				break;

			case 21:

				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				PixelFilter contrast = new ContrastFilter();

				int contrastPixels[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(contrastPixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
						bmp.getHeight());
				contrastPixels = contrast.filter(contrastPixels, bmp.getWidth(), bmp.getHeight());
				resultsBitmap.setPixels(contrastPixels, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());

				break;
			}

		} catch (Exception e) {
			// A result assigned before the exception is still returned, so a per-pixel case that
			// fails partway yields a partly processed bitmap rather than the source.
			e.printStackTrace();
		}
		// Null here means an unknown effect number or a failure before any bitmap was assigned;
		// the caller then gets the source object itself.
		if (resultsBitmap == null)
			return bmp;
		else
			return resultsBitmap;
	}
}
