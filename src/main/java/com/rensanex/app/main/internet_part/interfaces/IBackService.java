/*
 * Declares one sendMessage call and a Binder Stub that registers itself under a fixed descriptor,
 * so that asInterface can recover the same local object from its IBinder.
 */
package com.rensanex.app.main.internet_part.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 与 MyService 通信的接口（按 aidl 生成代码的形式手写，服务与界面在同一进程）
 */
public interface IBackService extends IInterface {

    boolean sendMessage(String message) throws RemoteException;

    abstract class Stub extends Binder implements IBackService {
        private static final String DESCRIPTOR = "com.rensanex.app.main.internet_part.interfaces.IBackService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBackService asInterface(IBinder obj) {
            // queryLocalInterface yields null for a binder without a local interface under this
            // descriptor, so asInterface returns null then, as it does for a null binder.
            return obj == null ? null : (IBackService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
