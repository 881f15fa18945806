/*
 * Abstract base for a list whose changes return new lists. Subclasses supply setAt, append,
 * insertAt, removeAt, removeWhere and builder, along with the indexOf and listIterator(int) that
 * the read-side methods here rely on. contains tests indexOf against -1, iterator and listIterator
 * start at position 0, and subList wraps this list in a SubListView.
 */
package app.util.persistent;

import app.ui4.EnumEntries;
import app.util.markers.MutableListLike;
import app.util.views.SubListView;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class PersistentList extends EnumEntries implements List, Collection, MutableListLike {
    @Override
    public final boolean contains(Object o) {
        return indexOf(o) != -1;
    }


    @Override
    public final boolean containsAll(Collection collection) {
        Iterable iterable = (Iterable) collection;

        // An empty collection short-circuits to true; otherwise each element costs one indexOf
        // search over this list, and the first miss returns false.
        if ((iterable instanceof Collection) && ((Collection) iterable).isEmpty()) {
            return true;
        }

        Iterator iterator = iterable.iterator();

        while (iterator.hasNext()) {
            if (!this.contains(iterator.next())) {
                return false;
            }
        }

        return true;
    }

    public PersistentList plusAll(final Collection elements) {
        // The elements pass through a builder and its addAll, and the result is whatever build
        // returns.
        PersistentListBuilder newList = builder();

        newList.addAll(elements);
        return newList.build();
    }

    public abstract PersistentList setAt(int index, Object element);

    public abstract PersistentList append(Object element);

    public abstract PersistentListBuilder builder();

    public abstract PersistentList removeWhere(Predicate predicate);

    public abstract PersistentList removeAt(int index);

    public abstract PersistentList insertAt(int index, Object element);

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        return new SubListView(this, fromIndex, toIndex);
    }

    public PersistentList() {
        super(0);
    }
}
