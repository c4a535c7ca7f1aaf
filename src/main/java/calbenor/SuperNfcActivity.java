/*
 * Opens a logical channel to an applet on a SIM-type secure element through the Open Mobile API
 * and exchanges hex-encoded APDUs over it. Subclasses call openSeChannel with a connected
 * SEService and an AID in hex, then pass the returned channel to transmitApdu or transmitApduHex.
 * openSeChannel records how the open went in statusMessage, so a caller can show why it got a null
 * channel. The public static hex strings are command constants shared with subclasses.
 */
package calbenor;

import android.util.Log;

import calbenor.util.HexUtils;


import java.io.IOException;
import java.util.NoSuchElementException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public abstract class SuperNfcActivity extends SuperActivity {

    public final int stateReady = 1;
    public final int stateFailed = 2;
    public static String defaultAidHex = "53594E4A4F4E4553424F438000000000";
    private final String aidHex = "D1560001010001600000000100000000";
    private String aidHexCopy = "D1560001010001600000000100000000";
    private String cardPrefix = "53594E4A4F4E4553";

    public static String selectAidApdu = "00A40000021008";
    public static String readBinaryApdu = "00B0870020";
    public static String readRecordApdu = "00B2018C00";
    public static String readRecordApduAlt = "00B2028C00";

    public static String readRecordApduSecond = "00B2018C00";

    private String logTag = "mylog";

    /**
     * Set only inside openSeChannel's inner try; if the outer catch fires, for example when
     * getReaders throws, it keeps the value from an earlier call.
     */
    protected String statusMessage;

    /**
     * Never throws: every failure is caught and the method returns null.
     */
    protected Channel openSeChannel(SEService service, String aidHex) {
        Channel channel = null;
        try {
            Log.e("mylog","bbb1111111");
            //获取到可用的读卡器
            Reader[] readers = service.getReaders();

            if (readers.length < 1) {
                Log.i("NfcActivity","Create Session from the first reader...");
            }
            Log.e("mylog","bbb2222222");
            Session session = null;

            //访问安全元素，获取SIM中的安全服务Session，查找SIM类型的NFC Reader
            try {
                // Each reader whose upper-cased name contains UICC or SIM opens a session. With
                // several matches only the last session is kept for the channel.
                for (Reader reader : readers) {
                    String readerName = reader.getName().toUpperCase();
                    if (readerName.contains("UICC") || readerName.contains("SIM")) {
                        session = reader.openSession(); //获取一个基于SIM信道的通道
                    }
                }
            } catch (Exception exception) {
                // An exception from getName or openSession is swallowed here, so session can still
                // be null below.
                exception.printStackTrace();
            }

            Log.i("NfcActivity","Create logical channel within the session...");

            try {
                Log.e("mylog","AID-----"+aidHex);

                // If no reader matched, session is null and the resulting NullPointerException
                // falls into the last catch, so statusMessage reports an unknown error.
                channel = session.openLogicalChannel(HexUtils.hexToBytes(aidHex));

                statusMessage = "正常";
            } catch (IOException e) {
                statusMessage = "与SE通信异常";
                Log.d(logTag, "There is a communication problem to the reader or the Secure "+
                        "Element.");
                e.printStackTrace();

            } catch (NoSuchElementException e) {
                statusMessage = "AID不正确";
                Log.d(logTag, "AID on the Secure Element is not available or cannot be selected " +
                        "or a logical channel is already open to a non-multiselectable Applet.");
                e.printStackTrace();
            } catch (IllegalStateException e) {
                statusMessage = "Session已经关闭";
                Log.d(logTag, "The Secure Element is used after being closed.");
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                statusMessage = "AID长度不正确";
                Log.d(logTag, "The aid's length is not within 5 to 16.");
                e.printStackTrace();
            } catch (SecurityException e) {
                statusMessage = "无法获得访问该AID的权限";
                Log.d(logTag, "The calling application cannot be granted access to this AID or "+
                        "the default Applet on this session.");
                e.printStackTrace();
            } catch (Exception e) {
                statusMessage = "未知错误";
                Log.d(logTag, "Unknown Error.");
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return channel;
    }

    /**
     * Returns the raw response bytes, or null on any failure, including a null channel or
     * malformed hex.
     */
    protected byte[] transmitApdu(Channel channel, String apdu){
        try {
            byte[] result = channel.transmit(HexUtils.hexToBytes(apdu));
            HexUtils.bytesToHex(result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same exchange as transmitApdu, but returns the response as hex. A null result does not tell
     * the caller which failure occurred.
     */
    protected String transmitApduHex(Channel channel, String apduHex){
        try {
            byte[] result = channel.transmit(HexUtils.hexToBytes(apduHex));
            return HexUtils.bytesToHex(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
