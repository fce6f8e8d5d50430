// Stand-in for the camera scanner module's OnDecodedResultListener: receives each decoded code.
package com.yt.android.zxing.callback;

import com.google.zxing.Result;

public interface OnDecodedResultListener {
    void onDecodedResult(Result result);
}
