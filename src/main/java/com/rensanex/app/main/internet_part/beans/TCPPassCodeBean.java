/*
 * Parses a received passcode frame into header, flag, cmd and passcode bytes, and serialises those
 * fields back into a frame through ComUtil's big-endian and variable-length helpers. The header is
 * read as soon as the input is longer than four bytes, even if the rest is then rejected, so the
 * default of 3 survives only for null or very short input. The passcode is never null: every
 * rejected or truncated frame leaves the empty array.
 */
package com.rensanex.app.main.internet_part.beans;

import com.rensanex.app.main.internet_part.utils.ComUtil;

import java.util.Arrays;

/**
 * Passcode reply (cmd 0x07) and login request (cmd 0x08): header(4), length, flag(1), cmd(2),
 * passcode length(2), passcode
 */
public class TCPPassCodeBean {
    private static final int LENGTH_HEADER = 4;
    private static final int LENGTH_FLAG = 1;
    private static final int LENGTH_CMD = 2;
    private static final int LENGTH_PASSCODE_NUM = 2;
    private int header = 3;
    private byte Flag = 0;
    private short cmd = 0;
    private byte[] passCode = new byte[0];

    /**
     * A frame too short for the passcode length, or whose passcode runs past the end, leaves the
     * passcode empty.
     */
    public TCPPassCodeBean(byte[] data) {
        if (data == null || data.length <= LENGTH_HEADER) {
            return;
        }
        this.header = ComUtil.getIntHight(data, 0);
        // Only the width of the length field is used; its value is not read, and the passcode's
        // own two-byte count decides how much is taken.
        int num_byte = ComUtil.decodeLengthBytes(data, LENGTH_HEADER);
        int pos = LENGTH_HEADER + num_byte + LENGTH_FLAG + LENGTH_CMD;
        // The two count bytes after cmd must be present; with a one-byte length field pos is 4 + 1
        // + 1 + 2 = 8, so the frame needs at least 10 bytes. A num_byte of -1 is caught here
        // before it is used as an offset.
        if (num_byte < 0 || data.length < pos + LENGTH_PASSCODE_NUM) {
            return;
        }
        this.Flag = data[LENGTH_HEADER + num_byte];
        this.cmd = ComUtil.getShortHight(data, LENGTH_HEADER + num_byte + LENGTH_FLAG);
        // Masking turns the signed short into 0..65535, so a count above 32767 is not read as
        // negative.
        int n = ComUtil.getShortHight(data, pos) & 0xFFFF;
        if (data.length >= pos + LENGTH_PASSCODE_NUM + n) {
            this.passCode = Arrays.copyOfRange(data, pos + LENGTH_PASSCODE_NUM, pos + LENGTH_PASSCODE_NUM + n);
        }
    }

    public byte[] getPassCode() {
        return passCode;
    }

    public int getPassCodeLenght() {
        return passCode.length;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    //组合数据
    public byte[] getBytes() {
        // The length field counts everything after itself; a 6-byte passcode gives 1 + 2 + 2 + 6 =
        // 11, which fits in one length byte.
        int len = LENGTH_FLAG + LENGTH_CMD + LENGTH_PASSCODE_NUM + passCode.length;
        byte[] tempdata = ComUtil.byteMerger(ComUtil.byteMerger(ComUtil.putIntHight(header), ComUtil.encodeLengthToMqttLenght(len)), new byte[]{Flag});
        return ComUtil.byteMerger(tempdata, ComUtil.byteMerger(ComUtil.putShort(cmd),
                ComUtil.byteMerger(ComUtil.putShort((short) passCode.length), passCode)));
    }
}
