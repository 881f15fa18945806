/*
 * Holds one composable lambda, created at class load, that wraps the shared phone-check icon
 * content.
 */
package app.compose;

import composable.ComposableLambda;

public abstract class ComposeConstants {
    public static final ComposableLambda CONTENT_LAMBDA = new ComposableLambda(-1425823785, PhoneCheckIconContent.INSTANCE, false);
}
