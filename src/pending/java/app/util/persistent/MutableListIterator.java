/*
 * Read-write list iterator over a PersistentListBuilder whose elements sit in 32-slot arrays under
 * root plus a final tail array. Positions before the tail offset are read through a LeafIterator,
 * and later ones come straight from tail. add, remove and set go through the builder and then
 * resync size, modCount and the leaf iterator. The recorded modCount makes any builder change made
 * outside this iterator fail the next call with ConcurrentModificationException.
 */
package app.util.persistent;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

public final class MutableListIterator extends PersistentListIterator {
    public LeafIterator leafIterator;
    public final PersistentListBuilder list;
    public int modCount;
    public int lastReturned;

    public MutableListIterator(PersistentListBuilder list, int index) {
        super(index, list.size);

        this.list = list;

        this.modCount = list.modCount();
        this.lastReturned = -1;

        this.updateLeaf();
    }

    public final void checkForComodification() {
        if (this.modCount != this.list.modCount()) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final void add(Object value) {
        this.checkForComodification();

        this.list.add(this.index, value);
        // The cursor steps past the inserted value, so the next call to next returns the element
        // that was at the cursor; lastReturned is reset, so remove or set straight after add
        // throws.
        this.index++;

        this.size = this.list.getSize();
        this.modCount = this.list.modCount();
        this.lastReturned = -1;

        this.updateLeaf();
    }

    public final void updateLeaf() {
        Object[] root = this.list.root;
        // With no root every element is in tail, so the leaf iterator is dropped and next and
        // previous index tail directly.
        if (root == null) {
            this.leafIterator = null;

            return;
        }

        // The tail starts at the size minus one, rounded down to a multiple of 32: size 70 gives
        // 69 & ~31 = 64, so positions 64 to 69 are in tail.
        int tailOffset = (this.list.size - 1) & ~31;
        int index = (this.index > tailOffset) ? tailOffset : this.index;

        int shift = this.list.shift;
        int step = shift / 5;
        int height = step + 1;

        if (this.leafIterator == null) {
            this.leafIterator = new LeafIterator(root, index, tailOffset, height);
        } else {
            this.leafIterator.index = index;
            this.leafIterator.end = tailOffset;
            this.leafIterator.height = height;

            if (this.leafIterator.path.length < height) {
                this.leafIterator.path = new Object[height];
            }

            this.leafIterator.path[0] = root;

            this.leafIterator.skipLeaf = index == tailOffset;

            int offset = index - (this.leafIterator.skipLeaf ? 1 : 0);
            this.leafIterator.seek(offset, 1);
        }
    }

    @Override
    public final Object next() {
        this.checkForComodification();

        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }

        this.lastReturned = this.index;

        if (this.leafIterator == null) {
            return this.list.tail[this.index++];
        }
        if (this.leafIterator.hasNext()) {
            this.index++;
            return this.leafIterator.next();
        }
        // The leaf iterator is used up, so the position maps into tail by subtracting its end; for
        // example, end 64 and index 66 read tail[2].
        return this.list.tail[this.index++ - this.leafIterator.end];
    }

    @Override
    public final Object previous() {
        this.checkForComodification();

        if (!this.hasPrevious()) {
            throw new NoSuchElementException();
        }

        this.lastReturned = this.index - 1;

        if (this.leafIterator == null) {
            return this.list.tail[--this.index];
        }
        if (this.index > this.leafIterator.end) {
            return this.list.tail[--this.index - this.leafIterator.end];
        }

        this.index--;

        return this.leafIterator.previous();
    }

    @Override
    public final void remove() {
        this.checkForComodification();

        if (this.lastReturned == -1) {
            throw new IllegalStateException();
        }

        this.list.removeAt(this.lastReturned);

        // After next, the removed element was before the cursor, so the cursor moves back onto it;
        // after previous, the cursor is already there.
        if (this.lastReturned < this.index) {
            this.index = this.lastReturned;
        }

        this.size = this.list.getSize();
        this.modCount = this.list.modCount();
        this.lastReturned = -1;

        this.updateLeaf();
    }

    @Override
    public final void set(Object value) {
        this.checkForComodification();

        if (this.lastReturned == -1) {
            throw new IllegalStateException();
        }

        this.list.set(this.lastReturned, value);

        // set keeps the size and lastReturned, so set may be repeated; modCount is re-read so that
        // this iterator's own write does not fail the next check.
        this.modCount = this.list.modCount();

        this.updateLeaf();
    }
}
