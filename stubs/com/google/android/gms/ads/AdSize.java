// Stand-in for Google Mobile Ads' AdSize (an ad service, not rebuilt): the one banner size the
// app uses, shown here at 320x50 dp.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Unlike Google Mobile Ads, where SMART_BANNER spans the screen's full width with a height
     * chosen by screen size.
     */
    public static final AdSize SMART_BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
