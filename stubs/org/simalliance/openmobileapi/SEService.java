// Stand-in for the Open Mobile API's SEService (a device: the phone's secure elements): it connects on the main thread,
// as the real service binds, and offers one SIM reader whose applet stands in the settings (see Channel).
package org.simalliance.openmobileapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SEService {
    private final Reader[] readers = {new Reader("SIM1")};
    private boolean connected;

    public SEService(Context context, CallBack listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            if (listener != null) listener.serviceConnected(this);
        });
    }

    public Reader[] getReaders() {
        if (!connected) throw new IllegalStateException("service not connected to system");
        return readers;
    }

    public interface CallBack {
        void serviceConnected(SEService service);
    }
}
