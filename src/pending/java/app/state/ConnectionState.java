package app.state;

/**
 * Mutable holder of an index, two offsets, a title and two flags.
 */
public final class ConnectionState {
   public int endOffset;
   public boolean hidden;
   public int index;
   public boolean loading;
   public int startOffset;
   public String title;
}
