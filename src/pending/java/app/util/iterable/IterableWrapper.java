/*
 * Adapts a source to Traversable according to kind. Kind 0 gives a WrapperIterator over this
 * wrapper. Kind 1 returns the source itself as one shared Iterator. Any other kind asks the
 * source, as an Iterable, for a fresh iterator.
 */
package app.util.iterable;

import app.util.sequence.Traversable;
import java.util.Iterator;

public final class IterableWrapper implements Traversable {
    public final Object source;
    public final int kind;

    public IterableWrapper(final Object source, final int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                return new WrapperIterator(this);
            case 1:
                return (Iterator)source;
            default:
                return ((Iterable)source).iterator();
        }
    }
}
