/*
 * Turns the OkHttp response to a device bind request into one call on a CmdCenter.ONBIndlIstener.
 * Transport errors, non-2xx codes, unparsable JSON and an empty body all go to onFailure, and a
 * parsed BindBean goes to onSuccess with its did.
 */
package com.rensanex.app.framework.sdk;

import android.util.Log;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rensanex.app.framework.bean.BindBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BindCallback implements Callback {
    final CmdCenter cmdCenter;
    final CmdCenter.ONBIndlIstener listener;
    BindCallback(CmdCenter cmdCenter,CmdCenter.ONBIndlIstener listener){
        this.cmdCenter=cmdCenter;
        this.listener=listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // A transport failure has no body, so the second argument is an empty string.
        listener.onFailure(e,"");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so it is kept in str and reused for the log and for
        // every failure path.
        String str=response.body().string();
        Log.e("CmdCenter", "onResponse: --------bidev---------"+str );
        if(!response.isSuccessful()){
            listener.onFailure(new IOException("HTTP "+response.code()),str);
            return;
        }
        Gson theGson=new Gson();
        BindBean bindBean;
        try{
            bindBean=theGson.fromJson(str,BindBean.class);
        }catch(JsonParseException e){
            listener.onFailure(new IOException(e),str);
            return;
        }
        // Gson returns null for an empty body, so that case is reported as a failure.
        if(bindBean!=null){
            listener.onSuccess(GizWifiErrorCode.GIZ_SDK_SUCCESS,bindBean.getDid());
        }else{
            listener.onFailure(new IOException("empty response"),str);
        }
    }
}
