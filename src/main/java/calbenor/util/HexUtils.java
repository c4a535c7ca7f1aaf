/*
 * Converts hex text to bytes and bytes to hex text.
 */
package calbenor.util;

/**
 * Hex string and byte array conversions for APDUs.
 */
public class HexUtils {

    public static byte[] hexToBytes(String hex) {
        // Two characters make one byte, so an odd last character is dropped: "ABC" gives the
        // single byte 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte prints as its unsigned value in two uppercase digits, so -1 gives
            // FF.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
