/*
 * Converts colors between packed ARGB ints and CAM16 attributes: hue in degrees, chroma, lightness
 * J, a derived brightness field and a/b coordinates. fromArgb runs the forward model under
 * ViewingConditions.DEFAULT. It converts channels through AppUtils2.channelToLinear, multiplies
 * into XYZ and cone responses, adapts with rgbD, compresses each channel, forms opponent a/b, then
 * derives hue, J and chroma. fromJch builds the same stored fields directly from J, chroma and
 * hue. toArgb runs those forward steps in reverse under any given ViewingConditions.
 */
package app.core;

import android.graphics.Color;

public final class Cam16Color {
    /**
     * a and b are M* times the cosine and sine of the hue, where M* = 43.85965 · ln(1 + 0.0228 ·
     * M) and M = flRoot · chroma.
     */
    public final float a;
    public final float b;
    /**
     * Both factories store 1.7·J / (1 + 0.007·J) here; for example, J = 50 gives 85 / 1.35 ≈
     * 62.96.
     */
    public final float brightness;
    public final float chroma;
    public final float hue;
    public final float lightness;

    public Cam16Color(float hue, float chroma, float lightness, float brightness, float a, float b) {
        this.lightness = lightness;
        this.chroma = chroma;
        this.hue = hue;
        this.brightness = brightness;
        this.a = a;
        this.b = b;
    }

    /**
     * Reconstructs the adapted channel signals from hue, chroma and J under the given conditions,
     * then returns the color from ColorUtils.xyzToArgb.
     */
    public final int toArgb(ViewingConditions viewingConditions) {
        float chroma = this.chroma;
        float lightness = this.lightness;
        float alpha;
        // A zero chroma or J gives alpha 0, which avoids dividing by sqrt(0) when J is 0. With
        // alpha 0, t and gamma become 0, so the a/b parts vanish and only the achromatic term p2
        // feeds the three channels.
        if (chroma != 0.0 && lightness != 0.0) {
            alpha = chroma / (float) Math.sqrt(lightness / 100.0);
        } else {
            alpha = 0.0F;
        }
        // The exponent 1.1111 is 1/0.9 and reverses the pow(t, 0.9) step in fromArgb. The divisor
        // is the same (1.64 − 0.29^n)^0.73 factor used there.
        float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73), 1.1111111111111112);
        double hueRadians = this.hue * 3.1415927F / 180.0F;
        float eccentricity = (float) (Math.cos(2.0 + hueRadians) + 3.8) * 0.25F;
        // Inverts J = 100·(A/aw)^(c·z) to get A = aw·(J/100)^(1/(c·z)).
        float root = (float) Math.pow(lightness / 100.0, 1.0 / viewingConditions.c / viewingConditions.z);
        float achromatic = viewingConditions.aw * root;
        float p1 = eccentricity * 3846.1538F * viewingConditions.nc * viewingConditions.ncb;
        float p2 = achromatic / viewingConditions.nbb;
        float hueSin = (float) Math.sin(hueRadians);
        float hueCos = (float) Math.cos(hueRadians);
        // gamma is the opponent magnitude solved from t, the eccentricity term and p2. The cosine
        // and sine of the hue split it into a and b.
        float gamma = (0.305F + p2) * 23.0F * t / (t * 108.0F * hueSin + (11.0F * t * hueCos + p1 * 23.0F));
        float aComponent = hueCos * gamma;
        float bComponent = gamma * hueSin;
        float p2Scaled = p2 * 460.0F;
        // Each compressed channel is recovered as a weighted sum of p2·460, a and b, divided by
        // 1403.
        float redA = (288.0F * bComponent + (451.0F * aComponent + p2Scaled)) / 1403.0F;
        float greenA = (p2Scaled - 891.0F * aComponent - 261.0F * bComponent) / 1403.0F;
        float blueA = (p2Scaled - aComponent * 220.0F - bComponent * 6300.0F) / 1403.0F;
        // undo the post-adaptation compression of each channel
        float redBase = (float) Math.max(0.0, Math.abs(redA) * 27.13 / (400.0 - Math.abs(redA)));
        float flScale = 100.0F / viewingConditions.fl;
        // The base |x|·27.13 / (400 − |x|) solves y = 400·x / (x + 27.13) for x. The 2.38095
        // exponent is 1/0.42, and signum restores the sign. When |x| exceeds 400 the base would be
        // negative, so max clamps it to 0.
        float redC = Math.signum(redA) * flScale * (float) Math.pow(redBase, 2.380952380952381);
        float greenBase = (float) Math.max(0.0, Math.abs(greenA) * 27.13 / (400.0 - Math.abs(greenA)));
        float greenC = Math.signum(greenA) * flScale * (float) Math.pow(greenBase, 2.380952380952381);
        float blueBase = (float) Math.max(0.0, Math.abs(blueA) * 27.13 / (400.0 - Math.abs(blueA)));
        float blueC = Math.signum(blueA) * flScale * (float) Math.pow(blueBase, 2.380952380952381);
        float[] rgbD = viewingConditions.rgbD;
        // Dividing by rgbD reverses the per-channel multiplication applied in fromArgb.
        float redF = redC / rgbD[0];
        float greenF = greenC / rgbD[1];
        float blueF = blueC / rgbD[2];
        float[][] matrix = AppUtils2.lmsToSrgbMatrix;
        // Plain row-by-column matrix product; the three results go to ColorUtils.xyzToArgb as x, y
        // and z.
        float x = matrix[0][0] * redF + matrix[0][1] * greenF + matrix[0][2] * blueF;
        float y = matrix[1][0] * redF + matrix[1][1] * greenF + matrix[1][2] * blueF;
        float z = matrix[2][0] * redF + matrix[2][1] * greenF + matrix[2][2] * blueF;
        return ColorUtils.xyzToArgb(x, y, z);
    }

    /**
     * Builds a color from J, chroma and hue under DEFAULT conditions without an ARGB round trip.
     * With chroma 0, colorfulness is 0 and ln(1) = 0, so a and b are both 0.
     */
    public static Cam16Color fromJch(float lightness, float chroma, float hue) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        double lightnessRatio = lightness / 100.0;
        Math.sqrt(lightnessRatio);
        float awPlusFour = viewingConditions.aw + 4.0F;
        float colorfulness = viewingConditions.flRoot * chroma;
        Math.sqrt(chroma / (float) Math.sqrt(lightnessRatio) * viewingConditions.c / awPlusFour);
        float mstar = (float) Math.log(colorfulness * 0.0228 + 1.0) * 43.85965F;
        double hueRadians = 3.1415927F * hue / 180.0F;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new Cam16Color(hue, chroma, lightness, 1.7F * lightness / (0.007F * lightness + 1.0F), astar, bstar);
    }

    /**
     * Forward model from an ARGB int; the alpha channel is not read.
     */
    public static Cam16Color fromArgb(int argb) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        float red = AppUtils2.channelToLinear(Color.red(argb));
        float green = AppUtils2.channelToLinear(Color.green(argb));
        float blue = AppUtils2.channelToLinear(Color.blue(argb));
        float[][] toXyz = AppUtils2.srgbToXyzMatrix;
        float x = toXyz[0][0] * red + toXyz[0][1] * green + toXyz[0][2] * blue;
        float y = toXyz[1][0] * red + toXyz[1][1] * green + toXyz[1][2] * blue;
        float z = toXyz[2][0] * red + toXyz[2][1] * green + toXyz[2][2] * blue;
        float[][] toCone = AppUtils2.srgbToLmsMatrix;
        float coneRed = toCone[0][0] * x + toCone[0][1] * y + toCone[0][2] * z;
        float coneGreen = toCone[1][0] * x + toCone[1][1] * y + toCone[1][2] * z;
        float coneBlue = toCone[2][0] * x + toCone[2][1] * y + toCone[2][2] * z;
        float[] rgbD = viewingConditions.rgbD;
        float redD = rgbD[0] * coneRed;
        float greenD = rgbD[1] * coneGreen;
        float blueD = rgbD[2] * coneBlue;
        float fl = viewingConditions.fl;
        float redAF = (float) Math.pow(Math.abs(redD) * fl / 100.0, 0.42);
        float greenAF = (float) Math.pow(Math.abs(greenD) * fl / 100.0, 0.42);
        float blueAF = (float) Math.pow(Math.abs(blueD) * fl / 100.0, 0.42);
        float redA = Math.signum(redD) * 400.0F * redAF / (redAF + 27.13F);
        float greenA = Math.signum(greenD) * 400.0F * greenAF / (greenAF + 27.13F);
        float blueA = Math.signum(blueD) * 400.0F * blueAF / (blueAF + 27.13F);
        // a and b are the opponent axes. u and p2 are two weighted channel sums: u sits in the
        // denominator of t, and p2 times nbb gives the achromatic response.
        float aComponent = (float) (greenA * -12.0 + redA * 11.0 + blueA) / 11.0F;
        float bComponent = (float) (redA + greenA - blueA * 2.0) / 9.0F;
        float greenTwenty = greenA * 20.0F;
        float u = (21.0F * blueA + (redA * 20.0F + greenTwenty)) / 20.0F;
        float p2 = (redA * 40.0F + greenTwenty + blueA) / 20.0F;
        float hue = (float) Math.atan2(bComponent, aComponent) * 180.0F / 3.1415927F;
        // atan2 returns −180 to 180 degrees, so negative hues are moved into 0–360; for example,
        // −90 becomes 270.
        if (hue < 0.0F) {
            hue += 360.0F;
        } else if (hue >= 360.0F) {
            hue -= 360.0F;
        }
        float hueRadians = 3.1415927F * hue / 180.0F;
        float achromatic = p2 * viewingConditions.nbb;
        float aw = viewingConditions.aw;
        float c = viewingConditions.c;
        // J = 100 · (A/aw)^(z·c), where A is the achromatic response.
        float lightness = (float) Math.pow(achromatic / aw, viewingConditions.z * c) * 100.0F;
        Math.sqrt(lightness / 100.0F);
        float awPlusFour = aw + 4.0F;
        // Hues below 20.14 are shifted up by 360 before the eccentricity cosine; for example, 10
        // becomes 370.
        float hueForEccentricity = hue < 20.14 ? 360.0F + hue : hue;
        // t combines eccentricity, nc, ncb and the a/b magnitude, divided by u + 0.305.
        float t = (float) (Math.cos(hueForEccentricity * 3.141592653589793 / 180.0 + 2.0) + 3.8)
                * 0.25F * 3846.1538F * viewingConditions.nc * viewingConditions.ncb
                * (float) Math.sqrt(bComponent * bComponent + aComponent * aComponent) / (u + 0.305F);
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73) * (float) Math.pow(t, 0.9);
        // Chroma is alpha scaled by sqrt(J/100), the inverse of the division in toArgb.
        float chroma = alpha * (float) Math.sqrt(lightness / 100.0);
        float colorfulness = viewingConditions.flRoot * chroma;
        Math.sqrt(alpha * c / awPlusFour);
        float mstar = (float) Math.log(colorfulness * 0.0228F + 1.0F) * 43.85965F;
        double hueRadiansDouble = hueRadians;
        float astar = mstar * (float) Math.cos(hueRadiansDouble);
        float bstar = mstar * (float) Math.sin(hueRadiansDouble);
        return new Cam16Color(hue, chroma, lightness, 1.7F * lightness / (0.007F * lightness + 1.0F), astar, bstar);
    }
}
