package app.core;

/**
 * Turns a decoded resource into a resource of another type, with the decode options of the request
 * (a transcoder: TypeBinding2 pairs one with the classes it converts between).
 */
public interface Transformer {
    DecodeResult transform(DecodeResult resource, DecodeOptions options);
}
