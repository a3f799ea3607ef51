// Small replacement for an image-filter library that no registry serves. Every filter works on
// row-major ARGB pixels and writes its result into the array it is given, which it also returns.
package image.filter.library.core;

import android.graphics.Color;

/** Adds to each colour channel, then shifts hue (degrees), saturation and brightness (percent). */
public class ColorChannelFilter extends PixelFilter {
    private int red, green, blue, hue, saturation, brightness;

    public void setRed(int red) {
        this.red = red;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public int filterPixel(int x, int y, int argb) {
        int c = argb(argb >>> 24, ((argb >> 16) & 0xff) + red, ((argb >> 8) & 0xff) + green, (argb & 0xff) + blue);
        if (hue == 0 && saturation == 0 && brightness == 0) {
            return c;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(c, hsv);
        hsv[0] = ((hsv[0] + hue) % 360 + 360) % 360;
        hsv[1] = Math.max(0f, Math.min(1f, hsv[1] + saturation / 100f));
        hsv[2] = Math.max(0f, Math.min(1f, hsv[2] + brightness / 100f));
        return Color.HSVToColor(argb >>> 24, hsv);
    }
}
