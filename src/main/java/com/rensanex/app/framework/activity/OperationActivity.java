/*
 * Shows a two-page guide in a ViewPager, with two dot views marking the current page and a start
 * button that appears only on the last page. Tapping start opens the login screen and closes this
 * guide. The page listener keys on positions 0 and 1, which come from the order in which fragments
 * are added to FList.
 */
package com.rensanex.app.framework.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.account.LoginActivity;
import com.rensanex.app.framework.adapter.MyFragmentAdapter;
import com.rensanex.app.framework.utils.IntentUtils;

import java.util.ArrayList;

public class OperationActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private Button btnStart;
    private View vPoint1,vPoint2;

    /**
     * Both pages use the same fragment type, and no arguments are set on either here.
     */
    private OperationFragment of1 = new OperationFragment();
    private OperationFragment of2 = new OperationFragment();

    private ArrayList<Fragment> FList = new ArrayList<Fragment>();
    private MyFragmentAdapter myFragmentAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operation_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btnStart = (Button) findViewById(R.id.btnStart);
        vPoint1 = findViewById(R.id.vPoint1);
        vPoint2 = findViewById(R.id.vPoint2);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.getInstance().startActivity(
                        OperationActivity.this, LoginActivity.class);
                // Finishing removes the guide from the back stack, so pressing back from login
                // does not return here.
                OperationActivity.this.finish();

            }
        });
        FList.add(of1);
        FList.add(of2);


        MyOnPageChangeListener mylis = new MyOnPageChangeListener();
        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), FList);
        viewPager.setAdapter(myFragmentAdapter);
        viewPager.setOnPageChangeListener(mylis);


    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Both dots are reset first and then the selected one is highlighted, so exactly one
            // dot is marked after each page change.
            vPoint1.setBackgroundResource(R.drawable.guide_pagepiont2);
            vPoint2.setBackgroundResource(R.drawable.guide_pagepiont2);
            // A position other than 0 or 1 leaves both dots unmarked and the button as it was.
            switch (position) {
                case 0:
                    btnStart.setVisibility(View.GONE);
                    vPoint1.setBackgroundResource(R.drawable.guide_pagepiont1);
                    break;
                case 1:
                    btnStart.setVisibility(View.VISIBLE);
                    vPoint2.setBackgroundResource(R.drawable.guide_pagepiont1);
                    break;
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }


}
