/*
 * Builds a discovery request in getAllData by concatenating the header from ComUtil.putIntHight,
 * the encoded length from getLen, the flag byte, the mac bytes and then the 2-byte cmd.
 */
package com.rensanex.app.main.internet_part.beans;

import com.rensanex.app.main.internet_part.utils.ComUtil;

//发现请求指令的组包
public class DiscoverSendBean {

    int header = 3;
    int len = 9;
    byte Flag = 0;
    byte[] mac = null;
    short cmd = 3;


    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    /**
     * The length covers flag (1) + mac + cmd (2): a 6-byte mac gives 9, which matches the initial
     * len; with no mac it returns 3 and leaves len unchanged.
     */
    public int getLen() {
        if(mac ==null)
            return 3;
        else
        {
            len = mac.length+1+2;
            return len;
        }

    }

    public void setLen(int len) {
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

    public byte[] getMac() {
        return mac;
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }

    //组合数据
    public byte[]  getAllData(){
        // getLen is called here, so len is refreshed each time the frame is built.
        byte[]tempdata = ComUtil.byteMerger(ComUtil.byteMerger(ComUtil.putIntHight(getHeader()),ComUtil.encodeLengthToMqttLenght(getLen())),new byte[]{getFlag()});
        return ComUtil.byteMerger(tempdata,ComUtil.byteMerger(getMac(),ComUtil.putShort(getCmd())));
    }

    @Override
    public String toString() {
        return "DiscoverSendBean{" +
                "header=" + header +
                ", len=" + len +
                ", Flag=" + Flag +
                ", mac=" + mac +
                ", cmd=" + cmd +
                '}';
    }
}
