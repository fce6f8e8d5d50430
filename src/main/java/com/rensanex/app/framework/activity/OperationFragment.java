/*
 * A guide page fragment that only inflates its layout; attachToRoot is false because the fragment
 * manager adds the view to the container itself.
 */
package com.rensanex.app.framework.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensanex.app.R;

/**
 * 引导页
 */
public class OperationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_operation, container, false);
    }
}
