/*
 * Keeps one TCP session open with a single device on the local Wi-Fi network, and finds that
 * device's address first by UDP broadcast when none is known. createTCP starts the UDP search, and
 * a reply whose MAC matches the selected one sets TCP_ip and posts CREATE_TCP. That message goes
 * through endWithTCPRunnable back into createTCP, which starts the reader thread. The reader asks
 * for a passcode (0x06/0x07), logs in with it (0x08/0x09), then starts a heartbeat thread and a
 * queue-draining send thread that share isRunTCP, state and the socket streams. Timeouts, failed
 * heartbeats and write errors tear the link down through LoginFail and reconnect unless
 * Configs.isInterNetConnect is set.
 */
package com.rensanex.app.main.internet_part;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Log;

import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.sdk.CmdCenter;
import com.rensanex.app.framework.sdk.SettingManager;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.NetworkUtils;
import com.rensanex.app.framework.utils.StringUtils;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.internet_part.beans.TCPGetPassCodeTXBean;
import com.rensanex.app.main.internet_part.beans.TCPLoginDvRxBean;
import com.rensanex.app.main.internet_part.beans.TCPMsgWithAckBean;
import com.rensanex.app.main.internet_part.beans.TCPMsgWithoutAckBean;
import com.rensanex.app.main.internet_part.beans.TCPPassCodeBean;
import com.rensanex.app.main.internet_part.interfaces.IBackService;
import com.rensanex.app.main.internet_part.utils.ComUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TCP长连接服务
 */
public class MyService extends Service {
    /**
     * Outgoing hex strings queued by the ACTION_SENDTCP broadcast; SendTxRunnable takes them from
     * the head, and both sides lock on this list.
     */
    private List<String> list_tx = new ArrayList<>();
    private boolean isCreateTCP = true;


    /**
     * Default device port; initTCP first reads the system property rensanex.lan.tcp and falls back
     * to this value.
     */
    static final int GAGENT_TCP_SERVER_PORT = 12416;

    final static String TAG = MyService.class.getSimpleName();
    private static final int CREATE_TCP = 222;

    private boolean isRunningUdp;

    public static final int START_GET_PASSCODE = 17;
    public static final int START_LOGIN_DEVICE = 18;
    public static final int SEND_HEARTBEAT = 19;
    public static final int CHECK_HEARTBEAT = 20;
    public static final int TIME_OUT_PASSCODE = 21;
    public static final int TIME_OUT_LOGIN = 22;



    public static final String KEY_MSG = "key_send_msg_tcp";
    public static final String ACTION_STOPTCP = "action_stop_tcp";
    public static final String ACTION_CREATTCP = "action_creat_tcp";
    public static final String ACTION_SENDTCP = "action_send_tcp";
    public static final String ACTION_UNBINSERVICE_AND_REBINNING = "action_unbinservice_and_rebinning";

    public static final String ACTION_DEVICE_OFFLINE = "action_device_offline";


    private static final int TRYTIME_INIT = 10;


    /**
     * Created without a looper argument, so its messages run on the thread that builds the
     * service, the main thread; it owns every timeout and the reconnect step.
     */
    private Handler mhandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch(msg.what){
                case START_GET_PASSCODE:
                    break;
                case START_LOGIN_DEVICE:
                    break;
                case TIME_OUT_PASSCODE:
                    // Fires 3 s after each passcode request; it acts only if the reader is still
                    // waiting for 0x07, because a received 0x07 removes every pending
                    // TIME_OUT_PASSCODE.
                    if(state==STATE_RECIVE_PASSCODE&&!Configs.isConnect){
                        Log.e(TAG,"----didnot get passCode");
                        endWithTCPRunnable();
                    }
                    break;
                case TIME_OUT_LOGIN:
                    if(state==STATE_LOGIN_DEVICE&&!Configs.isConnect){
                        Log.e(TAG,"----Login device fail,didnot recivce the inponse data");
                        endWithTCPRunnable();
                    }
                    break;
                case CHECK_HEARTBEAT:
                    // send_heartbeat calls cleanAll on this object before each heartbeat, and a
                    // 0x16 reply replaces it with a freshly parsed frame, so a nonzero cmd here
                    // means a reply came back.
                    if(heartbeatAckItem!=null&&heartbeatAckItem.getCmd()!=0x00){
                        mhandler.removeMessages(MSG_NOTONLINE);
                        Configs.isConnect=true;
                        sendBroadcast(new Intent("action_link_to_device_in_success"));
                        Log.i(TAG,"----check the heartbread,success");

                    }else{
                        Log.i(TAG,"----check the heartbread,fail");
                        // The offline broadcast is delayed 5 s; if a reconnect's first heartbeat
                        // check passes before then, it removes this message and no offline
                        // broadcast is sent.
                        mhandler.sendEmptyMessageDelayed(MSG_NOTONLINE,5000);
                        endWithTCPRunnable();
                    }
                    break;
                case MSG_NOTONLINE:
                    sendBroadcast(new Intent(ACTION_DEVICE_OFFLINE));
                    break;
                // Posted by the UDP search and by startSearch; endWithTCPRunnable resets isBinding
                // and the old link before calling createTCP, so the new session can start.
                case CREATE_TCP:
                    endWithTCPRunnable();
                    break;

            }
        }

    };


     private Socket sk;


    private InputStream input;
    private OutputStream output;
    /**
     * Loop condition for the reader, heartbeat and send threads; LoginFail clears it to stop all
     * three.
     */
    private volatile boolean isRunTCP=false;
    private boolean isBinding=false;
    private boolean isHeartbeatRunning=false;

    /**
     * reItem holds the frame being parsed by the reader; heartbeatAckItem is read on the main
     * thread by CHECK_HEARTBEAT and written by the reader thread.
     */
    private TCPGetPassCodeTXBean txItem,reItem,heartbeatItem,heartbeatAckItem;
    private TCPPassCodeBean passsCodeItem;
    private TCPLoginDvRxBean resultItem;
    private TCPMsgWithoutAckBean msgWithoutActItem,msgTxItem;
    private TCPMsgWithAckBean msgAckItem;
    private String passCode;
    //绑定状态变化：1、获取passcode；2、登录设备;
    // 3、收发指令，同时发送心跳包
    private int state=0;
    private static final int STATE_RECIVE_PASSCODE=0x01;
    private static final int STATE_LOGIN_DEVICE=0x02;
    private static final int STATE_TX_RX_CMD=0x03;
    /**
     * Retry budget shared by empty passcodes and failed logins; starting at 3, the session ends on
     * the fourth failure, after three retries.
     */
    private int countTime=3;
    /**
     * Heartbeat period in seconds; the check runs CHECK_HEARTBEAT_TIME (3 s) after each send, so
     * it always finishes before the next heartbeat.
     */
    private static final int SEND_HEARTBEAT_TIME=4;
    private static final int MSG_NOTONLINE=321;
    private static final int CHECK_HEARTBEAT_TIME=3;
    private Thread heartbeatThread, sendTxThread,tcpThread;

    SettingManager mSettingManager;

    /**
     * Empty until the UDP search fills it, so the first createTCP always starts a search.
     */
    private String TCP_ip = "";

    @Override

    public void onCreate() {
        Log.i(TAG, TAG + "---onCreate");
        super.onCreate();
        // Nothing is open yet; this call only resets the flags and state through LoginFail.
        initData();
        initReciverBroadcast();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, TAG + "---onBind");

        // Every bind gets the same stub; its sendMessage writes straight to the socket and skips
        // list_tx.
        return iBackService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, TAG + "---onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, TAG + "---onStart");
        super.onStart(intent, startId);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, TAG + "---onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, TAG + "---onUnbind");

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, TAG + "---onDestroy");
        super.onDestroy();
        isCreateTCP = false;
        // Closes the link and the search, and drops the pending steps that would start them again.
        initData();
        stopUdp();
        mhandler.removeCallbacksAndMessages(null);
        unregisterReceiver(BroadCastRecver);
    }

    /**
     * Each call posts another 3 s timeout without removing older ones; a send that fails posts
     * none, and the pending timeout or the write error's teardown handles it.
     */
    private void Send_getPasscode() {
        state=STATE_RECIVE_PASSCODE;
        if(txItem==null){
            txItem=new TCPGetPassCodeTXBean();
        }
        txItem.setHeader(0x03);
        txItem.setCmd((short) 0x06);
        txItem.setMac(null);
        boolean isSend=sendDataTcp(txItem.getAllData());
        if(isSend){
            mhandler.sendEmptyMessageDelayed(TIME_OUT_PASSCODE,3*1000);
        }
    }

    /**
     * Reuses the 0x07 frame just received, changing only its cmd to 0x08, so the device gets its
     * own passcode bytes back; on a failed write state returns to the passcode step.
     */
    private void send_loginDevice() {
        passsCodeItem.setCmd((short)0x08);
        passCode=new String(passsCodeItem.getPassCode());
        Log.i(TAG,"----passCode ="+passCode);
        state=STATE_LOGIN_DEVICE;
        boolean success=sendDataTcp(passsCodeItem.getBytes());
        if(!success){
            state=STATE_RECIVE_PASSCODE;
        }else{
            mhandler.sendEmptyMessageDelayed(TIME_OUT_LOGIN,3*1000);
        }
    }

    private void send_heartbeat() {
        if(heartbeatItem==null){
            heartbeatItem=new TCPGetPassCodeTXBean();
        }
        heartbeatItem.setHeader(0x03);
        heartbeatItem.setCmd((short) 0x15);
        heartbeatItem.setMac(null);
        if(heartbeatAckItem==null){
            heartbeatAckItem=new TCPGetPassCodeTXBean();
        }
        // The ack object is reset before sending so a reply from an earlier round cannot pass this
        // round's check.
        heartbeatAckItem.cleanAll();
       boolean isSend= sendDataTcp(heartbeatItem.getAllData());
        Log.i(TAG,"----send the heartbread,isSend ="+isSend);
        if(isSend){
            // The check is scheduled only when the write succeeded; a failed write has already
            // torn the link down in sendDataTcp.
            mhandler.sendEmptyMessageDelayed(CHECK_HEARTBEAT,CHECK_HEARTBEAT_TIME*1000);
        }
    }


    private void initReciverBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CREATTCP);
        intentFilter.addAction(ACTION_SENDTCP);
        intentFilter.addAction(ACTION_STOPTCP);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Other apps may not drive the link; the system's network broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(BroadCastRecver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(BroadCastRecver, intentFilter);
        }
    }

    /**
     * Returns data from the first frame header on, data unchanged when the header is already at
     * byte 0 or either argument is null, and null when the tag is not in the chunk.
     */
    private byte[] dealwithHeader(String tg, byte[] data) {
        byte[] data1;
        if(tg==null||data==null){
            data1=data;
        }else{
            int num;
            String temp= ComUtil.Bytes2SpecialHexString(data);
            // The hex form is longer than the tag only when there are more than 4 bytes, so a
            // chunk of exactly 4 bytes is returned as null.
            if(temp.length()>tg.length()&&temp.contains(tg)){
                num=temp.indexOf(tg);
                Log.i(TAG,"####----num ="+num+";tg_num="+tg.length());
                if(num!=-1&&num!=0){
                    // The tag is written as x plus two hex digits per byte, so the character index
                    // divided by 3 gives the byte index: a tag found at character 6 means two
                    // stray bytes, and copying starts at byte 2.
                    data1=Arrays.copyOfRange(data,num/3,data.length);
                }else{
                    data1=data;
                }
            }else{
                data1=null;
            }
        }
        return data1;
    }

    /**
     * Stores one status value from a 0x91 payload in GvsConfig.mStatus, keyed by the payload's
     * address, and notifies UI observers; payloads shorter than 12 bytes are ignored.
     */
    private void dealDataWithoutAck(TCPMsgWithoutAckBean item) {
        byte[]bin=item.getMsg();
        String addressValue="";
        String address;
        if(bin.length>=12){
            // Three address bytes at offsets 7 to 9 form the key; the type byte at 10 picks how
            // many value bytes follow from offset 11.
            address= StringUtils.byteToHexString(bin[7])+
                    StringUtils.byteToHexString(bin[8])+
                    StringUtils.byteToHexString(bin[9]);

            // An unknown type leaves addressValue empty, and that empty value is still stored and
            // announced.
            switch(StringUtils.binaryFormat(bin[10])){
                case "01":
                    addressValue=StringUtils.binaryCast(bin[11]);
                    break;

                case "02":
                    addressValue= StringUtils.binaryCast(bin[11]);
                    break;
                case "03":
                    addressValue= StringUtils.binaryCast(bin[11]);
                    break;
                case "04":
                    addressValue = StringUtils.binaryCast(bin[11]);
                    break;
                case "05":
                    if (bin.length < 13) return;
                    String s = StringUtils.byteToHexString(bin[11]);
                    String ss = StringUtils.byteToHexString(bin[12]);
                    // The two bytes are joined as hex text and read as one big-endian number; if
                    // byteToHexString yields "01" and "2c", Integer.parseInt("012c",16) gives 300,
                    // which is passed to the temperature conversion.
                    addressValue = StringUtils.convertToTemperatueValue(Integer.parseInt(s+ss, 16)) + "";
                    Log.e("format", "-----05-s : " + s + ";ss : " + ss+";value : " + addressValue +";address="+address);
                    break;
                case "06"://处理4个
                    if (bin.length < 15) return;
                    addressValue= StringUtils.binaryCast(bin[11])+
                            StringUtils.binaryCast(bin[12])+
                            StringUtils.binaryCast(bin[13])+
                            StringUtils.binaryCast(bin[14]);
                    break;
                case "07"://处理14个
                    if (bin.length < 25) return;
                    int pos=11;
                    for(int i=0;i<14;i++){
                        addressValue=addressValue+StringUtils.binaryCast(bin[pos]);
                        pos++;
                    }
                    break;
                case "08":
                    if (bin.length < 35) return;
                    pos=11;
                    for(int i=0;i<24;i++){
                        addressValue=addressValue+StringUtils.binaryCast(bin[pos]);
                        pos++;
                    }
                    break;
            }

            // Types 05 to 08 return before this point when the payload is too short, so a short
            // frame leaves the old value in place.
            GvsConfig.mStatus.put(address, addressValue);
            GvsApplicationLike.getApplicationSubject().notifyObserver(Configs.UPDATE_UI, true, address);



        }
    }

    /**
     * Resets the session flags and interrupts the worker threads; the threads actually stop
     * because isRunTCP is now false, and the interrupts also wake the heartbeat thread from its
     * sleep.
     */
    private void LoginFail(){
        Configs.isConnect=false;
        isBinding=false;
        isRunTCP=false;
        state=STATE_RECIVE_PASSCODE;
        isHeartbeatRunning=false;

        // The reader loop never checks the interrupt flag and stops only through isRunTCP or a
        // stream exception after the streams close.
        if(tcpThread!=null&&tcpThread.isAlive()) tcpThread.interrupt();
        if(heartbeatThread!=null&&heartbeatThread.isAlive()) heartbeatThread.interrupt();
        if(sendTxThread!=null&&sendTxThread.isAlive()) sendTxThread.interrupt();
        Log.i(TAG,"----TCP binding fail");
    }

    /**
     * Tears the session down with no reconnect; used by ACTION_STOPTCP, onDestroy and a network
     * change.
     */
    private void initData(){
        LoginFail();
        try {
            if(input!=null){
                input.close();
                input=null;
            }
            if(output!=null){
                output.close();
                output=null;
            }
            if(sk!=null){
                sk.close();
                sk=null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same teardown as initData, then reconnects through createTCP unless
     * Configs.isInterNetConnect is set; reached from timeouts, failed heartbeats, retry exhaustion
     * and write errors.
     */
    private void endWithTCPRunnable() {
        LoginFail();
        try {
            if(input!=null){
                input.close();
                input=null;
            }
            if(output!=null){
                output.close();
                output=null;
            }
            if(sk!=null){
                sk.close();
                sk=null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The reconnect runs on whichever thread reached this point, such as the main thread, the
        // reader or a binder thread; createTCP only starts threads, so it does no network work
        // here.
        if (!Configs.isInterNetConnect) {
            Log.i(TAG, "----tcp retry disconnect");
            this.createTCP();
        }
    }

    /**
     * Body of tcpThread: it connects, runs the handshake, then polls input.available() and handles
     * every complete frame found in each chunk read.
     */
    Runnable tcpRunable=new Runnable() {
        @Override
        public void run() {
            // When the connect fails with an IOException, isRunTCP stays false, the passcode
            // request below is not sent, and the loop is skipped.
            initTCP();
            long startTime=System.currentTimeMillis();
            Log.i(TAG,"###sk begin running;thread num="+Thread.currentThread().getName());
            boolean isConnect=true;
            // Resets the retry budget and protocol step for each new connection.
            countTime=3;
            state=STATE_RECIVE_PASSCODE;
            Send_getPasscode();


            int reciveLenght = 0;
            int header = 0;
            // The outer loop lets the reader keep going after a caught exception only if isRunTCP
            // is still true; every catch below clears it, so the thread ends.
            while (isRunTCP && isConnect) {
                try {
                    while (isRunTCP){
                        // available() does not block, so this loop polls without waiting and reads
                        // only what has already arrived.
                        reciveLenght = input.available();
                        if (reciveLenght > 0) {
                            byte[] reData = new byte[reciveLenght];
                            input.read(reData);

                            Log.i(TAG, "TCPRunnable run,###----reciveLenght=" + reciveLenght + ";reData=" + ComUtil.Bytes2HexString(reData));
                            // header keeps its value from the last chunk of at least 4 bytes, so a
                            // shorter chunk is checked against that older value.
                            if (reData.length >= 4) {
                                header = ComUtil.getIntHight(reData, 0);
                            }
                            // A chunk that does not start with header 0x03 is cut to its first
                            // header by dealwithHeader, or skipped when it has none.
                            if (header != 0x03) {
                                reData=dealwithHeader("x00x00x00x03",reData);
                                if (reData == null) {
                                    // no frame header in this chunk: it is dropped and reading goes on
                                    continue;
                                }
                                Log.i(TAG,"TCPRunnable run,###----reData="+ComUtil.Bytes2HexString(reData));
                            }
                            // One chunk may hold several frames; each pass parses one frame from
                            // the front and removes getAllDataLen() bytes.
                            while(reData.length>0){
                                if (reData.length >= 4) {
                                    // The frame is dispatched by the current state, so a reply
                                    // with an unexpected cmd is ignored in the passcode and
                                    // command states.
                                    reItem = new TCPGetPassCodeTXBean(reData);
                                    Log.i(TAG, "TCPRunnable run,###----getcmd=" + reItem.getCmd());
                                    switch (state) {
                                        case STATE_RECIVE_PASSCODE:
                                            if(reItem==null) return;
                                            if(reItem.getCmd()==0x07){
                                                mhandler.removeMessages(TIME_OUT_PASSCODE);
                                                passsCodeItem=new TCPPassCodeBean(reItem.getAllData());
                                                String passCode=new String(passsCodeItem.getPassCode());
                                                Log.i(TAG,"TCPRunnable run,###STATE_RECIVE_PASSCODE----passsCodeItem="+passsCodeItem.toString()+";passCode="+passCode);


                                                // An empty passcode counts against countTime: with
                                                // countTime at 0 one more request is sent, and at -1
                                                // the session ends.
                                                if(passsCodeItem.getPassCodeLenght()==0){
                                                    countTime--;
                                                    if(countTime>=0){
                                                        Send_getPasscode();
                                                    }else{
                                                        endWithTCPRunnable();
                                                    }
                                                }else{
                                                    send_loginDevice();
                                                }

                                            }
                                            break;
                                        case STATE_LOGIN_DEVICE:
                                            if(reItem==null){
                                                Log.i(TAG,"TCPRunnable run,###STATE_LOGIN_DEVICE----resultItem not that one");
                                                return;
                                            }


                                            // A frame other than 0x09 in this state returns from
                                            // run, which ends the reader; the pending
                                            // TIME_OUT_LOGIN then tears down and may reconnect.
                                            if(reItem.getCmd()==0x09){
                                                mhandler.removeMessages(TIME_OUT_LOGIN);
                                                resultItem=new TCPLoginDvRxBean(reItem.getAllData());
                                                Log.i(TAG,"TCPRunnable run,###STATE_LOGIN_DEVICE----resultItem="+resultItem.toString()+";Configs.isConnect="+Configs.isConnect);

                                                // A result of 0 means logged in; any other value
                                                // restarts from the passcode request and uses the
                                                // same retry budget.
                                                if(resultItem.getResult()==0){
                                                    Configs.isConnect=true;
                                                    sendBroadcast(new Intent("action_link_to_device_in_success"));
                                                    state=STATE_TX_RX_CMD;

                                                    // The worker threads are started only when the
                                                    // heartbeat loop is not already running, so a
                                                    // repeated login reply does not start a second pair.
                                                    if(!isHeartbeatRunning){
                                                        heartbeatThread=new Thread(HeartbeatRunnable);
                                                        heartbeatThread.start();
                                                        sendTxThread=new Thread(SendTxRunnable);
                                                        sendTxThread.start();
                                                    }

                                                }else{
                                                    Log.i(TAG,"TCPRunnable run,###STATE_LOGIN_DEVICE----login_device fail");
                                                    countTime--;
                                                    if(countTime>=0){
                                                        Send_getPasscode();
                                                    }else{
                                                        endWithTCPRunnable();
                                                        return;
                                                    }
                                                }
                                            }else{
                                                Log.i(TAG,"TCPRunnable run,###STATE_LOGIN_DEVICE----resultItem not the cmd that two");
                                                return;
                                            }
                                            break;
                                        case STATE_TX_RX_CMD:
                                            if(reItem==null) return;
                                            // 0x91 carries a status update, 0x94 is parsed and
                                            // kept in msgAckItem, and 0x16 is the heartbeat reply
                                            // that CHECK_HEARTBEAT looks for.
                                            if(reItem.getCmd()==0x91){
                                                msgWithoutActItem=new TCPMsgWithoutAckBean(reItem.getAllData());
                                                Log.i(TAG,"TCPRunnable run,###STATE_TX_RX_CMD----msgWithoutActItem="+msgWithoutActItem.toString());
                                                dealDataWithoutAck(msgWithoutActItem);
                                            }else if(reItem.getCmd()==0x94){
                                                msgAckItem=new TCPMsgWithAckBean(reItem.getAllData());
                                                Log.i(TAG,"TCPRunnable run,###STATE_TX_RX_CMD----msgAckItem="+msgAckItem.toString());
                                            }else if(reItem.getCmd()==0x16){
                                                heartbeatAckItem=new TCPGetPassCodeTXBean(reItem.getAllData());
                                            }
                                            break;
                                    }
                                    // A frame length larger than what remains means a malformed or
                                    // split frame; the rest of the chunk is dropped, not carried
                                    // over to the next read.
                                    if(reData.length>=reItem.getAllDataLen()){
                                        reData= Arrays.copyOfRange(reData,reItem.getAllDataLen(),reData.length);
                                    }else{
                                        //说明服务器传过来的有问题
                                        break;
                                    }


                                } else {
                                    // 剩余数据不足一个包头
                                    break;
                                }
                            }
                        } else if (reciveLenght < -1) {
                            isRunTCP = false;
                            Log.i(TAG, "----TCPRunnable run,sokect disconnect");
                            isConnect=false;
                            break;
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    isRunTCP = false;

                } catch (NullPointerException e) {
                    e.printStackTrace();
                    isRunTCP = false;


                } catch (IOException e) {
                    e.printStackTrace();
                    isRunTCP = false;


                }
            }

            // Set again here because the early returns above skip the catches, and the heartbeat
            // and send threads stop only when this flag clears.
            isRunTCP=false;
            Log.i(TAG, "###----sk end ;time for all =" + (System.currentTimeMillis() - startTime) / 1000 + "s;thread num=" + Thread.currentThread().getName());
        }
    };




    /**
     * Sends a heartbeat every SEND_HEARTBEAT_TIME seconds while logged in; outside STATE_TX_RX_CMD
     * it keeps looping without sleeping until isRunTCP clears.
     */
    Runnable HeartbeatRunnable=new Runnable() {
        @Override
        public void run() {
            Log.i(TAG,"###----HeartbeatRunnable begin running;thread num="+Thread.currentThread().getName());
            isHeartbeatRunning=true;
            while(isRunTCP){
                // state is set by the reader thread, so heartbeats begin once the login reply
                // switches it to STATE_TX_RX_CMD.
                if(state==STATE_TX_RX_CMD ){
                    send_heartbeat();
                    try {
                        Thread.sleep(SEND_HEARTBEAT_TIME*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            isHeartbeatRunning=false;
            Log.i(TAG,"----###HeartbeatRunnable end ;thread num="+Thread.currentThread().getName());
        }
    };

    private boolean isSending=false;
    /**
     * Drains list_tx in order while logged in: each head entry is turned from hex into bytes,
     * passed through ComUtil.CheckSum and sent as a 0x90 frame.
     */
    Runnable SendTxRunnable=new Runnable() {
        @Override
        public void run() {
            Log.i(TAG,"###----SendTxRunnable begin running;thread num="+Thread.currentThread().getName());
            isSending=true;
            while(isRunTCP){
                if (state==STATE_TX_RX_CMD&&list_tx.size()>0) {
                    if(msgTxItem==null){
                        msgTxItem=new TCPMsgWithoutAckBean();
                    }
                    msgTxItem.setHeader(0x03);
                    msgTxItem.setCmd((short)0x90);
                    boolean b=true;
                    // Holding the lock during the write and the 160 ms pause keeps the broadcast
                    // receiver from adding to the list during a send; the receiver waits for the
                    // lock instead.
                    synchronized (list_tx){
                        if(list_tx.size()>0){
                            String msg=list_tx.get(0);
                            Log.i(TAG,"----send "+msg+" ;byte[]="+ComUtil.CheckSum(ComUtil.HexString2Bytes(msg))+";ox="+ComUtil.Bytes2HexString(ComUtil.CheckSum(ComUtil.HexString2Bytes(msg))));
                            msgTxItem.setMsg(ComUtil.CheckSum(ComUtil.HexString2Bytes(msg)));
                            b=sendDataTcp(msgTxItem.getAllData());
                            // Only a successful write removes the entry, so a failed message stays
                            // at the head and is tried again on the next pass.
                            if(b){
                                list_tx.remove(0);
                                try {
                                    Thread.sleep(160);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }
            }
            isSending=false;
            Log.i(TAG,"----###SendTxRunnable end ;thread num="+Thread.currentThread().getName());
        }
    };



    /**
     * Binder calls run on a binder thread, not the main thread; this shares msgTxItem with
     * SendTxRunnable and returns true only if the frame was written and flushed.
     */
    private IBackService.Stub iBackService = new IBackService.Stub() {

        @Override
        public boolean sendMessage(String msg) throws RemoteException {
            if(msgTxItem==null){
                msgTxItem=new TCPMsgWithoutAckBean();
            }
            msgTxItem.setHeader(0x03);
            msgTxItem.setCmd((short)0x90);
            Log.i(TAG,"----send "+msg+" ;byte[]="+ComUtil.CheckSum(ComUtil.HexString2Bytes(msg))+";ox="+ComUtil.Bytes2HexString(ComUtil.CheckSum(ComUtil.HexString2Bytes(msg))));

            msgTxItem.setMsg(ComUtil.CheckSum(ComUtil.HexString2Bytes(msg)));
            return sendDataTcp(msgTxItem.getAllData());
        }
    };


    /**
     * Runs on the main thread; it starts, stops and feeds the TCP session and restarts discovery
     * when Wi-Fi state changes.
     */
    private BroadcastReceiver BroadCastRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String act = intent.getAction();
                Log.i(TAG, TAG + "----intent.getAction()=" + act);
                // Connection requests are ignored while Configs.isInterNetConnect is set, the same
                // flag that blocks reconnects in endWithTCPRunnable.
                if (ACTION_CREATTCP.contentEquals(act) && !Configs.isInterNetConnect) {
                    //建立TCP
                    createTCP();
                } else if (ACTION_STOPTCP.contentEquals(act)) {
                    //断开TCP
                    initData();
                } else if (ACTION_SENDTCP.contentEquals(act)) {
                    //收发指令
                    if (isRunTCP) {
                        // Messages are queued only while a session is running; messages sent
                        // before login wait in the list until SendTxRunnable reaches
                        // STATE_TX_RX_CMD.
                        synchronized (list_tx) {
                            if (list_tx == null) {
                                list_tx = new ArrayList<String>();
                            }
                            list_tx.add(intent.getStringExtra(KEY_MSG));

                        }
                    }

                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.contentEquals(act)) {
                    LogUtils.e(TAG,"onReceive: NETWORK_STATE_CHANGED_ACTION");

                    // A Wi-Fi change drops the current link first, so startSearch's CREATE_TCP
                    // starts a fresh session, not one on a stale socket.
                    if (!Configs.isInterNetConnect && NetworkUtils.isWifiConnected(getApplicationContext())) {
                        initData();
                        startSearch();
                    }

                }
            }
        }
    };



    /**
     * Requires Wi-Fi; it calls the CmdCenter SDK with the stored uid, token and the single product
     * key, then posts CREATE_TCP so the main handler runs endWithTCPRunnable and createTCP.
     */
    private void startSearch(){
        LogUtils.e(TAG,"startSearch: ========");
        if (NetworkUtils.isWifiConnected(this)) {
            if (mSettingManager == null)
                mSettingManager = new SettingManager(getApplicationContext());

            List<String> keys = new ArrayList<String>();
            keys.add(GvsConfig.ProductKey);
            CmdCenter cmdCenter=CmdCenter.getInstance(getApplicationContext());
            cmdCenter.getGizWifiSDK().disableLAN(true);
            cmdCenter.cGetBoundDevices(mSettingManager.getUid(),
                    mSettingManager.getToken(), keys);
            mhandler.sendEmptyMessage(CREATE_TCP);
        }
    }



    /**
     * Sends nothing when already connected or off Wi-Fi; otherwise the receiver registered in
     * onCreate picks up the broadcast and calls createTCP.
     */
    public static void SendTheMsgToStartConnect(Context context) {
        if (!Configs.isConnect && NetworkUtils.isWifiConnected(context)) {
            Log.i("CreatTCP", "----send creatTcp broadcast");
            Intent send_startLoin = new Intent(ACTION_CREATTCP);
            context.sendBroadcast(send_startLoin);
        }
    }

    /**
     * The mirror of SendTheMsgToStartConnect: it broadcasts a stop only when a connection is
     * marked up and Wi-Fi is on.
     */
    public static void SendTheMsgToStopConnect(Context context) {
        if (Configs.isConnect && NetworkUtils.isWifiConnected(context)) {
            Log.i("StopTCP", "----send StopTcp broadcast");
            Intent send_startLoin = new Intent(ACTION_STOPTCP);
            context.sendBroadcast(send_startLoin);
        }
    }

    /**
     * create TCP
     * 首先判断是否IP地址格式
     */
    private void createTCP() {
        if (!NetworkUtils.isWifiConnected(getApplicationContext())) {
            Log.i(TAG, TAG + "----no wifi");
            return;
        }
        // A valid address skips discovery; otherwise isRunningUdp is cleared so runUdp always
        // starts a new search, and UDPHelper's constructor stops the previous one.
        if (StringUtils.isIP(TCP_ip)) //先判断IP地址，再决定开启UDP搜索
        {
        } else {
            isRunningUdp=false;
            sentTime = 5;
            runUdp();
        }
        if (isRunTCP) {
            Log.i(TAG, TAG + "----TCP have runing");
        } else if (!isBinding) {
            // isBinding is set even when no address is known yet; the CREATE_TCP posted by a
            // successful search goes through LoginFail, which clears it before this method runs
            // again.
            isBinding = true;
            if(StringUtils.isIP(TCP_ip)){

                tcpThread=new Thread(tcpRunable);
                tcpThread.start();

            }else{
                Log.i(TAG, TAG + "----IP format is not avail");
            }
        } else {
            Log.i(TAG, TAG + "----TCP is binding");
        }
    }

    /**
     * Probes left in the current UDP search, reset to 5 per search; each sent probe decrements it
     * and the sending handler stops at 0.
     */
    private int sentTime = 5;

    // Closes the search's socket, which ends its receiving thread, and stops its sending looper.
    private void stopUdp() {
        if (socket != null) {
            socket.close();
        }
        if (sentHandler != null) {
            sentHandler.getLooper().quit();
            sentHandler = null;
        }
    }

    /**
     * Guarded by isRunningUdp so that a running search is not started twice, except through
     * createTCP, which clears the flag first.
     */
    private void runUdp() {
        if (!isRunningUdp) {
            isRunningUdp = true;
            UDPHelper helper = new UDPHelper();
            helper.startUdp();
        }

    }



    /**
     * One discovery round: the constructor closes any earlier search and binds a fresh socket on
     * port 12414 with address reuse, and both threads then share the outer socket field.
     */
    private class UDPHelper{
    private SentThread sentThread;
    ReceiveThread receiveThread;

    UDPHelper(){
        // A new search ends the last one.
        stopUdp();
        try {
            // With reuse enabled, a fresh bind on port 12414 can succeed shortly after the last
            // socket on that port was closed.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(12414));
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches create new threads; a new UDPHelper always starts with null threads, so the
     * interrupt branches never run in createTCP's path.
     */
    private void startUdp(){
        if(sentThread != null && sentThread.isAlive() ){
            sentThread.interrupt();
            sentThread = null;
            sentThread = new SentThread();
        }else{
            sentThread = new SentThread();
        }
        if (receiveThread != null && receiveThread.isAlive()){
            receiveThread.interrupt();
            receiveThread = null;
            receiveThread = new ReceiveThread();
        }else{
            receiveThread = new ReceiveThread();
        }
        sentThread.start();
        receiveThread.start();
    }





}

    /**
     * Returns null for a null or empty array, otherwise two lowercase hex digits per byte with
     * zero padding: {0x0A,(byte)0xFF} gives "0aff".
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        String s = null;
        if (src == null || src.length <= 0) {
            s = null;
        }else {
            for (int i = 0; i < src.length; i++) {
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            s = stringBuilder.toString();
        }
        return s;
    }




    /**
     * 接收线程
     */
    class ReceiveThread extends Thread {
        private DatagramPacket packetReceive;

        private byte[] data;

        private int port = 2415;

        // the search's own socket: the thread ends once it is closed
        private final DatagramSocket udp = socket;

        @Override
        public void run() {
            init();
            listen();
        }

        private void init() {
            data = new byte[1024];
            packetReceive = new DatagramPacket(data, data.length);
        }

        /**
         * Loops until the search socket closes; stopUdp's close makes a blocked receive throw, and
         * the loop condition then ends the thread.
         */
        private void listen() {
            while (!udp.isClosed()) {
                try {
                    while (!udp.isClosed()) {
                        Log.e(TAG, "listen: ---> han is null ? " + (sentHandler == null) );
                        // SentThread creates sentHandler on its own thread, so until its looper is
                        // ready this loop keeps spinning and schedules no probes.
                        if (sentHandler != null) {
                            // Before each receive it schedules sentTime probes at 2 s, 4 s and so
                            // on; with sentTime 5 that is five probes over 10 s, and each
                            // non-matching reply schedules another round that sentTime still
                            // limits.
                            for (int i = 0; i < sentTime; i++) {
                                sentHandler.sendEmptyMessageDelayed(SentThread.msg_sent, (i + 1) * 2000);
                            }
                            // The socket has no read timeout, so this blocks until a datagram
                            // arrives or the socket is closed.
                            udp.receive(packetReceive);
                            byte[] data = packetReceive.getData();
                            byte mac[] = new byte[6];
                            for (int i=0;i<mac.length;i++){
                                // The device MAC is taken from bytes 34 to 39 of the reply and
                                // compared, case- and space-insensitively, with the MAC stored as
                                // selected.
                                mac[i] = data[i+34];
                            }
                            String ip = packetReceive.getAddress().getHostAddress().toString();
                            String macStr = bytesToHexString(mac);
                            Log.e(TAG, "run: mac = " + macStr + " , ip = " + ip);
                            if(mSettingManager == null)
                                mSettingManager = new SettingManager(getApplicationContext());
                            if(mSettingManager.getSelectMac().toLowerCase().trim().equals(macStr.toLowerCase().trim()) ){
                                TCP_ip = ip;
                                // On a match the pending probes are dropped and the thread
                                // returns; the socket stays open until stopUdp or the next search
                                // closes it.
                                sentHandler.removeMessages(SentThread.msg_sent);
                                isRunningUdp = false;
                                sentTime = 5;
                                mhandler.sendEmptyMessage(CREATE_TCP);
                                return;
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public void destroy() {
            if (socket != null) {
                socket.close();
                packetReceive = null;
                socket = null;
            }
        }
    }

    /**
     * 发送线程
     */
    class SentThread extends Thread {
        /**
         * What value used by both the ReceiveThread scheduling and this thread's handler.
         */
        static final int msg_sent = 101;
        private DatagramPacket packetSent;

        private byte[] message;

        private InetAddress inetAddress = null;

        /**
         * Destination port and address can be overridden by system properties; by default probes
         * go to the limited broadcast address on port 12414.
         */
        int port = Integer.getInteger("rensanex.lan.udp", 12414);

        private String ip = System.getProperty("rensanex.lan.host", "255.255.255.255");

        SentThread() {
            init();
        }

        private void init() {
            try {
                inetAddress = InetAddress.getByName(ip);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            message = new byte[8];
            message[0] = 0;
            message[1] = 0;
            message[2] = 0;
            message[3] = 3;
            message[4] = 3;
            message[5] = 0;
            message[6] = 0;
            message[7] = 3;
        }

        /**
         * Uses the outer socket field as it is when the probe fires, not the socket that existed
         * when the thread was built.
         */
        private void sent() {
            sentTime--;
            packetSent = new DatagramPacket(message, message.length, inetAddress,
                    port);
            try {
                socket.send(packetSent);
                Log.e(TAG, "sent: 发送----");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void run() {
            // The thread runs its own looper so that delayed probes can be scheduled on it;
            // stopUdp ends the loop by quitting this looper.
            Looper.prepare();
            sentHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case msg_sent:
                            if (sentTime > 0) { sent(); }
                            break;
                    }
                }
            };
            Log.e(TAG, "run: han == null  ? ===========> "+ (sentHandler == null));
            Looper.loop();
        }

        public void destroy() {
            if (socket != null) {
                if(!socket.isClosed()){
                    socket.close();
                }
                socket = null;
                sentHandler.removeMessages(SentThread.msg_sent);
                sentHandler = null;
                sentHandler = null;
            }
        }

    }


    /**
     * Handler of the current SentThread, written by that thread and read by the receive thread and
     * stopUdp; null until the looper is ready and after stopUdp.
     */
    private Handler sentHandler;
    /**
     * Socket of the current discovery round, replaced by each UDPHelper and closed by stopUdp.
     */
    private DatagramSocket socket;





    /**
     * Shared by the reader, heartbeat, send and binder threads; it writes only while a session is
     * running and returns true only after write and flush succeed.
     */
    public boolean sendDataTcp(byte[]txt){
        boolean sent=false;
       if(sk!=null&&output!=null&&isRunTCP&&txt!=null){
            Log.i(TAG, "----send data =" + ComUtil.Bytes2HexString(txt));
            try {
                output.write(txt);
                output.flush();
                sent=true;
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write ends the session and may reconnect at once, so callers only need
                // to check the returned flag.
                endWithTCPRunnable();
                Log.i(TAG,"----send data failure,IOException");
            }  catch (NetworkOnMainThreadException e) {
                e.printStackTrace();
               endWithTCPRunnable();
               Log.i(TAG,"----send data failure,NetworkOnMainThreadException");
           }
        }else {
            Log.i(TAG,"----sk==null||output==null ||||!isRunTCP");
       }
        return sent;
    }


    /**
     * Opens a new connection to TCP_ip with a 5 s connect timeout; isRunTCP is set only after this
     * returns, which is what starts the reader loop.
     */
    private void initTCP(){
        try {
            // A socket left over from an earlier session is closed here before the new connect.
            if(sk!=null){
                sk.close();
                sk=null;
                isRunTCP=false;
            }
            Log.i(TAG,"###-----sk begin init");
            sk=new Socket();
            sk.connect(new InetSocketAddress(TCP_ip,Integer.getInteger("rensanex.lan.tcp",GAGENT_TCP_SERVER_PORT)),1000*5);
            // The read timeout matters only for blocking reads; the reader reads just what
            // available() reports, so it rarely waits.
            sk.setSoTimeout(1000*5);
            input = sk.getInputStream();
            output = sk.getOutputStream();
            if(sk==null){
                sk=new Socket();
                sk.connect(new InetSocketAddress(TCP_ip,GAGENT_TCP_SERVER_PORT),1000*5);
                sk.setSoTimeout(1000*5);
                input = sk.getInputStream();
                output = sk.getOutputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Not connected: the session ends here, and a later start may try again.
            isBinding=false;
            return;
        } catch (Exception e) {
        }
        if(sk!=null&&sk.isConnected()){
            Log.i(TAG,"----sk connnect success");
        }
        // Set after the handshake objects exist; from here sendDataTcp accepts writes and the
        // worker loops may run.
        isRunTCP=true;
    }


}
