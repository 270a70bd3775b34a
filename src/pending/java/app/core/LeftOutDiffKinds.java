package app.core;

import java.util.List;

/**
 * Flag 1 of DiffCallback, split out word for word: it compares another build's media item (kind,
 * key, url, image, tag, a Float rating), which the tree does not have, and nothing constructs
 * DiffCallback with flag 1. It stays out of the build (README).
 */
public final class LeftOutDiffKinds {
    public final List<?> oldList;
    public final List<?> newList;

    public LeftOutDiffKinds(List<?> oldList, List<?> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        switch (1) {
            case 1: {
                var oldItem = (MediaItem2) oldList.get(oldItemPosition);
                // Same item only when kind matches and the keys are equal or both null.
                return oldItem.kind == ((MediaItem2) newList.get(newItemPosition)).kind && ObjectUtils.equal(oldItem.key, ((MediaItem2) newList.get(newItemPosition)).key);
            }
        }
        return false;
    }

    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        switch (1) {
            case 1: {
                var oldItem = (MediaItem2) oldList.get(oldItemPosition);
                var newItem = (MediaItem2) newList.get(newItemPosition);
                // Ratings are compared by float value, and null equals only null.
                return ObjectUtils.equal(oldItem.title, newItem.title) && ObjectUtils.equal(oldItem.subtitle, newItem.subtitle) && ObjectUtils.equal(oldItem.url, newItem.url) && ObjectUtils.equal(oldItem.extra, newItem.extra) && ObjectUtils.equal(oldItem.image, newItem.image) && (oldItem.rating == null ? newItem.rating == null : newItem.rating != null && oldItem.rating.floatValue() == newItem.rating.floatValue()) && ObjectUtils.equal(oldItem.tag, newItem.tag);
            }
        }
        return false;
    }
}
