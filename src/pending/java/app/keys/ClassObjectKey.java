/*
 * Serves as a value key made of a Class and an object identifier. It is equal to another key only
 * when both parts are equal, and its hash covers both parts.
 */
package app.keys;

import java.util.Objects;

public final class ClassObjectKey {
    public final Class type;
    public final n5.a_2 objectIdentifier;

    public ClassObjectKey(Class type, n5.a_2 objectIdentifier) {
        this.type = type;
        this.objectIdentifier = objectIdentifier;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof ClassObjectKey)) {
            return false;
        }
        ClassObjectKey other = (ClassObjectKey) object;
        return other.type.equals(this.type) && other.objectIdentifier.equals(this.objectIdentifier);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.type, this.objectIdentifier);
    }

    @Override
    public final String toString() {
        // Uses the simple name, so classes with the same name in different packages print alike
        // even though the keys are unequal.
        return this.type.getSimpleName() + ", object identifier: " + this.objectIdentifier;
    }
}
