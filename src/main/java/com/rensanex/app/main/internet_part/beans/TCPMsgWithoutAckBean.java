package com.rensanex.app.main.internet_part.beans;

import com.rensanex.app.main.internet_part.utils.ComUtil;

import java.util.Arrays;

/**
 * TCP message without sn: header(4), length, flag(1), cmd(2), msg
 */
public class TCPMsgWithoutAckBean {
    public static final int LENGTH_HEADER = 4;
    public static final int LENGTH_FLAG = 1;
    public static final int LENGTH_CMD = 2;
    int header = 0;
    byte Flag = 0;
    short cmd = 0;
    byte[] msg = null;

    public TCPMsgWithoutAckBean() {
    }

    /**
     * Parses a received frame; msg is the body after cmd, up to the declared length. A frame too
     * short to reach the end of cmd leaves msg null.
     */
    public TCPMsgWithoutAckBean(byte[] data) {
        if (data == null || data.length <= LENGTH_HEADER) {
            return;
        }
        this.header = ComUtil.getIntHight(data, 0);
        int len = ComUtil.decodeLengthToMqttLenght(data, LENGTH_HEADER);
        int num_byte = ComUtil.decodeLengthBytes(data, LENGTH_HEADER);
        int start = LENGTH_HEADER + num_byte + LENGTH_FLAG + LENGTH_CMD;
        if (num_byte < 0 || data.length < start) {
            return;
        }
        this.Flag = data[LENGTH_HEADER + num_byte];
        this.cmd = ComUtil.getShortHight(data, LENGTH_HEADER + num_byte + LENGTH_FLAG);
        this.msg = Arrays.copyOfRange(data, start, Math.max(start, Math.min(data.length, LENGTH_HEADER + num_byte + len)));
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    //组合数据
    public byte[] getAllData() {
        int len = LENGTH_FLAG + LENGTH_CMD + (msg == null ? 0 : msg.length);
        byte[] tempdata = ComUtil.byteMerger(ComUtil.byteMerger(ComUtil.putIntHight(header), ComUtil.encodeLengthToMqttLenght(len)), new byte[]{Flag});
        return ComUtil.byteMerger(tempdata, ComUtil.byteMerger(ComUtil.putShort(cmd), msg));
    }
}
