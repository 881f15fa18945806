/*
 * A Parcelable key wrapping one item index. Equality and hash depend only on that index, so two
 * keys with the same index match in maps, including after a trip through a Parcel.
 */
package lazy;

import android.os.Parcel;
import android.os.Parcelable;

import text.Strings;

public final class DefaultLazyKey implements Parcelable {
   public static final Parcelable.Creator<DefaultLazyKey> CREATOR = new DefaultLazyKeyCreator();
   public final int index;

   public DefaultLazyKey(int index) {
      this.index = index;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof DefaultLazyKey)) {
      return false;
    } else {
      DefaultLazyKey key = (DefaultLazyKey)other;
      return this.index == key.index;
    }
	}

   @Override
   public final int hashCode() {
      // Matches equals: equal indices give equal hashes.
      return Integer.hashCode(this.index);
   }

   @Override
	public final String toString() {
      return Strings.appendClosing(new StringBuilder("DefaultLazyKey(index="), this.index, ')');
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The parcel holds just this one int, so reading it back is enough to rebuild an equal key.
      dest.writeInt(this.index);
   }
}
