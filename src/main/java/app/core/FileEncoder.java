package app.core;

import com.bumptech.glide.load.Options;

import java.io.File;

/**
 * Encodes data to a file.
 *
 * @param <T> The type of data this encoder writes.
 */
public interface FileEncoder<T> {

    /**
     * Encodes the given data to the given file.
     *
     * @param data    The object to encode.
     * @param file    The File to write the data to.
     * @param options The options for this encoder.
     * @return whether the data was encoded.
     */
    boolean encode(T data, File file, Options options);

}
