/*
 * Loads a user's avatar straight into an ImageView. getUserPic builds a download URL from the
 * server base and the user name, and Glide fetches it as a bitmap. A lazily created singleton
 * gives callers one shared instance.
 */
package com.rensanex.app.framework.webservices;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rensanex.app.R;

/**
 * 获取用户头像的服务
 */
public class GetUserPicService {

    private static GetUserPicService instance = null;
    private GetUserPicService(){}
    public static GetUserPicService getInstance(){
        // The null check is repeated inside the class lock so that two threads racing past the
        // first check create only one instance.
        if( instance == null ){
            synchronized( GetUserPicService.class ){
                if( instance == null ){
                    instance = new GetUserPicService();
                }
            }
        }
        return instance;
    }

    public void getUserPic(String userName, Activity context, final ImageView iv) {
        // userName is concatenated without encoding, so it must already be URL-safe.
        String path =
                RequestUrlConfig.BASE_GiZIP + "znjj/app/downloadimg?" +
                        "username="+userName+"&product_Secret=PRODUCT_SECRET_PLACEHOLDER" +
                        "&show=yes";
        // set_head is shown while loading and on error. Both caches are bypassed, so each call
        // fetches from the server again and a changed avatar shows at once.
        Glide.with(context).load(Uri.parse(path)).asBitmap().placeholder(R.drawable.set_head).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.set_head).into(iv);
    }

    /**
     * Callback type that carries a fetched image as a Bitmap.
     */
    public interface OnGetUserImgListener{
        void onGetUserImg(Bitmap fileBitmap);
    }
}
