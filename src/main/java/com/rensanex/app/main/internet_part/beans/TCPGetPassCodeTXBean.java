/*
 * Parses and builds a frame carrying a passcode exchange: a 4-byte header, a variable-width
 * length, a flag byte, a 2-byte cmd and a trailing payload stored in mac. The byte-array
 * constructor fills the fields from a received frame and stops early on short input; the
 * no-argument constructor plus setters, followed by getAllData, produces a frame in the same
 * order. getLen recomputes len from mac, so building does not depend on a previously parsed
 * length.
 */
package com.rensanex.app.main.internet_part.beans;

import android.util.Log;

import com.rensanex.app.main.internet_part.utils.ComUtil;

import java.util.Arrays;

//获取passcode指令的解析与组包
public class TCPGetPassCodeTXBean {
    private static final String TAG = TCPGetPassCodeTXBean.class.getSimpleName();
    public static final int LENGTH_HEADER = 4;
    public static final int LENGTH_FLAG = 1;
    public static final int LENGTH_CMD = 2;

    int header = 0;
    int len = 0;
    byte Flag = 0;
    short cmd = 0;
    byte[] mac = null;
    int num_byte = 0;

    private byte[] data = null;

    public TCPGetPassCodeTXBean() {
    }

    public TCPGetPassCodeTXBean(byte[] data) {
        if (data == null) {
            Log.i(TAG, "####data[] =null");
            return;
        }
        this.data = data;

        Log.i(TAG, "###data[]=" + ComUtil.Bytes2HexString(this.data) + ";data of length =" + this.data.length);
        if (data.length <= LENGTH_HEADER) {
            return;
        }
        //header
        this.header = ComUtil.getIntHight(this.data, 0);
        Log.i(TAG, "###header =" + this.header);
        //len解析
        this.len = ComUtil.decodeLengthToMqttLenght(data, LENGTH_HEADER);
        this.num_byte = ComUtil.decodeLengthBytes(data, LENGTH_HEADER);
        // Stops unless the frame reaches through the cmd; with a 1-byte length field that needs at
        // least 4 + 1 + 1 + 2 = 8 bytes.
        if (this.num_byte < 0 || data.length < LENGTH_HEADER + this.num_byte + LENGTH_FLAG + LENGTH_CMD) {
            return;
        }
        //flag
        this.Flag = data[LENGTH_HEADER + this.num_byte];
        Log.i(TAG, "###len=" + this.len + ";num_byte =" + this.num_byte + ";Flag =" + ComUtil.Byte2HexString(this.Flag));

        //cmd
        this.cmd = ComUtil.getShortHight(data, LENGTH_HEADER + this.num_byte + LENGTH_FLAG);
        Log.i(TAG, "###cmd=" + this.cmd + ";cmd =" + ComUtil.Bytes2HexString(ComUtil.putShort(this.cmd)));

        //mac
        if (this.len >= LENGTH_FLAG + LENGTH_CMD && data.length >= LENGTH_HEADER + this.num_byte + this.len) {
            // When the declared length covers flag and cmd and the data holds the whole frame, mac
            // is the bytes inside that length; e.g. len 9 with a 1-byte length field gives mac at
            // 8–13. Otherwise the fallback takes everything after cmd to the end of data, and the
            // earlier check keeps that start from passing the end.
            try {
                this.mac = Arrays.copyOfRange(data, LENGTH_HEADER + this.num_byte + LENGTH_FLAG + LENGTH_CMD, LENGTH_HEADER + this.num_byte + this.len);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        } else
            this.mac = Arrays.copyOfRange(data, LENGTH_HEADER + this.num_byte + LENGTH_FLAG + LENGTH_CMD, data.length);

        Log.i(TAG, "###mac[]=" + ComUtil.Bytes2HexString(this.mac) + ";mac of length =" + this.mac.length);
    }

    /**
     * Resets the frame fields for reuse; data and num_byte keep their values.
     */
    public void cleanAll() {
        this.header = 0;
        this.len = 0;
        this.Flag = 0;
        this.cmd = 0;
        this.mac = null;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public int getLen() {
        if (this.mac == null)
            return (LENGTH_FLAG + LENGTH_CMD);
        else {
            this.len = this.mac.length + LENGTH_FLAG + LENGTH_CMD;
            return this.len;
        }

    }
    /**
     * Total frame size from the header (4), the length field and len; e.g. len 9 with num_byte 1
     * gives 14. It uses the stored len, which getLen updates only when called with mac set.
     */
    public int getAllDataLen() {
        return len +4+num_byte;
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

    public byte[] getMac() {
        return mac;
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }


    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLen(int len) {
        this.len = len;
    }

    //组合数据
    public byte[] getAllData() {
        byte[] tempdata = ComUtil.byteMerger(ComUtil.byteMerger(ComUtil.putIntHight(getHeader()), ComUtil.encodeLengthToMqttLenght(getLen())), new byte[]{getFlag()});
        return ComUtil.byteMerger(tempdata, ComUtil.byteMerger(ComUtil.putShort(getCmd()), getMac()));
    }

    @Override
    public String toString() {
        return "TCPGetPassCodeTXBean{" +
                "header=" + header +
                ", len=" + len +
                ", Flag=" + Flag +
                ", mac=" + Arrays.toString(mac) +
                ", cmd=" + cmd +
                ",mac#="+ (this.mac == null ? null : new String (this.mac))+
                '}';
    }
}
