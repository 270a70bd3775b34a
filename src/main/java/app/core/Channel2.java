/*
 * Gson-mapped model of one live channel entry: its numbering, name, stream id, icon, EPG id,
 * category data and archive settings. buildStreamUrl and buildTimeshiftUrl join a server base URL
 * and account credentials with the stream id to form .ts addresses. hasCatchup reads the two
 * archive fields to decide whether past programmes can be replayed. All fields are final;
 * copy$default derives a new instance with a changed num or name, and equals compares all fourteen
 * fields.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;
import com.renmerix.mooda.tv.utils.NativeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class Channel2 {

    @SerializedName("added")
    private final String added;

    @SerializedName("category_id")
    private final String categoryId;

    @SerializedName("category_ids")
    private final List<Integer> categoryIds;

    @SerializedName("custom_sid")
    private final String customSid;

    @SerializedName("direct_source")
    private final String directSource;

    @SerializedName("epg_channel_id")
    private final String epgChannelId;

    @SerializedName("name")
    private final String name;

    @SerializedName("num")
    private final int num;

    @SerializedName("stream_icon")
    private final String streamIcon;

    @SerializedName("stream_id")
    private final int streamId;

    @SerializedName("stream_type")
    private final String streamType;

    /**
     * Nullable; hasCatchup treats exactly the value 1 as archive enabled, and null or any other
     * value as not enabled.
     */
    @SerializedName("tv_archive")
    private final Integer tvArchive;

    @SerializedName("tv_archive_days")
    private final Integer tvArchiveDays;

    /**
     * Typed Object so it can hold whatever Gson produces for this key; hasCatchup accepts Integer,
     * String and Double, and treats any other type or null as a duration of zero.
     */
    @SerializedName("tv_archive_duration")
    private final Object tvArchiveDuration;

    public Channel2(int num, String name, String streamType, int streamId, String streamIcon, String epgChannelId, String added, String categoryId, List<Integer> categoryIds, String customSid, Integer tvArchive, String directSource, Object tvArchiveDuration, Integer tvArchiveDays) {
        this.num = num;
        this.name = name;
        this.streamType = streamType;
        this.streamId = streamId;
        this.streamIcon = streamIcon;
        this.epgChannelId = epgChannelId;
        this.added = added;
        this.categoryId = categoryId;
        this.categoryIds = categoryIds;
        this.customSid = customSid;
        this.tvArchive = tvArchive;
        this.directSource = directSource;
        this.tvArchiveDuration = tvArchiveDuration;
        this.tvArchiveDays = tvArchiveDays;
    }

    /**
     * Copies every field but num and name, which it takes from the arguments or the source
     * depending on mask, with the sense inverted from the usual default mask: a set bit 1 keeps
     * the existing num and a set bit 2 keeps the existing name. So mask 3 yields an equal copy and
     * mask 0 takes both new values. The remaining fields are copied as references, so the copy
     * shares the same categoryIds list object.
     */
    public static Channel2 copy$default(Channel2 channel2, int newNum, String newName, int mask) {
        int num = (mask & 1) != 0 ? channel2.num : newNum;
        String name = (mask & 2) != 0 ? channel2.name : newName;
        String streamType = channel2.streamType;
        int streamId = channel2.streamId;
        String streamIcon = channel2.streamIcon;
        String epgChannelId = channel2.epgChannelId;
        String added = channel2.added;
        String categoryId = channel2.categoryId;
        List<Integer> categoryIds = channel2.categoryIds;
        String customSid = channel2.customSid;
        Integer tvArchive = channel2.tvArchive;
        String directSource = channel2.directSource;
        Object tvArchiveDuration = channel2.tvArchiveDuration;
        Integer tvArchiveDays = channel2.tvArchiveDays;
        channel2.getClass();
        return new Channel2(num, name, streamType, streamId, streamIcon, epgChannelId, added, categoryId, categoryIds, customSid, tvArchive, directSource, tvArchiveDuration, tvArchiveDays);
    }

    public final String getCategoryId() {
        return this.categoryId;
    }

    public final List<Integer> getCategoryIds() {
        return this.categoryIds;
    }

    public final String getEpgChannelId() {
        return this.epgChannelId;
    }

    public final String getDirectSource() {
        return this.directSource;
    }

    public final String getName() {
        return this.name;
    }

    public final int getNum() {
        return this.num;
    }

    public final String getStreamIcon() {
        return this.streamIcon;
    }

    public final int getStreamId() {
        return this.streamId;
    }

    public final String getStreamType() {
        return this.streamType;
    }

    /**
     * Result is baseUrl + the segment NativeUtils returns for index 1 +
     * username/password/streamId.ts; for streamId 42 the tail is "user/pass/42.ts". Unlike
     * buildTimeshiftUrl, baseUrl is used as given, so the separator between it and the segment
     * depends on what NativeUtils returns.
     */
    public final String buildStreamUrl(String baseUrl, String username, String password) {
        return baseUrl + NativeUtils.INSTANCE.getStreamPath(1) + username + "/" + password + "/" + this.streamId + ".ts";
    }

    public final Integer getTvArchive() {
        return this.tvArchive;
    }

    /**
     * Builds baseUrl/timeshift/username/password/duration/start/streamId.ts, with start written as
     * year-month-day:hour-minute. The fixed Europe/Istanbul zone makes the start time independent
     * of the device's zone, and Locale.US keeps the digits ASCII.
     */
    public final String buildTimeshiftUrl(String baseUrl, String username, String password, int duration, long startSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
        // startSeconds is a Unix time in seconds; multiplying the long by 1000 gives the
        // milliseconds Date expects without int overflow.
        String format = simpleDateFormat.format(new Date(startSeconds * 1000));
        // duration must be positive, otherwise IllegalArgumentException is thrown; the start time
        // has already been formatted by then, but nothing is returned.
        if (!(duration > 0)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        // baseUrl passes through StringUtils2.trimTrailing with '/' before "/timeshift/" is
        // appended.
        return StringUtils2.trimTrailing(baseUrl, '/') + "/timeshift/" + username + "/" + password + "/" + duration + "/" + format + "/" + this.streamId + ".ts";
    }

    /**
     * Catchup is reported when tvArchive is 1 or the archive duration is positive. The duration
     * comes from an Integer as is, from a String through NumberParser with 0 when that yields
     * null, from a Double by truncation, and is 0 for anything else. Examples: tvArchive null with
     * Integer 3 gives true; tvArchive 0 with Double 0.9 truncates to 0 and gives false; a Long
     * duration counts as 0.
     */
    public final boolean hasCatchup() {
        int duration;
        Object archiveDuration = this.tvArchiveDuration;
        if (archiveDuration instanceof Integer) {
            duration = ((Number) archiveDuration).intValue();
        } else if (archiveDuration instanceof String) {
            Integer parseIntOrNull = NumberParser.toIntOrNull((String) archiveDuration);
            duration = parseIntOrNull != null ? parseIntOrNull.intValue() : 0;
        } else {
            duration = archiveDuration instanceof Double ? (int) ((Number) archiveDuration).doubleValue() : 0;
        }
        Integer archive = this.tvArchive;
        return (archive != null && archive.intValue() == 1) || duration > 0;
    }

    /**
     * num and streamId are compared by value and the other twelve fields through
     * ObjectUtils.equal; any mismatch returns false at once.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Channel2)) {
            return false;
        }
        Channel2 channel2 = (Channel2) obj;
        if (this.num != channel2.num) {
            return false;
        }
        if (!ObjectUtils.equal(this.name, channel2.name) || !ObjectUtils.equal(this.streamType, channel2.streamType) || this.streamId != channel2.streamId || !ObjectUtils.equal(this.streamIcon, channel2.streamIcon) || !ObjectUtils.equal(this.epgChannelId, channel2.epgChannelId) || !ObjectUtils.equal(this.added, channel2.added) || !ObjectUtils.equal(this.categoryId, channel2.categoryId) || !ObjectUtils.equal(this.categoryIds, channel2.categoryIds) || !ObjectUtils.equal(this.customSid, channel2.customSid) || !ObjectUtils.equal(this.tvArchive, channel2.tvArchive) || !ObjectUtils.equal(this.directSource, channel2.directSource) || !ObjectUtils.equal(this.tvArchiveDuration, channel2.tvArchiveDuration) || !ObjectUtils.equal(this.tvArchiveDays, channel2.tvArchiveDays)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields in constructor order with multiplier 31, a null field adding 0. The first
     * four fields go through the RegexUtils and CommonUtils helpers. A field added to equals must
     * be added here as well so that equal objects keep equal hashes.
     */
    @Override
    public final int hashCode() {
        int m = RegexUtils.combineStringHash(RegexUtils.combineStringHash(Integer.hashCode(this.num) * 31, 31, this.name), 31, this.streamType);
        int hash = CommonUtils.combineHash(this.streamId, m, 31);
        String streamIcon = this.streamIcon;
        int hashCode = (hash + (streamIcon == null ? 0 : streamIcon.hashCode())) * 31;
        String epgChannelId = this.epgChannelId;
        int hashCode2 = (hashCode + (epgChannelId == null ? 0 : epgChannelId.hashCode())) * 31;
        String added = this.added;
        int hashCode3 = (hashCode2 + (added == null ? 0 : added.hashCode())) * 31;
        String categoryId = this.categoryId;
        int hashCode4 = (hashCode3 + (categoryId == null ? 0 : categoryId.hashCode())) * 31;
        List<Integer> categoryIds = this.categoryIds;
        int hashCode5 = (hashCode4 + (categoryIds == null ? 0 : categoryIds.hashCode())) * 31;
        String customSid = this.customSid;
        int hashCode6 = (hashCode5 + (customSid == null ? 0 : customSid.hashCode())) * 31;
        Integer tvArchive = this.tvArchive;
        int hashCode7 = (hashCode6 + (tvArchive == null ? 0 : tvArchive.hashCode())) * 31;
        String directSource = this.directSource;
        int hashCode8 = (hashCode7 + (directSource == null ? 0 : directSource.hashCode())) * 31;
        Object tvArchiveDuration = this.tvArchiveDuration;
        int hashCode9 = (hashCode8 + (tvArchiveDuration == null ? 0 : tvArchiveDuration.hashCode())) * 31;
        Integer tvArchiveDays = this.tvArchiveDays;
        return hashCode9 + (tvArchiveDays != null ? tvArchiveDays.hashCode() : 0);
    }

    /**
     * The text begins with "Channel(" rather than the class name and lists the fields in
     * constructor order; fields appended directly with sb.append print as "null" when absent.
     */
    @Override
    public final String toString() {
        int num = this.num;
        String name = this.name;
        String streamType = this.streamType;
        int streamId = this.streamId;
        String streamIcon = this.streamIcon;
        String epgChannelId = this.epgChannelId;
        String added = this.added;
        String categoryId = this.categoryId;
        List<Integer> categoryIds = this.categoryIds;
        String customSid = this.customSid;
        Integer tvArchive = this.tvArchive;
        String directSource = this.directSource;
        Object tvArchiveDuration = this.tvArchiveDuration;
        Integer tvArchiveDays = this.tvArchiveDays;
        StringBuilder sb = new StringBuilder();
        sb.append("Channel(num=");
        sb.append(num);
        sb.append(", name=");
        sb.append(name);
        sb.append(", streamType=");
        sb.append(streamType);
        sb.append(", streamId=");
        sb.append(streamId);
        sb.append(", streamIcon=");
        CommonUtils.appendAll(sb, streamIcon, ", epgChannelId=", epgChannelId, ", added=");
        CommonUtils.appendAll(sb, added, ", categoryId=", categoryId, ", categoryIds=");
        sb.append(categoryIds);
        sb.append(", customSid=");
        sb.append(customSid);
        sb.append(", tvArchive=");
        sb.append(tvArchive);
        sb.append(", directSource=");
        sb.append(directSource);
        sb.append(", tvArchiveDuration=");
        sb.append(tvArchiveDuration);
        sb.append(", tvArchiveDays=");
        sb.append(tvArchiveDays);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Kotlin default-argument form: bit 8192 (1 << 13) of mask belongs to the fourteenth
     * parameter, so when it is set tvArchiveDays becomes null whatever value was passed. No other
     * bit of mask is read.
     */
    public Channel2(int num, String name, String streamType, int streamId, String streamIcon, String epgChannelId, String added, String categoryId, List categoryIds, String customSid, Integer tvArchive, String directSource, Object tvArchiveDuration, Integer tvArchiveDays, int mask, DefaultConstructorMarker marker) {
        this(num, name, streamType, streamId, streamIcon, epgChannelId, added, categoryId, categoryIds, customSid, tvArchive, directSource, tvArchiveDuration, (mask & 8192) != 0 ? null : tvArchiveDays);
    }
}
