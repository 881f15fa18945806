package app.state;

/**
 * Flags a callback sets during StateBuilder.update, which then reads them back.
 */
public final class UpdateResult {
   public boolean cancelled;
   public boolean resolved;
}
