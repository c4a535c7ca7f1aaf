/*
 * Sends each reported throwable to Timber's error log, with no message added.
 */
package app.logging;

import timber.log.Timber;

public final class ErrorReporter {
    public static void report(Throwable throwable) {
        Timber.e(throwable);
    }
}
