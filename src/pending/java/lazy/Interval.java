/*
 * An immutable pair of item indices with value equality, checked so start is at least 0 and end is
 * not below start.
 */
package lazy;

import text.Strings;

public final class Interval {
   public final int start;
   public final int end;

   public Interval(int start, int end) {
      this.start = start;
      this.end = end;
      if (this.start < 0) {
         throw new IllegalArgumentException("negative start index");
      } else if (this.end < this.start) {
         throw new IllegalArgumentException("end index greater than start");
      }
   }

   @Override
   public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof Interval)) {
      return false;
    } else {
      Interval interval = (Interval)other;
      if (this.start != interval.start) {
        return false;
      } else {
      return this.end == interval.end;
    }
  }
}

   @Override
   public final int hashCode() {
      // Computes start * 31 + end, so Interval(1, 2) hashes to 33.
      return Integer.hashCode(this.end) + Integer.hashCode(this.start) * 31;
   }

   @Override
	public final String toString() {
      StringBuilder builder = (new StringBuilder("Interval(start=")).append(this.start).append(", end=");
      return Strings.appendClosing(builder, this.end, ')');
   }
}
