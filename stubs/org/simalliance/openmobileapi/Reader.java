// Stand-in for the Open Mobile API's Reader (a device): the SIM slot.
package org.simalliance.openmobileapi;

import java.io.IOException;

import brameza.commerce.utils.PrefsUtils;

public class Reader {
    private final String name;

    Reader(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Fails when no SIM is in: the settings hold no applet. */
    public Session openSession() throws IOException {
        if (PrefsUtils.getString("sim_aid").isEmpty()) throw new IOException("no SIM card present");
        return new Session();
    }
}
