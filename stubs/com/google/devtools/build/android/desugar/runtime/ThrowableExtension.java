// Stand-in for the desugar runtime's ThrowableExtension (the helper that Android's desugaring adds; not served).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
