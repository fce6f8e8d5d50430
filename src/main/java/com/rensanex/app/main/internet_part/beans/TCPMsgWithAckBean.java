/*
 * Parses and builds a frame whose payload carries a 4-byte sequence number sn ahead of a message
 * body: 4-byte header, variable-width length, flag byte, 2-byte cmd, sn, then msg. The byte-array
 * constructor reads these in order and stops early when data is null or too short for the sn.
 * getAllData rebuilds the same layout, taking the length from getLen so it matches the current
 * msg.
 */
package com.rensanex.app.main.internet_part.beans;

import android.util.Log;

import com.rensanex.app.main.internet_part.utils.ComUtil;

import java.util.Arrays;

/**
 * TCP message with sn for ack
 */
public class TCPMsgWithAckBean {
    private static final String TAG = TCPMsgWithAckBean.class.getSimpleName();
    public static final int LENGTH_HEADER = 4;
    public static final int LENGTH_FLAG = 1;
    public static final int LENGTH_CMD = 2;
    public static final int LENGTH_SN = 4;
    int header = 0;
    int len = 0;
    byte Flag = 0;
    short cmd = 0;
    int sn = 0;
    byte[] msg = null;

    private byte[] data = null;

    public TCPMsgWithAckBean() {
    }

    public TCPMsgWithAckBean(byte[] data) {
        if (data == null) {
            Log.i(TAG, "####data[] =null");
            return;
        }
        this.data = data;

        Log.i(TAG, "###data[]=" + ComUtil.Bytes2HexString(this.data) + ";data of length =" + this.data.length);
        if (data.length <= LENGTH_HEADER) {
            return;
        }
        //head
        byte[] head = Arrays.copyOfRange(data, 0, LENGTH_HEADER);
        this.header = ComUtil.getIntHight(this.data, 0);
        Log.i(TAG, "###head[]=" + ComUtil.Bytes2HexString(head) + ";header =" + this.header);
        //len

        this.len = ComUtil.decodeLengthToMqttLenght(data, LENGTH_HEADER);
        int num_byte = ComUtil.decodeLengthBytes(data, LENGTH_HEADER);//msg 开始位置 偏移多少个字节
        // With a 1-byte length field the minimum frame is 4 + 1 + 1 + 2 + 4 = 12 bytes, which
        // leaves an empty msg.
        if (num_byte < 0 || data.length < LENGTH_HEADER + num_byte + LENGTH_FLAG + LENGTH_CMD + LENGTH_SN) {
            return;
        }
        //flag
        this.Flag = data[LENGTH_HEADER + num_byte];
        Log.i(TAG, "###len=" + this.len + ";num_byte =" + num_byte + ";Flag =" + ComUtil.Byte2HexString(this.Flag));
        //cmd
        this.cmd = ComUtil.getShortHight(data, LENGTH_HEADER + num_byte + LENGTH_FLAG);
        Log.i(TAG, "###cmd=" + this.cmd + ";cmd =" + ComUtil.Bytes2HexString(ComUtil.putShort(this.cmd)));

        //sn and msg
        if (this.len >= LENGTH_FLAG + LENGTH_CMD + LENGTH_SN && data.length >= LENGTH_HEADER + num_byte + this.len) {
            // The offset is header(4) + flag(1) + cmd(2) past the length field. The
            // length check above guarantees these 4 bytes exist in both branches.
            this.sn = ComUtil.getIntHight(data, LENGTH_HEADER + num_byte + LENGTH_FLAG + LENGTH_CMD);
            Log.i(TAG, "###sn=" + this.sn);
            // msg stops at the declared end: len 11 with a 1-byte length field puts sn at 8–11 and
            // msg at 12–15 in a 16-byte frame, and any bytes past 16 are ignored.
            this.msg = Arrays.copyOfRange(data, LENGTH_HEADER + num_byte + LENGTH_FLAG + LENGTH_CMD + LENGTH_SN, LENGTH_HEADER + num_byte + this.len);
        } else {
            // Used when len is below 7 or the data is shorter than declared; msg then runs from
            // after the sn to the end of data and may be empty.
            this.sn = ComUtil.getIntHight(data, LENGTH_HEADER + num_byte + LENGTH_FLAG + LENGTH_CMD);
            Log.i(TAG, "###sn=" + this.sn);
            this.msg = Arrays.copyOfRange(data, LENGTH_HEADER + num_byte + LENGTH_FLAG + LENGTH_CMD + LENGTH_SN, data.length);
        }
        Log.i(TAG, "###mac[]=" + ComUtil.Bytes2HexString(this.msg) + ";mac of length =" + this.msg.length);
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    /**
     * The length is flag (1) + cmd (2) + sn (4) + msg; a null msg gives 7 without touching len,
     * otherwise len is updated, e.g. a 4-byte msg gives 11.
     */
    public int getLen() {
        if (this.msg == null)
            return (LENGTH_FLAG + LENGTH_CMD+LENGTH_SN);
        else {
            this.len = this.msg.length + LENGTH_FLAG + LENGTH_CMD+LENGTH_SN;
            return this.len;
        }

    }

    /**
     * getLen derives the length from msg and does not read the value stored here.
     */
    public void setLen(byte len) {
        this.len = len;
    }

    public byte getFlag() {
        return Flag;
    }

    public void setFlag(byte flag) {
        Flag = flag;
    }

    public short getCmd() {
        return cmd;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    //组合数据
    public byte[] getAllData() {
        // The header, encoded length and flag are merged first, then cmd, the sn via putIntHight
        // and msg are appended in that order, matching the offsets the constructor reads.
        byte[] tempdata = ComUtil.byteMerger(ComUtil.byteMerger(ComUtil.putIntHight(getHeader()), ComUtil.encodeLengthToMqttLenght(getLen())), new byte[]{getFlag()});
        return ComUtil.byteMerger(tempdata, ComUtil.byteMerger(ComUtil.putShort(getCmd()), ComUtil.byteMerger(ComUtil.putIntHight(getSn()),getMsg())));
    }

    @Override
    public String toString() {
        return "TCPMsgWithAckBean{" +
                "header=" + header +
                ", len=" + len +
                ", Flag=" + Flag +
                ", cmd=" + cmd +
                ", sn=" + sn +
                ", msg=" + Arrays.toString(msg) +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
