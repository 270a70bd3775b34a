package app.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
/**
 * Turns a decoded resource into a resource of another type, with the decode options of the request
 * (a transcoder: TypeBinding2 pairs one with the classes it converts between).
 */
public interface Transformer {
    Resource transform(Resource resource, Options options);
}
