/*
 * Checks the command frame format without any screens. A Commond is built from JSON, and its
 * address, type and value in KNX form are joined behind the fixed head. The bytes are wrapped in a
 * 0x91 status frame, parsed back with TCPGetPassCodeTXBean and unwrapped with
 * TCPMsgWithoutAckBean. The body must give back the address, type and value, and its last byte
 * must equal the low byte of the sum of every byte from the third on. The passcode test runs the
 * login framing the same way, turning a 0x07 reply into a 0x08 request with the same code.
 */
package com.rensanex.app.main.internet_part;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.utils.ClsUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.main.internet_part.beans.TCPGetPassCodeTXBean;
import com.rensanex.app.main.internet_part.beans.TCPMsgWithoutAckBean;
import com.rensanex.app.main.internet_part.beans.TCPPassCodeBean;
import com.rensanex.app.main.internet_part.utils.ComUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A control command as the screens build it, sent and echoed back the way MyService frames it on
 * the LAN, and decoded the way BaseActivity/MyService read status frames.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandFrameTest {

    /**
     * Builds a command ranged -20 to 60 whose send and receive address are both 0A0402. valueType
     * fills value_type, which becomes the frame's type byte.
     */
    private static Commond widget(String name, String valueType) throws Exception {
        return new Commond(new JSONObject("{\"name\":\"" + name + "\",\"minvalue\":-20,\"maxvalue\":60}"),
                new JSONArray("[{\"address\":\"0A0402\",\"value_type\":\"" + valueType + "\"}]"),
                new JSONArray("[{\"address\":\"0A0402\"}]"));
    }

    /** What the gateway sends back: the command's bytes as the body of a 0x91 status frame. */
    private static byte[] statusFrame(String hex) {
        // Header 0x03 with command 0x91 makes the status frame, and its message is the hex frame
        // with ComUtil.CheckSum's byte appended.
        TCPMsgWithoutAckBean status = new TCPMsgWithoutAckBean();
        status.setHeader(0x03);
        status.setCmd((short) 0x91);
        status.setMsg(ComUtil.CheckSum(ComUtil.HexString2Bytes(hex)));
        byte[] data = status.getAllData();
        // Parsing back must give the same command and total length, or the body unwrapped below
        // would be cut at the wrong place.
        TCPGetPassCodeTXBean reItem = new TCPGetPassCodeTXBean(data);
        assertEquals(0x91, reItem.getCmd());
        assertEquals(data.length, reItem.getAllDataLen());
        // Only the message body is returned, checksum included. Its first seven bytes are the
        // head, so the address starts at index 7.
        return new TCPMsgWithoutAckBean(reItem.getAllData()).getMsg();
    }

    @Test
    public void temperatureCommandRoundTrips() throws Exception {
        Commond temp = widget("温度", "5");
        // Every whole degree in the range is tried. At 26 the value part must be 0d14, the same
        // bytes the scene tests expect for a 26℃ air conditioner.
        for (int degrees = -20; degrees <= 60; degrees++) {
            String value = temp.getAddress() + StringUtils.formatNumber(temp.getValue_type(), "00")
                    + StringUtils.convertToKnxFormat(degrees);
            String frame = "EEEE0009010101" + value;
            if (degrees == 26) {
                assertEquals("EEEE00090101010a0402050d14", frame);
            }
            // The LAN checksum is the one the cloud path (SendCmdService) appends.
            int[] raw = ClsUtils.hexStringToInt(frame);
            int sum = 0;
            // Adds every byte from index 2 on, skipping the first two, and only the low eight bits
            // of the sum are compared.
            for (int i = 2; i < raw.length; i++) {
                sum += raw[i];
            }
            byte[] bin = statusFrame(frame);
            assertEquals(sum & 0xff, bin[bin.length - 1] & 0xff);

            // After the seven head bytes come three address bytes, one type byte and two value
            // bytes.
            String address = StringUtils.byteToHexString(bin[7]) + StringUtils.byteToHexString(bin[8])
                    + StringUtils.byteToHexString(bin[9]);
            assertEquals(temp.getReceive(), address);
            assertEquals("05", StringUtils.binaryFormat(bin[10]));
            // The two value bytes convert to hundredths of a degree, so dividing by 100 must give
            // back the whole degree, and getAvailValue must keep it inside -20..60.
            int hundredths = StringUtils.convertToTemperatueValue(
                    Integer.parseInt(StringUtils.byteToHexString(bin[11]) + StringUtils.byteToHexString(bin[12]), 16));
            assertEquals(degrees, hundredths / 100);
            assertEquals(degrees, StringUtils.getAvailValue(hundredths, temp.getMax(), temp.getMin()));
        }
    }

    @Test
    public void byteValuesDecodeAsTheScreensReadThem() throws Exception {
        // A switch is type 01 with one value byte. A colour is type 06 with four value bytes, each
        // read back in decimal by binaryCast, so 200, 100, 0 and 255 concatenate to 2001000255.
        Commond sw = widget("开关", "1");
        byte[] bin = statusFrame("EEEE0009010101" + sw.getAddress() + "01" + StringUtils.formatHexNumber(1, 1));
        assertEquals("1", StringUtils.binaryCast(bin[11]));
        String rgb = StringUtils.formatHexNumber(200) + StringUtils.formatHexNumber(100)
                + StringUtils.formatHexNumber(0) + StringUtils.formatHexNumber(255);
        bin = statusFrame("EEEE0009010101" + sw.getAddress() + "06" + rgb);
        assertEquals("06", StringUtils.binaryFormat(bin[10]));
        assertEquals("2001000255", StringUtils.binaryCast(bin[11]) + StringUtils.binaryCast(bin[12])
                + StringUtils.binaryCast(bin[13]) + StringUtils.binaryCast(bin[14]));
        assertEquals("0000012c", StringUtils.formatHexNumber(300, 6));
    }

    /**
     * A passcode reply parses as command 0x07 with a ten-byte code. Setting the command to 0x08
     * must keep the rest of the header and carry the same code into the login request.
     */
    @Test
    public void passcodeReplyBecomesTheLoginRequest() {
        byte[] code = "1234567890".getBytes();
        byte[] reply = ComUtil.byteMerger(ComUtil.HexString2Bytes("000000030f000007000a"), code);
        TCPGetPassCodeTXBean reItem = new TCPGetPassCodeTXBean(reply);
        assertEquals(0x07, reItem.getCmd());
        TCPPassCodeBean passCode = new TCPPassCodeBean(reItem.getAllData());
        assertEquals(10, passCode.getPassCodeLenght());
        passCode.setCmd((short) 0x08);
        byte[] login = passCode.getBytes();
        // The first ten bytes are compared, and only the command byte may differ from the reply's.
        assertEquals("000000030f000008000a", ComUtil.Bytes2HexString(login).substring(0, 20));
        assertArrayEquals(code, new TCPPassCodeBean(login).getPassCode());
    }
}
