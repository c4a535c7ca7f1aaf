// Stand-in for the Open Mobile API's Channel (a device): a logical channel to the SIM's one applet, which answers
// APDUs from the settings sim_df (the DF that SELECT finds), sim_ef_<SFI> (a binary file) and sim_records_<SFI>
// (a record file, records comma-separated), all hex.
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.Arrays;

import brameza.commerce.utils.PrefsUtils;

public class Channel {
    Channel() {
    }

    /** Answers the response data followed by the two status word bytes. */
    public byte[] transmit(byte[] command) throws IOException {
        if (command.length < 4) throw new IllegalArgumentException("APDU shorter than 4 bytes");
        int p1 = command[2] & 0xFF, p2 = command[3] & 0xFF;
        int le = command.length == 5 && (command[4] & 0xFF) > 0 ? command[4] & 0xFF : 256;
        switch (command[1] & 0xFF) {
            case 0xA4: // SELECT by file id
                if (command.length < 5 || command.length != 5 + (command[4] & 0xFF)) return sw(0x6700);
                byte[] fid = Arrays.copyOfRange(command, 5, command.length);
                return sw(Arrays.equals(fid, bytes(PrefsUtils.getString("sim_df"))) ? 0x9000 : 0x6A82);
            case 0xB0: { // READ BINARY: P1 bit 8 set, SFI in P1 bits 1-5, offset P2
                if ((p1 & 0x80) == 0) return sw(0x6986);
                byte[] file = bytes(PrefsUtils.getString(String.format("sim_ef_%02X", p1 & 0x1F)));
                if (file.length == 0) return sw(0x6A82);
                if (p2 > file.length) return sw(0x6B00);
                return ok(Arrays.copyOfRange(file, p2, Math.min(file.length, p2 + le)));
            }
            case 0xB2: { // READ RECORD: record P1 of the file with SFI P2 bits 4-8
                String records = PrefsUtils.getString(String.format("sim_records_%02X", p2 >> 3));
                if (records.isEmpty()) return sw(0x6A82);
                String[] record = records.split(",");
                if (p1 < 1 || p1 > record.length) return sw(0x6A83);
                return ok(bytes(record[p1 - 1].trim()));
            }
            default:
                return sw(0x6D00);
        }
    }

    private static byte[] ok(byte[] data) {
        byte[] response = Arrays.copyOf(data, data.length + 2);
        response[data.length] = (byte) 0x90;
        return response;
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
