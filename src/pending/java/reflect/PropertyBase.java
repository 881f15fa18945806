/*
 * Callable member contract extended with const and lateinit flags.
 */
package reflect;

public interface PropertyBase extends CallableMember {
   boolean isConst();

   boolean isLateinit();
}
