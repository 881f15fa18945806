/*
 * Keeps key/value nodes in a doubly linked list and records every iterator it hands out in a weak
 * map, so that a removal can notify live iterators before its node is unlinked. Lookups walk the
 * list from head. The methods equals, hashCode and toString all iterate through iterator(), so
 * each call registers one more iterator.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class TrackedLinkedMap implements Iterable {
    public Node head;
    public Node tail;
    public int size;
    /**
     * The keys are iterators, and the weak keys let an iterator drop out once nothing else refers
     * to it. The stored value is always FALSE.
     */
    public final WeakHashMap iterators = new WeakHashMap();

    /**
     * Walks the list from head and returns the first node whose key equals obj, or null when no
     * key matches.
     */
    public Node findNode(Object obj) {
        Node node = this.head;
        while (node != null && !node.key.equals(obj)) {
            node = node.next;
        }
        return node;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TrackedLinkedMap)) {
            return false;
        }
        TrackedLinkedMap trackedLinkedMap = (TrackedLinkedMap) obj;
        if (this.size != trackedLinkedMap.size) {
            return false;
        }
        // The two lists are walked in step, so the same entries held in a different order make the
        // maps unequal.
        NodeIterator nodeIterator = (NodeIterator) iterator();
        NodeIterator nodeIterator2 = (NodeIterator) trackedLinkedMap.iterator();
        while (nodeIterator.hasNext() && nodeIterator2.hasNext()) {
            Map.Entry next = (Map.Entry) nodeIterator.next();
            Object entry = nodeIterator2.next();
            if (next == null && entry != null) {
                return false;
            }
            if (next != null && !next.equals(entry)) {
                return false;
            }
        }
        if (!nodeIterator.hasNext() && !nodeIterator2.hasNext()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the removed value, or null when no key matches, so a stored null value cannot be
     * told apart from a missing key.
     */
    public Object remove(Object obj) {
        Node findNode = findNode(obj);
        if (findNode == null) {
            return null;
        }
        this.size--;
        WeakHashMap weakHashMap = this.iterators;
        if (!weakHashMap.isEmpty()) {
            // Live iterators must step past the node before it is unlinked.
            Iterator it = weakHashMap.keySet().iterator();
            while (it.hasNext()) {
                ((RemovalListener) it.next()).onRemoved(findNode);
            }
        }
        // When the node was the head or the tail, that end moves to its neighbour, so removing the
        // only node leaves both ends null.
        Node node = findNode.prev;
        if (node != null) {
            node.next = findNode.next;
        } else {
            this.head = findNode.next;
        }
        Node node2 = findNode.next;
        if (node2 != null) {
            node2.prev = node;
        } else {
            this.tail = node;
        }
        // The detached node keeps no links back into the list.
        findNode.next = null;
        findNode.prev = null;
        return findNode.value;
    }

    @Override
    public final int hashCode() {
        // Sums the entry hashes, so the result does not depend on order, and an empty map hashes
        // to 0.
        NodeIterator nodeIterator = (NodeIterator) iterator();
        int i = 0;
        while (nodeIterator.hasNext()) {
            i += ((Map.Entry) nodeIterator.next()).hashCode();
        }
        return i;
    }

    @Override
    public final Iterator iterator() {
        NodeIterator nodeIterator = new NodeIterator(this.head, this.tail, 0);
        this.iterators.put(nodeIterator, Boolean.FALSE);
        return nodeIterator;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        NodeIterator nodeIterator = (NodeIterator) iterator();
        while (nodeIterator.hasNext()) {
            sb.append(((Map.Entry) nodeIterator.next()).toString());
            if (nodeIterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
