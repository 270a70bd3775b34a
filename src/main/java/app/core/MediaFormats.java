package app.core;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ProxyInfo;
import android.net.VpnService;

/**
 * Static helpers that read MediaFormat keys with a fallback value, so an absent key yields the
 * default instead of an exception. The two-argument getters, PerformancePoint and setMetered need
 * API 29.
 */
public abstract class MediaFormats {

	/**
	 * Returns the frame rate for the given {@link MediaFormat}.
	 *
	 * @param format The format.
	 * @return The frame rate, or -1 if the frame rate is not
	 * set.
	 */
	public static float getFrameRate(MediaFormat format) {
		return format.getFloat(MediaFormat.KEY_FRAME_RATE, -1.0F);
	}

	/**
	 * Returns the bitrate for the given {@link
	 * MediaFormat}, or -1 if no bitrate is configured.
	 */
	public static int getBitrate(MediaFormat format) {
		return format.getInteger(MediaFormat.KEY_BIT_RATE, -1);
	}

	/**
	 * Returns the number of channels for the given {@link MediaFormat}.
	 *
	 * @param format The format.
	 * @return The number of channels, or -1 if it is not
	 * set.
	 */
	public static int getChannelCount(MediaFormat format) {
		return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT, -1);
	}

	/**
	 * Returns the width for the given {@link MediaFormat}.
	 *
	 * @param format The format.
	 * @return The width, or -1 if it is not set.
	 */
	public static int getWidth(MediaFormat format) {
		return format.getInteger(MediaFormat.KEY_WIDTH, -1);
	}

	/**
	 * Returns the height for the given {@link MediaFormat}.
	 *
	 * @param format The format.
	 * @return The height, or -1 if it is not set.
	 */
	public static int getHeight(MediaFormat format) {
		return format.getInteger(MediaFormat.KEY_HEIGHT, -1);
	}

	/**
	 * Returns the max input size for the given {@link MediaFormat}.
	 *
	 * @param format The format.
	 * @return The max input size, or -1 if it is not set.
	 */
	public static int getMaxInputSize(MediaFormat format) {
		return format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE, -1);
	}

	/**
	 * Returns the PCM encoding for the given {@link MediaFormat}.
	 *
	 * @param format The format.
	 * @return The PCM encoding, or -1 if it is not set.
	 */
	public static int getPcmEncoding(MediaFormat format) {
		return format.getInteger(MEDIA_FORMAT_KEY_PCM_ENCODING, -1);
	}

	/**
	 * Returns the rotation degrees for the given {@link MediaFormat}.
	 *
	 * @param format The format.
	 * @return The rotation degrees, or 0 if it is not set.
	 */
	public static int getRotationDegrees(MediaFormat format) {
		return format.getInteger(MEDIA_FORMAT_KEY_ROTATION, 0);
	}

	/**
	 * Returns the sample rate for the given {@link MediaFormat}.
	 *
	 * @param format The format.
	 * @return The sample rate, or -1 if it is not set.
	 */
	public static int getSampleRate(MediaFormat format) {
		return format.getInteger(MediaFormat.KEY_SAMPLE_RATE, -1);
	}

	/**
	 * Returns the encoder delay for the given {@link MediaFormat}.
	 *
	 * @param format The format.
	 * @return The encoder delay, or 0 if it is not set.
	 */
	public static int getEncoderDelay(MediaFormat format) {
		return format.getInteger(MEDIA_FORMAT_KEY_ENCODER_DELAY, 0);
	}

	/**
	 * Removes the codecs string key.
	 */
	public static void removeCodecsString(MediaFormat format) {
		// The key is a plain literal and must match the string used when the format was filled.
		format.removeKey("codecs-string");
	}

	/**
	 * Defaults to 0, unlike the -1 of most getters above, so a stored 0 cannot be told apart from
	 * an absent key.
	 */
	public static int getIntegerKey(MediaFormat format, String key) {
		return format.getInteger(key, 0);
	}

	public static MediaCodecInfo.VideoCapabilities.PerformancePoint createDefaultPerformancePoint() {
		// A point of 1280x720 at 60 frames per second.
		return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
	}

	public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int frameRate) {
		return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
	}

	/**
	 * @see VpnService.Builder#setMetered
	 */
	public static void setNotMetered(VpnService.Builder builder) {
		builder.setMetered(false);
	}

	/**
	 * @see VpnService.Builder#setHttpProxy
	 */
	public static void setHttpProxy(VpnService.Builder builder, ProxyInfo info) {
		builder.setHttpProxy(info);
	}

	/**
	 * These literal keys must match the strings the format's producer writes. PCM encoding falls
	 * back to -1, while rotation and encoder delay fall back to 0.
	 */
	private static final String MEDIA_FORMAT_KEY_PCM_ENCODING = "exo-pcm-encoding";

	private static final String MEDIA_FORMAT_KEY_ROTATION = "rotation-degrees";

	private static final String MEDIA_FORMAT_KEY_ENCODER_DELAY = "encoder-delay";

	public static void doNothing() {
	}
}
