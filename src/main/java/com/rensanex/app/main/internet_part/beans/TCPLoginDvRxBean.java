/*
 * Parses a device login reply and builds the same frame: a 4-byte header, a variable-width length,
 * a flag byte, a 2-byte cmd and a one-byte result. Parsing fills header, lenght, cmd and result,
 * and leaves Flag at 0 because the flag byte is not read. getBytes writes the frame back using
 * getLenght, which fixes the length at 4.
 */
package com.rensanex.app.main.internet_part.beans;

import android.util.Log;

import com.rensanex.app.main.internet_part.utils.ComUtil;

//设备登入网关接口
public class TCPLoginDvRxBean {
    private static final String TAG = TCPLoginDvRxBean.class.getSimpleName();
    private static final int LENGHT_HEADER = 4;//header的长度
    private static final int LENGHT_CMD = 2;//cmd的长度
    private static final int LENGHT_FLAG = 1;//flag的长度
    private static final int LENGHT_RESULT = 1;//result的长度
    private int header = 3;
    private int lenght = 0;
    private byte Flag = 0;
    private short cmd = 0x0000;
    /**
     * 0xFF is kept when the data is null or too short for the cmd to be read.
     */
    private byte result = (byte)0xFF;

    public TCPLoginDvRxBean() {
    }

    public TCPLoginDvRxBean(byte[] data) {
        if (data != null) {
            Log.i(TAG, "###data[]=" + ComUtil.Bytes2HexString(data) + ";data of length =" + data.length);
            if (data.length <= LENGHT_HEADER) {
                return;
            }
            this.header = ComUtil.getIntHight(data,0);
            Log.i(TAG, "###header[]=" + ComUtil.Bytes2HexString(ComUtil.putIntHight(this.header)) + ";");

            this.lenght = ComUtil.decodeLengthToMqttLenght(data, LENGHT_HEADER);
            int num_bytes = ComUtil.decodeLengthBytes(data,LENGHT_HEADER);
            Log.i(TAG, "###lenght=" + this.lenght+";num_bytes= "+num_bytes);
            if (num_bytes < 0 || data.length < LENGHT_HEADER + num_bytes + LENGHT_FLAG + LENGHT_CMD) {
                return;
            }

            this.cmd = ComUtil.getShortHight(data, LENGHT_HEADER + num_bytes+LENGHT_FLAG);
            Log.i(TAG, "###cmd[]=" + ComUtil.Bytes2HexString(ComUtil.putShort(this.cmd)) + ";");

            // result is the last byte within the declared length; e.g. lenght 4 with a 1-byte
            // length field gives index 4 + 1 + 4 − 1 = 8 in a 9-byte frame. When lenght is 0 or
            // the data is shorter than declared, the last byte of data is used instead.
            if (this.lenght > 0 && data.length >= LENGHT_HEADER + num_bytes+this.lenght ) {
                this.result = data[LENGHT_HEADER + num_bytes+this.lenght-1];
            } else
                this.result  = data[data.length-1];
            Log.i(TAG, "###result="+ComUtil.Byte2HexString(this.result));
        }
    }


    //组合数据
    public byte[]  getBytes(){
        byte[]tempdata = ComUtil.byteMerger(ComUtil.byteMerger(ComUtil.putIntHight(this.getHeader()),ComUtil.encodeLengthToMqttLenght(this.getLenght())),new byte[]{this.getFlag()});
        return ComUtil.byteMerger(tempdata,ComUtil.byteMerger(ComUtil.putShort(this.getCmd()),new byte[]{this.getResult()}));
    }


    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "TCPLoginDvRxBean{" +
                "header=" + header +
                ", lenght=" + lenght +
                ", Flag=" + Flag +
                ", cmd=" + cmd +
                ", result=" + result +
                '}';
    }

    /**
     * Returns 4, the flag (1) + cmd (2) + result (1) width, and overwrites any parsed or set
     * value, so calling it after parsing replaces the received length.
     */
    public int getLenght() {
        this.lenght =4;
        return lenght;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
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

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }
}
