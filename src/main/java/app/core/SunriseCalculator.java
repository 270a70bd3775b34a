/*
 * Finds the sunrise and sunset nearest a given time at a latitude and longitude by a chain of
 * solar formulas: days since a fixed epoch, a mean anomaly with sine corrections, an ecliptic
 * longitude, the solar transit, the declination, and then the hour angle at which the sun reaches
 * a fixed altitude. Results are written to the mutable fields instead of being returned, so
 * callers read them right after each call, and one instance cannot serve two threads at once.
 * status is 0 when the given time is daylight or the sun never sets, and 1 otherwise.
 */
package app.core;

public final class SunriseCalculator {
    public static SunriseCalculator instance;
    public long setTimeMillis;
    public long riseTimeMillis;
    public int status;

    public final void computeSunTimes(long time, double latitude, double longitude) {
        // Days since 2000-01-01 12:00 UTC
        float days = (time - 946728000000L) / 8.64E7f;
        // Example: when time equals the epoch, days is 0 and meanAnomaly is 6.24006.
        float meanAnomaly = (0.01720197f * days) + 6.24006f;
        double anomaly = meanAnomaly;
        double center = Math.sin(anomaly) * 0.03341960161924362d + anomaly;
        double center2 = Math.sin(2.0f * meanAnomaly) * 0.00034906598739326d + center;
        double eclipticLongitude = Math.sin(meanAnomaly * 3.0f) * 5.236000106378924E-6d + center2 + 1.796593063d + 3.141592653589793d;
        // Longitude enters as a negated fraction of a full turn, so longitude 90 gives -0.25.
        double longitudeFraction = -longitude / 360.0d;
        // Rounds to a whole day and then adds the same offsets back, which picks the transit cycle
        // nearest the given time; days 100.3 at longitude 0 gives round(100.2991) = 100, so cycle
        // is 100.0009.
        double cycle = Math.round(days - 9.0E-4f - longitudeFraction) + 9.0E-4f + longitudeFraction;
        // This step and the next add two sine corrections that move the cycle value to the actual
        // transit.
        double transitBase = Math.sin(anomaly) * 0.0053d + cycle;
        // Solar transit, in days since the epoch above
        double transit = Math.sin(2.0d * eclipticLongitude) * (-0.0069d) + transitBase;
        double sinLongitude = Math.sin(eclipticLongitude);
        // Declination is found from sinLongitude scaled by the sine of a fixed angle.
        double declination = Math.asin(Math.sin(0.4092797040939331d) * sinLongitude);
        double latitudeRad = 0.01745329238474369d * latitude;
        double sinAltitude = Math.sin(-0.10471975803375244d);
        double sinLatitude = Math.sin(latitudeRad);
        double numerator = sinAltitude - (Math.sin(declination) * sinLatitude);
        double cosLatitude = Math.cos(latitudeRad);
        // The cosine of the hour angle at which the sun reaches the altitude in sinAltitude; a
        // value outside (-1, 1) means the sun never reaches that altitude on this day.
        double cosHourAngle = numerator / (Math.cos(declination) * cosLatitude);
        if (cosHourAngle >= 1.0d) {
            // The sun stays below the horizon all day
            this.status = 1;
            // A value of -1 in both time fields means that no rise or set exists, so check them
            // before converting either to a date.
            this.setTimeMillis = -1L;
            this.riseTimeMillis = -1L;
        } else if (cosHourAngle <= -1.0d) {
            // The sun stays above the horizon all day
            this.status = 0;
            this.setTimeMillis = -1L;
            this.riseTimeMillis = -1L;
        } else {
            // Hour angle as a fraction of a day
            double hourAngle = (float) (Math.acos(cosHourAngle) / 6.283185307179586d);
            // Turns days back into epoch milliseconds, with set and rise placed the same distance
            // after and before transit.
            this.setTimeMillis = Math.round((transit + hourAngle) * 8.64E7d) + 946728000000L;
            this.riseTimeMillis = Math.round((transit - hourAngle) * 8.64E7d) + 946728000000L;
            // Status is 0 only when time lies strictly between rise and set; a time equal to
            // either one, or outside this pair, gives 1.
            if (this.riseTimeMillis < time && this.setTimeMillis > time) {
                this.status = 0;
            } else {
                this.status = 1;
            }
        }
    }
}
