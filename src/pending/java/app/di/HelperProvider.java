/*
 * get() returns a new r6.h_2 on every call.
 */
package app.di;

public final class HelperProvider implements v6.c_2 {
    @Override
    public final Object get() {
        return new r6.h_2();
    }

}
