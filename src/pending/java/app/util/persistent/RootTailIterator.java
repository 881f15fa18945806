/*
 * Read-only list iterator for a persistent list given its root, tail, size and shift. Positions
 * before the tail offset come from a LeafIterator over root, and later positions come from the
 * tail array. Unlike MutableListIterator, it keeps no modCount and never rebuilds its root
 * iterator.
 */
package app.util.persistent;

import java.util.NoSuchElementException;

public final class RootTailIterator extends PersistentListIterator {
    public final Object[] tail;
    public final LeafIterator rootIterator;

    public RootTailIterator(Object[] root, int index, Object[] tail, int size, int shift) {
        super(index, size);

        this.tail = tail;

        // Elements from this offset on live in the tail array
        int tailOffset = (size - 1) & ~31;
        int rootIndex = index > tailOffset ? tailOffset : index;

        // The tree's height from its shift, as MutableListIterator works it out: shift 5 gives 2.
        this.rootIterator = new LeafIterator(root, rootIndex, tailOffset, shift / 5 + 1);
    }

    @Override
    public Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        if (this.rootIterator.hasNext()) {
            this.index++;
            return this.rootIterator.next();
        }

        // The root part is used up; for example, end 64 and index 64 read tail[0], and index
        // becomes 65.
        int tailIndex = this.index++ - this.rootIterator.end;

        return this.tail[tailIndex];
    }


    @Override
    public Object previous() {
        if (!this.hasPrevious()) {
            throw new NoSuchElementException();
        }

        // While the cursor is past the root part, the step back stays in tail; once index reaches
        // end, it moves into the root iterator.
        if (this.index > this.rootIterator.end) {
            return this.tail[--this.index - this.rootIterator.end];
        }

        this.index--;

        return this.rootIterator.previous();
    }
}
