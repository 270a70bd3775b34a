/*
 * Base checked exception whose fillInStackTrace returns null without recording any frames.
 * isTestRun is true when the surefire class-path property is set.
 */
package app.core;

public abstract class StacklessException extends Exception {
    public static final boolean isTestRun = System.getProperty("surefire.test.class.path") != null;
    public static final StackTraceElement[] emptyStackTrace = new StackTraceElement[0];

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }
}
