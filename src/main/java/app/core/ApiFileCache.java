package app.core;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The directory of gzipped list snapshots that DataCacheManager points its preference entries at.
 * A snapshot's file name is the SHA-256 (64 lowercase hex characters) of its scope and key, so
 * another account or key never reads or overwrites it.
 */
public final class ApiFileCache {
    /** Beyond this many bytes the least recently written snapshots are dropped. */
    private static final long MAX_TOTAL_BYTES = 256L * 1024 * 1024;

    public final File dir;
    public final Gson gson;

    public ApiFileCache(File dir) {
        this.dir = dir;
        this.gson = DataCacheManager.GSON;
    }

    public static String entryName(String scope, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((scope + "\u0000" + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(64);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public File fileFor(String name) {
        return new File(dir, name);
    }

    /** Keeps the directory within its budget, dropping the oldest snapshots but never the new one. */
    public void onFileWritten(File written) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (total <= MAX_TOTAL_BYTES) {
                break;
            }
            if (!file.equals(written)) {
                long length = file.length();
                if (file.delete()) {
                    total -= length;
                }
            }
        }
    }

    /** Deletes every snapshot. */
    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
