/*
 * Holds one shared constant, built once when the class loads, from PreviewGroupContent.instance
 * and two fixed arguments.
 */
package app.account;

public abstract class AppConstants {
    public static final o0.b_2 defaultToken = new o0.b_2(-497779868, PreviewGroupContent.instance, false);
}
