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

/**
 * Maps an effect number from 1 to 21 onto a pixel filter. Most effects build a new bitmap rather
 * than changing the source.
 */
public class BitmapFilters {

	/**
	 * Applies the effect with the given number to the bitmap. Returns the
	 * source bitmap when the effect is unknown or produced no bitmap.
	 */
	public static Bitmap applyEffect(int effect, Bitmap bmp) {
		
		int i;
		int i2;
		Bitmap resultsBitmap = null;

		try {
			switch (effect) {
			case 1:
				// Always a mutable ARGB_8888 copy, even when the source has another config.
				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
				break;

			case 2:

				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());

				ChannelMapFilter cmpF = new ChannelMapFilter();

				for (i2 = 0; i2 < bmp.getHeight(); i2++) {
					for (i = 0; i < bmp.getWidth(); i++) {
						// The pixel position is passed along with the colour, so the filter can
						// vary by position. Rows are walked top to bottom.
						resultsBitmap.setPixel(i, i2, cmpF.filterPixel(i,
								i2, bmp.getPixel(i, i2)));
					}
				}

				break;

			case 3:

				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				ColorChannelFilter ccF = new ColorChannelFilter();
				ccF.setRed(127);
				ccF.setGreen(0);
				ccF.setBlue(0);
				ccF.setHue(0);
				ccF.setSaturation(0);
				ccF.setBrightness(0);

				for (i2 = 0; i2 < bmp.getHeight(); i2++) {
					for (i = 0; i < bmp.getWidth(); i++) {
						resultsBitmap.setPixel(i, i2, ccF.filterPixel(i, i2,
								bmp.getPixel(i, i2)));
					}
				}

				break;

			case 4:

				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
				ColorChannelFilter cf2 = new ColorChannelFilter();
				cf2.setRed(0);
				cf2.setGreen(127);
				cf2.setBlue(0);
				cf2.setHue(0);
				cf2.setSaturation(0);
				cf2.setBrightness(0);

				for (i2 = 0; i2 < bmp.getHeight(); i2++) {
					for (i = 0; i < bmp.getWidth(); i++) {
						resultsBitmap.setPixel(i, i2, cf2.filterPixel(i, i2,
								bmp.getPixel(i, i2)));
					}
				}

				break;

			case 5:

				ArrayFilter trans5 = new MedianFilter();
				int[] results5 = PixelReader.readPixels(bmp);
				// The post-decrement runs the body for iterations 3, 2 and 1, giving three median
				// passes. Each pass filters the output of the one before.
				for (int iterations = 3; iterations-- > 0;) {
					results5 = trans5.filter(results5, bmp.getWidth(),
							bmp.getHeight());
				}
				resultsBitmap = Bitmap.createBitmap(results5,
						bmp.getWidth(), bmp.getHeight(),
						Bitmap.Config.ARGB_8888);

				break;

			case 6:
				ReliefFilter trans6 = new ReliefFilter();
				int[] results6 = PixelReader.readPixels(bmp);
				results6 = trans6.filter(results6, bmp.getWidth(),
						bmp.getHeight());
				resultsBitmap = Bitmap.createBitmap(results6,
						bmp.getWidth(), bmp.getHeight(),
						Bitmap.Config.ARGB_8888);

				break;

			case 7:

				// Grey level in red, grey level + 110 in green and blue
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int i7 = 0; i7 < bmp.getWidth(); i7++) {
					for (int j7 = 0; j7 < bmp.getHeight(); j7++) {
						int color7 = bmp.getPixel(i7, j7);
						int a = Color.alpha(color7);
						int r = Color.red(color7);
						int g = Color.green(color7);
						int b = Color.blue(color7);
						int u7;
						// The weights sum to 1.0, so the grey level stays within 0..255. For
						// r=200, g=100, b=50 it is 60 + 59 + 5.5 = 124.5, truncated to 124.
						double intensity = (r * 0.3) + (g * .59)
								+ (b * .11);
						u7 = (int) intensity;
						int iener1 = u7 + 0;
						if (iener1 > 255) {
							iener1 = 255;
						}

						double dtemp = (double) u7;
						// For grey 124 the lifted channels get 234; from grey 146 upward they
						// clamp at 255.
						int iener2 = (int) (dtemp + 110);
						if (iener2 > 255) {
							iener2 = 255;
						}
						resultsBitmap.setPixel(i7, j7,
								Color.argb(a, iener1, iener2, iener2));
					}
				}
				break;

			case 8:
				// Grey level in green, grey level + 110 in red and blue
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int i7 = 0; i7 < bmp.getWidth(); i7++) {
					for (int j7 = 0; j7 < bmp.getHeight(); j7++) {
						int color7 = bmp.getPixel(i7, j7);
						int a = Color.alpha(color7);
						int r = Color.red(color7);
						int g = Color.green(color7);
						int b = Color.blue(color7);
						int u7;
						double intensity = (r * 0.3) + (g * .59)
								+ (b * .11);
						u7 = (int) intensity;
						double dtemp = (double) u7;
						int iener0 = (int) (dtemp + 110);
						if (iener0 > 255) {
							iener0 = 255;
						}
						int iener1 = u7 + 0;
						if (iener1 > 255) {
							iener1 = 255;
						}
						resultsBitmap.setPixel(i7, j7,
								Color.argb(a, iener0, iener1, iener0));
					}
				}
				break;

			case 9:
				// Grey level in red and blue, grey level + 50 in green
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int i7 = 0; i7 < bmp.getWidth(); i7++) {
					for (int j7 = 0; j7 < bmp.getHeight(); j7++) {
						int color7 = bmp.getPixel(i7, j7);
						int a = Color.alpha(color7);
						int r = Color.red(color7);
						int g = Color.green(color7);
						int b = Color.blue(color7);
						int u7;
						u7 = (int) ((r * 0.3) + (g * .59) + (b * .11));

						int iener0 = u7 + 0;
						if (iener0 > 255) {
							iener0 = 255;
						}
						int iener1 = u7 + 50;
						if (iener1 > 255) {
							iener1 = 255;
						}

						int iener2 = u7 + 0;
						if (iener2 > 255) {
							iener2 = 255;
						}

						resultsBitmap.setPixel(i7, j7,
								Color.argb(a, iener0, iener1, iener2));
					}
				}

				break;
			case 10:

				// Colour inversion
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int i10 = 0; i10 < bmp.getWidth(); i10++) {
					for (int j10 = 0; j10 < bmp.getHeight(); j10++) {
						int color10 = bmp.getPixel(i10, j10);
						int a10 = Color.alpha(color10);
						int r10 = Color.red(color10);
						int g10 = Color.green(color10);
						int b10 = Color.blue(color10);
						// Alpha is kept, and only the colour channels are inverted.
						resultsBitmap.setPixel(i10, j10, Color.argb(a10,
								255 - r10, 255 - g10, 255 - b10));
					}
				}
				break;

			case 11:
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int i7 = 0; i7 < bmp.getWidth(); i7++) {
					for (int j7 = 0; j7 < bmp.getHeight(); j7++) {
						int color7 = bmp.getPixel(i7, j7);
						int a = Color.alpha(color7);
						int r = Color.red(color7);
						int g = Color.green(color7);
						int b = Color.blue(color7);
						int u7;
						u7 = (int) ((r * 0.3) + (g * .59) + (b * .11));

						resultsBitmap.setPixel(i7, j7,
								Color.argb(a, u7, u7, u7));
					}
				}

				// Greyscale with the blue channel scaled down
				Canvas canvas = new Canvas(resultsBitmap);
				ColorMatrix colormatrix = new ColorMatrix();
				// Zero saturation keeps r, g and b equal before the blue row is scaled.
				colormatrix.setSaturation(0);
				colormatrix
						.postConcat(new ColorMatrix(
								new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0,
										0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0 }));

				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
						colormatrix);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColorFilter(filter);
				// The bitmap is drawn onto its own canvas. The result is the grey image with blue
				// scaled by 0.8, so grey 200 ends with blue 160.
				canvas.drawBitmap(resultsBitmap, 0.0F, 0.0F, paint);
				break;

			case 12:
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				for (int i7 = 0; i7 < bmp.getWidth(); i7++) {
					for (int j7 = 0; j7 < bmp.getHeight(); j7++) {
						int color7 = bmp.getPixel(i7, j7);
						int a = Color.alpha(color7);
						int r = Color.red(color7);
						int g = Color.green(color7);
						int b = Color.blue(color7);
						int u7 = (int) ((r * 0.3) + (g * .59) + (b * .11));
						resultsBitmap.setPixel(i7, j7,
								Color.argb(a, u7, u7, u7));
					}
				}
				// Threshold the grey levels to black and white
				Canvas canvas12 = new Canvas(resultsBitmap);
				ColorMatrix colorMatrix12 = new ColorMatrix();
				// Zero saturation makes all three channels equal, so every channel is thresholded
				// on the same value.
				colorMatrix12.setSaturation(0);

				// For an opaque pixel each channel becomes 255*c + 255 - 32640 = 255*(c - 127),
				// clamped to 0..255, so grey 127 or below turns black and 128 or above turns
				// white. The alpha term shifts this cut slightly for translucent pixels.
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

				// Here i2 holds the width and i the height, the reverse of their roles as x and y
				// counters in cases 2 to 4.
				i2 = bmp.getWidth();
				i = bmp.getHeight();
				Bitmap b13 = bmp.copy(Bitmap.Config.ARGB_8888, true);

				PixelFilter t1 = new ChannelMapFilter();
				int iI1[] = new int[i2 * i];
				bmp.getPixels(iI1, 0, i2, 0, 0, i2, i);

				iI1 = t1.filter(iI1, i2, i);
				b13.setPixels(iI1, 0, i2, 0, 0, i2, i);
				resultsBitmap = b13.copy(Bitmap.Config.ARGB_8888, true);

				SharpenFilter t2 = new SharpenFilter();
				t2.setUseLuminance(false);
				t2.setClamp(true);
				t2.setAmount(0.5f);
				t2.setRadius(4.5f);

				int iI2[] = new int[i2 * i];
				// The sharpen step reads b13, which already holds the channel-mapped pixels, so
				// the two filters apply in sequence.
				b13.getPixels(iI2, 0, i2, 0, 0, i2, i);
				iI2 = t2.filter(iI2, i2, i);
				resultsBitmap.setPixels(iI2, 0, i2, 0, 0, i2, i);

				break;

			case 14:
				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());
				{
					int i7 = bmp.getWidth();
					int j7 = bmp.getHeight();
					int ArrayRed[] = new int[256];
					int ArrayGreen[] = new int[256];
					int ArrayBlue[] = new int[256];

					// Gamma curve with exponent 5/3 for every channel
					for (int i14 = 0; i14 < 256; i14++) {
						int dummy = Math.min(255,
								(int) (Math.pow(i14 / 255.0, 5 / 3.0)
										* 255.0 + 0.5));
						ArrayRed[i14] = dummy;
						ArrayGreen[i14] = dummy;
						ArrayBlue[i14] = dummy;

					}
					for (i = 0; i < i7; i++) {
						for (int j = 0; j < j7; j++) {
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

				resultsBitmap = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), bmp.getConfig());

				ConvolutionFilter cf = new ConvolutionFilter(3);

				cf.fillKernel(0);

				// Output = 2*centre - 2*top-left + 95 with divisor 1. Flat areas come out as 95,
				// and edges running toward the top-left push it up or down.
				cf.kernel[0][0] = -2;
				cf.kernel[1][1] = 2;
				cf.factor = 1;
				cf.offset = 95;

				ConvolutionFilter.applyFilter(bmp, cf);

				// The result is read from ConvolutionFilter's static resultBitmap after
				// applyFilter, so the bitmap created above is not used.
				resultsBitmap = ConvolutionFilter.resultBitmap;

				break;

			case 16:

				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				GlowFilter t16 = new GlowFilter();
				t16.setStrength(0.2f);

				int iI16[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(iI16, 0, bmp.getWidth(), 0, 0,
						bmp.getWidth(), bmp.getHeight());
				iI16 = t16.filter(iI16, bmp.getWidth(), bmp.getHeight());

				resultsBitmap.setPixels(iI16, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());
				break;

			case 17:

				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				EdgeFilter t17 = new EdgeFilter();
				t17.setRadius(2);

				int iI17[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(iI17, 0, bmp.getWidth(), 0, 0,
						bmp.getWidth(), bmp.getHeight());
				iI17 = t17.filter(iI17, bmp.getWidth(), bmp.getHeight());

				resultsBitmap.setPixels(iI17, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());
				break;

			case 18:

				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				SmoothFilter t18 = new SmoothFilter();
				t18.setRadius(0.2f);
				int iI18[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(iI18, 0, bmp.getWidth(), 0, 0,
						bmp.getWidth(), bmp.getHeight());
				iI18 = t18.filter(iI18, bmp.getWidth(), bmp.getHeight());

				resultsBitmap.setPixels(iI18, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());

				break;

			case 19:
				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				ImageFilter filter19 = new NoiseFilter();

				int iI19[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(iI19, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());
				iI19 = filter19.filter(iI19, bmp.getWidth(), bmp
						.getHeight());
				resultsBitmap.setPixels(iI19, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());

				break;
			case 20:
				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				SoftFocusFilter t20 = new SoftFocusFilter();
				t20.setAmount(200f);

				int iI20[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(iI20, 0, bmp.getWidth(), 0, 0,
						bmp.getWidth(), bmp.getHeight());
				iI20 = t20.filter(iI20, bmp.getWidth(), bmp.getHeight());

				resultsBitmap.setPixels(iI20, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());

				break;

			case 21:

				resultsBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

				PixelFilter t = new ContrastFilter();

				int iI[] = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(iI, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
						bmp.getHeight());
				iI = t.filter(iI, bmp.getWidth(), bmp.getHeight());
				resultsBitmap.setPixels(iI, 0, bmp.getWidth(), 0, 0, bmp
						.getWidth(), bmp.getHeight());

				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unknown effect numbers leave resultsBitmap null, so the caller gets back the very same
		// bitmap it passed in, not a copy. If an exception is thrown after resultsBitmap was
		// assigned, the partly processed bitmap is returned.
		if (resultsBitmap == null)
			return bmp;
		else
			return resultsBitmap;
	}
}
