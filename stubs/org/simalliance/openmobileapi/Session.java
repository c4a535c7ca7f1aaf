// Stand-in for the Open Mobile API's Session (a device): a session with the SIM, which holds one applet.
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.Arrays;
import java.util.NoSuchElementException;

import brameza.commerce.utils.PrefsUtils;

public class Session {
    Session() {
    }

    public Channel openLogicalChannel(byte[] aid) throws IOException {
        if (aid.length < 5 || aid.length > 16) throw new IllegalArgumentException("AID length not within 5 to 16 bytes");
        if (!Arrays.equals(aid, Channel.bytes(PrefsUtils.getString("sim_aid")))) {
            throw new NoSuchElementException("no applet with this AID");
        }
        return new Channel();
    }
}
