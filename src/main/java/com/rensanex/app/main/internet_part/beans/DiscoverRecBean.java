/*
 * Parses a discovery reply packet into its fields: a 4-byte header, a variable-width length field
 * decoded by ComUtil, a flag byte that is skipped, a 2-byte cmd, three length-prefixed byte arrays
 * (did, mac, version), a length-prefixed productId and a trailing 8-byte deviceProperty. All
 * parsing happens in the constructor, which advances a running offset pos and calls hasBytes
 * before each read. When a check fails, parsing stops there and every later field keeps its
 * initial value, such as a null array or 0. The getters and setters only expose or overwrite the
 * parsed values.
 */
package com.rensanex.app.main.internet_part.beans;

import android.util.Log;

import com.rensanex.app.main.internet_part.utils.ComUtil;

import java.util.Arrays;

//发现应答数据的解析
public class DiscoverRecBean {
    private static final String TAG = DiscoverRecBean.class.getSimpleName();
    /**
     * These widths fix the layout offsets; each length prefix for did, mac, version and productId
     * is a 2-byte short read just before its array.
     */
    private static final int LENGHT_HEADER = 4;//header的长度
    private static final int LENGHT_CMD = 2;//cmd的长度
    private static final int LENGHT_FLAG = 1;//flag的长度
    private static final int LENGHT_DID_NUM = 2;//did num 长度
    private static final int LENGHT_MAC_NUM = 2;//mac num 长度
    private static final int LENGHT_VERSION_NUM = 2;//version num 长度
    private static final int LENGHT_PRODUCTID_NUM = 2;//productId num 长度
    /**
     * Holds the caller's array itself rather than a copy, and only toString reads it after
     * construction.
     */
    private byte[] data = null;
    /**
     * header and cmd start at 3 and 0x0004 and keep those values when the packet is too short to
     * reach them.
     */
    private int header = 3;
    private int lenght = 0;
    private byte Flag = 0;
    private short cmd = 0x0004;
    private short didLenght = 0x0000;
    private byte[] did = null;
    private short macLenght = 0x0000;
    private byte[] mac = null;
    private short verLenght = 0x0000;
    private byte[] version = null;
    private short productLenght = 0x0000;
    private byte[] productId = null;
    private long deviceProperty = 0;


    public DiscoverRecBean(byte[] data) {
        int num_bytes = 0;
        this.data = data;
        if (data != null) {
            Log.i(TAG, "###data[]=" + ComUtil.Bytes2HexString(data) + ";data of length =" + data.length);
            // Requires at least 5 bytes, the header plus the first byte of the length field; a
            // shorter packet leaves every field at its default.
            if (!hasBytes(data, 0, LENGHT_HEADER + 1)) {
                return;
            }
            this.header = ComUtil.getInt(data, 0);
            Log.i(TAG, "###header[]=" + ComUtil.Bytes2HexString(ComUtil.putIntHight(this.header)) + ";");
            // num_bytes is how many bytes the length field occupies, so every later offset shifts
            // by it; lenght itself is only stored and logged, and does not bound the reads below.
            this.lenght = ComUtil.decodeLengthToMqttLenght(data,	LENGHT_HEADER);
            num_bytes = ComUtil.decodeLengthBytes(data,LENGHT_HEADER);
            Log.i(TAG, "###lenght=" + this.lenght+";num_bytes= "+num_bytes);

            // pos starts at the cmd, past the skipped flag byte; with a 1-byte length field it is
            // 4 + 1 + 1 = 6, so cmd is bytes 6–7 and didLenght is bytes 8–9.
            int pos = LENGHT_HEADER + num_bytes + LENGHT_FLAG;
            if (!hasBytes(data, pos, LENGHT_CMD + LENGHT_DID_NUM)) {
                return;
            }
            this.cmd = ComUtil.getShort(data, LENGHT_HEADER + num_bytes+LENGHT_FLAG);
            Log.i(TAG, "###cmd[]=" + ComUtil.Bytes2HexString(ComUtil.putShort(this.cmd)) + ";");

            this.didLenght =  ComUtil.getShort(data, LENGHT_HEADER + num_bytes+LENGHT_FLAG+LENGHT_CMD);
            pos += LENGHT_CMD + LENGHT_DID_NUM;
            // Each prefix is a signed short, so a negative value is rejected; the check also
            // covers the next prefix's 2 bytes so the following getShort stays in range. For
            // example, didLenght 6 puts did at 10–15 and macLenght at 16–17.
            if (this.didLenght < 0 || !hasBytes(data, pos, this.didLenght + LENGHT_MAC_NUM)) {
                return;
            }
            // The explicit offset expressions in these reads repeat what pos already holds at this
            // point, so a layout change must update both.
            this.did = Arrays.copyOfRange(data, LENGHT_HEADER + num_bytes + LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM, LENGHT_HEADER + num_bytes + LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM+this.didLenght);
            Log.i(TAG, "###did[]=" + ComUtil.Bytes2HexString(this.did) + ";did of length =" + this.did.length+";didlenght ="+this.didLenght);

            this.macLenght =  ComUtil.getShort(data, LENGHT_HEADER + num_bytes+LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM+this.didLenght);
            pos += this.didLenght + LENGHT_MAC_NUM;
            if (this.macLenght < 0 || !hasBytes(data, pos, this.macLenght + LENGHT_VERSION_NUM)) {
                return;
            }
            this.mac = Arrays.copyOfRange(data, LENGHT_HEADER + num_bytes + LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM+this.didLenght+LENGHT_MAC_NUM, LENGHT_HEADER + num_bytes + LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM+this.didLenght+LENGHT_MAC_NUM+this.macLenght);
            Log.i(TAG, "###mac[]=" + ComUtil.Bytes2HexString(this.mac) + ";mac of length =" + this.mac.length+";macLenght ="+this.macLenght);

            this.verLenght =  ComUtil.getShort(data, LENGHT_HEADER + num_bytes+LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM+this.didLenght+LENGHT_MAC_NUM+this.macLenght);
            pos += this.macLenght + LENGHT_VERSION_NUM;
            if (this.verLenght < 0 || !hasBytes(data, pos, this.verLenght + LENGHT_PRODUCTID_NUM)) {
                return;
            }
            this.version = Arrays.copyOfRange(data, LENGHT_HEADER + num_bytes + LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM+this.didLenght+LENGHT_MAC_NUM+this.macLenght+LENGHT_VERSION_NUM, LENGHT_HEADER + num_bytes + LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM+this.didLenght+LENGHT_MAC_NUM+this.macLenght+LENGHT_VERSION_NUM+this.verLenght);
            Log.i(TAG, "###version[]=" + ComUtil.Bytes2HexString(this.version) + ";version of length =" + this.version.length+";verLenght =" + this.verLenght);

            this.productLenght =  ComUtil.getShort(data, LENGHT_HEADER + num_bytes+LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM+this.didLenght+LENGHT_MAC_NUM+this.macLenght+LENGHT_VERSION_NUM+this.verLenght);
            pos += this.verLenght + LENGHT_PRODUCTID_NUM;
            // productId has no prefix after it, so only its own length is checked here; the 8-byte
            // deviceProperty gets a separate check below.
            if (this.productLenght < 0 || !hasBytes(data, pos, this.productLenght)) {
                return;
            }
            this.productId = Arrays.copyOfRange(data, LENGHT_HEADER + num_bytes + LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM+this.didLenght+LENGHT_MAC_NUM+this.macLenght+LENGHT_VERSION_NUM+this.verLenght+LENGHT_PRODUCTID_NUM, LENGHT_HEADER + num_bytes + LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM+this.didLenght+LENGHT_MAC_NUM+this.macLenght+LENGHT_VERSION_NUM+this.verLenght+LENGHT_PRODUCTID_NUM+this.productLenght);
            Log.i(TAG, "###productId[]=" + ComUtil.Bytes2HexString(this.productId) + ";productId of length =" + this.productId.length+";productLenght =" + this.productLenght);
            pos += this.productLenght;
            // A packet that ends right after productId is accepted, with deviceProperty left at 0.
            if (!hasBytes(data, pos, 8)) {
                return;
            }

            this.deviceProperty =  ComUtil.getLong(data, LENGHT_HEADER + num_bytes+LENGHT_FLAG+LENGHT_CMD+LENGHT_DID_NUM+this.didLenght+LENGHT_MAC_NUM+this.macLenght+LENGHT_VERSION_NUM+this.verLenght+LENGHT_PRODUCTID_NUM+this.productLenght);
            Log.i(TAG, "###deviceProperty[]=" + ComUtil.Bytes2HexString(ComUtil.putLong(this.deviceProperty)) + ";deviceProperty =" +this.deviceProperty);
        }
    }

    /**
     * Written as offset <= data.length - count rather than offset + count <= data.length so a
     * large count cannot overflow int; e.g. length 10, offset 6, count 4 passes and count 5 fails.
     */
    private static boolean hasBytes(byte[] data, int offset, int count) {
        return offset >= 0 && count >= 0 && offset <= data.length - count;
    }

    public static String getTAG() {
        return TAG;
    }
    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public int getLenght() {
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

    public short getDidLenght() {
        return didLenght;
    }

    public void setDidLenght(short didLenght) {
        this.didLenght = didLenght;
    }

    public byte[] getDid() {
        return did;
    }

    public void setDid(byte[] did) {
        this.did = did;
    }

    public short getMacLenght() {
        return macLenght;
    }

    public void setMacLenght(short macLenght) {
        this.macLenght = macLenght;
    }

    public byte[] getMac() {
        return mac;
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }

    public short getVerLenght() {
        return verLenght;
    }

    public void setVerLenght(short verLenght) {
        this.verLenght = verLenght;
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(byte[] version) {
        this.version = version;
    }

    public short getProductLenght() {
        return productLenght;
    }

    public void setProductLenght(short productLenght) {
        this.productLenght = productLenght;
    }

    public byte[] getProductId() {
        return productId;
    }

    public void setProductId(byte[] productId) {
        this.productId = productId;
    }

    public long getDeviceProperty() {
        return deviceProperty;
    }

    public void setDeviceProperty(long deviceProperty) {
        this.deviceProperty = deviceProperty;
    }

    @Override
    public String toString() {
        return "DiscoverRecBean{" +
                "data=" + Arrays.toString(data) +
                ", header=" + header +
                ", lenght=" + lenght +
                ", Flag=" + Flag +
                ", cmd=" + cmd +
                ", didLenght=" + didLenght +
                ", did=" + Arrays.toString(did) +
                ", macLenght=" + macLenght +
                ", mac=" + Arrays.toString(mac) +
                ", verLenght=" + verLenght +
                ", version=" + Arrays.toString(version) +
                ", productLenght=" + productLenght +
                ", productId=" + Arrays.toString(productId) +
                ", deviceProperty=" + deviceProperty +
                '}';
    }
}
