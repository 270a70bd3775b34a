package app.core;

/**
 * Box over histogram.source entries start..end inclusive, each a 15-bit color with 5 bits per
 * channel.
 */
public final class ColorBox {
    public final Histogram histogram;
    public final int start;
    public int end;
    public int minRed;
    public int maxRed;
    public int minGreen;
    public int maxGreen;
    public int minBlue;
    public int maxBlue;
    public int total;

    public ColorBox(Histogram watchCacheManager, int start, int end) {
        this.histogram = watchCacheManager;
        this.start = start;
        this.end = end;
        shrink();
    }

    /**
     * Recomputes channel bounds and the summed count from counts, indexed by color. An empty range
     * (start > end) leaves min at MAX_VALUE, max at MIN_VALUE and total 0.
     */
    public final void shrink() {
        int minR = Integer.MAX_VALUE;
        int maxR = Integer.MIN_VALUE;
        int minG = Integer.MAX_VALUE;
        int maxG = Integer.MIN_VALUE;
        int minB = Integer.MAX_VALUE;
        int maxB = Integer.MIN_VALUE;
        int count = 0;
        for (int index = this.start; index <= this.end; index++) {
            int color = ((int[]) this.histogram.source)[index];
            count += ((int[]) this.histogram.counts)[color];
            // 5 bits per channel
            int r = (color >> 10) & 31;
            int g = (color >> 5) & 31;
            int b = color & 31;
            if (r > maxR) {
                maxR = r;
            }
            if (r < minR) {
                minR = r;
            }
            if (g > maxG) {
                maxG = g;
            }
            if (g < minG) {
                minG = g;
            }
            if (b > maxB) {
                maxB = b;
            }
            if (b < minB) {
                minB = b;
            }
        }
        this.minRed = minR;
        this.maxRed = maxR;
        this.minGreen = minG;
        this.maxGreen = maxG;
        this.minBlue = minB;
        this.maxBlue = maxB;
        this.total = count;
    }

    /**
     * Inclusive bounds: red 2..5, green 0..0, blue 1..3 gives 4*1*3 = 12.
     */
    public final int volume() {
        return (this.maxBlue - this.minBlue + 1) * (this.maxGreen - this.minGreen + 1) * (this.maxRed - this.minRed + 1);
    }
}
