/*
 * Reads whole files into byte arrays or strings, writes a string to a file, and deletes directory
 * trees, using Kotlin library helpers for walking, text reading and closing. Each stream-based
 * method records the throwable raised in its body so that CloseableKt.closeFinally can close the
 * stream without hiding that error. readFileToString rethrows any failure unchecked, so callers
 * can receive an IOException that is not declared.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;

public abstract class FileUtils {
    
    /** {@linkplain File#delete Deletes} the file and, if it is a directory, everything under it. */
    public static void deleteRecursively(File file) {
        // walkBottomUp visits children before their directory, so each directory is already empty
        // when its own delete is tried.
        Iterator iterator = FilesKt.walkBottomUp(file).iterator();
        
        boolean res = true;
        while (iterator.hasNext()) {
            
            File next = (File) iterator.next();
            
            // A file that failed to delete but no longer exists still counts as success.
            res = (next.delete() || !next.exists()) && res;
        }
    }
    
    public static byte[] readFileToBytes(File file) throws IOException {
        FileInputStream stream = new FileInputStream(file);
        Throwable thrown = null;
        try {
            FileInputStream it = stream;
            
            long fileLength = file.length();
            
            // A byte array is indexed by int, so a length above Integer.MAX_VALUE cannot be
            // allocated.
            if (fileLength > Integer.MAX_VALUE) {
                throw new OutOfMemoryError("File " + file + " is too big (" + fileLength + " bytes) to fit in memory.");
            }
            
            // The reported length is only a starting size; the file may shrink or grow while it is
            // read, and both cases are handled below.
            byte[] result = new byte[(int) fileLength];
            int offset = 0;
            int remaining = result.length;
            for (; remaining > 0; ) {
                int read = it.read(result, offset, remaining);
                if (read < 0) {
                    break;
                }
                remaining -= read;
                offset += read;
            }
            
            // The stream ended early: for example, a reported length of 100 with only 60 bytes
            // read trims the array to 60.
            if (remaining > 0) {
                result = Arrays.copyOf(result, offset);
            } else {
                // The array is full, so one extra read checks whether the file grew after its
                // length was sampled.
                int last = it.read();
                if (last != -1) {
                    // A capacity of 8193 leaves room for the probe byte plus one full 8192-byte
                    // chunk.
                    ExposedByteArrayStream suffix = new ExposedByteArrayStream(8193);
                    suffix.write(last);
                    byte[] buffer = new byte[8192];
                    for (int read = it.read(buffer); read >= 0; read = it.read(buffer)) {
                        suffix.write(buffer, 0, read);
                    }
                    
                    int newResultSize = result.length + suffix.size();
                    // If the int sum overflows, it wraps to a negative value, which shows that the
                    // combined content cannot fit in one array.
                    if (newResultSize < 0) {
                        throw new OutOfMemoryError("File " + file + " is too big to fit in memory.");
                    }
                    byte[] bytes = suffix.getBuffer();
                    
                    result = Arrays.copyOf(result, newResultSize);
                    
                    // offset equals the original array length here, so the extra bytes are
                    // appended directly after those already read.
                    System.arraycopy(bytes, 0, result, offset, suffix.size());
                }
            }
            
            return result;
        } catch (Throwable e) {
            thrown = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(stream, thrown);
        }
    }
    
    public static String readFileToString(File file, Charset charset) {
        try {
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
            Throwable thrown = null;
            String myResult;
            try {
                myResult = TextStreamsKt.readText(reader);
            } catch (Throwable e) {
                thrown = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(reader, thrown);
            }
            return myResult;
        } catch (Throwable e) {
            // Any failure, including the checked exception from opening the file, leaves this
            // method through sneakyThrow.
            throw sneakyThrow(e);
        }
    }
    
    public static void writeStringToFile(File file, String text) throws IOException {
        Charset charset = Charsets.UTF_8;
        byte[] bytes = text.getBytes(charset);
        // FileOutputStream truncates an existing file, so afterwards the file holds exactly these
        // bytes.
        FileOutputStream stream = new FileOutputStream(file);
        Throwable thrown = null;
        try {
            FileOutputStream it = stream;
            it.write(bytes);
        } catch (Throwable e) {
            thrown = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(stream, thrown);
        }
    }
    
    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
