/*
 * Tells RecyclerView's DiffUtil which rows of an old and a new list are the same item and whether
 * their contents changed. The int passed to the constructor picks one of several list shapes, and
 * each override switches on it. Modes 0, 3 and 4 match items by their own ids. Mode 2 puts two
 * fixed rows ahead of the list items, so its sizes grow by two and its positions shift by two. Any
 * other mode, including 1, treats the lists as films matched by id.
 */
package app.core;

import java.util.List;

public final class DiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {
    public final List<?> oldList;
    public final List<?> newList;
    /**
     * Chooses the list shape: 0 channels, 2 shelves after two leading rows, 3 and 4 films and
     * series, any other value films by id only.
     */
    public final int _flag;

    public DiffCallback(List<?> items, List<?> list, int flag) {
        super();
        this._flag = flag;
        this.oldList = items;
        this.newList = list;
    }

    @Override
    public final int getOldListSize() {
        switch (_flag) {
            case 0:
                return oldList.size();
            case 1:
                return oldList.size();
            case 2:
                // The two leading rows are counted too, so five shelves give seven adapter
                // positions.
                return oldList.size() + 2;
            case 3:
                return oldList.size();
            case 4:
                return oldList.size();
        }
        return oldList.size();
    }

    @Override
    public final int getNewListSize() {
        switch (_flag) {
            case 0:
                return newList.size();
            case 1:
                return newList.size();
            case 2:
                return newList.size() + 2;
            case 3:
                return newList.size();
            case 4:
                return newList.size();
        }
        return newList.size();
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        switch (_flag) {
            case 0:
                return ((Channel2) oldList.get(oldItemPosition)).getStreamId() == ((Channel2) newList.get(newItemPosition)).getStreamId();
            case 2:
                // Positions 0 and 1 are the fixed rows and match only themselves; at position 4 on
                // both sides, shelves 2 and 2 are compared by key.
                if (oldItemPosition >= 2 && newItemPosition >= 2) {
                    var oldShelf = (Shelf) oldList.get(oldItemPosition - 2);
                    var newShelf = (Shelf) newList.get(newItemPosition - 2);
                    return ObjectUtils.equal(oldShelf.key, newShelf.key);
                }
                return oldItemPosition == newItemPosition;
            case 3: {
                var oldFilm = (Film) oldList.get(oldItemPosition);
                // A film counts as the same item only if both its id and its title match, so a
                // retitled film is removed and inserted rather than changed.
                return oldFilm.getId() == ((Film) newList.get(newItemPosition)).getId() && ObjectUtils.equal(oldFilm.getTitle(), ((Film) newList.get(newItemPosition)).getTitle());
            }
            case 4:
                return ((Series) oldList.get(oldItemPosition)).getSeriesId() == ((Series) newList.get(newItemPosition)).getSeriesId();
        }
        // Reached for mode 1 and any value without a case of its own.
        return ((Film) oldList.get(oldItemPosition)).getId() == ((Film) newList.get(newItemPosition)).getId();
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        switch (_flag) {
            case 0:
                // A channel whose value is unchanged but which sits at a different position still
                // reports changed contents, so a moved row gets rebound.
                return oldItemPosition == newItemPosition && ObjectUtils.equal(oldList.get(oldItemPosition), newList.get(newItemPosition));
            case 2:
                if (oldItemPosition >= 2 && newItemPosition >= 2) {
                    return ObjectUtils.equal(oldList.get(oldItemPosition - 2), newList.get(newItemPosition - 2));
                }
                // The two fixed rows always report unchanged contents and never trigger a rebind.
                return true;
            case 3:
            case 4:
                return ObjectUtils.equal(oldList.get(oldItemPosition), newList.get(newItemPosition));
        }
        return ObjectUtils.equal(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }
}
