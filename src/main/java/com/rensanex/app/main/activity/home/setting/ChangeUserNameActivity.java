/*
 * Edits the account nickname and hands it back to the screen that opened it. The current name
 * comes in as the "username" extra and fills the field on each resume, left blank when it equals
 * the unknown placeholder. The confirm icon returns the field text with RESULT_OK. Back and the
 * back icon leave without setting a result.
 */
package com.rensanex.app.main.activity.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;

/**
 * 更改用户昵称
 */
public class ChangeUserNameActivity extends BaseActivity implements View.OnClickListener
{

    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_username);
        initView();
        initEvent();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (Configs.mDevice != null)
            Configs.mDevice.setListener(deviceListener);
        // Refilled from the launching intent on every resume.
        String username = getIntent().getStringExtra("username");
        etName.setText(username);
        // The placeholder shown for a missing name is not offered as an editable name.
        if (getResources().getString(R.string.unkown).equals(username))
            etName.setText("");
    }

    private void initView()
    {
        etName = (EditText) findViewById(R.id.etName);
    }

    private void initEvent()
    {

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivClear:
                etName.setText("");
                break;
            case R.id.ivL:
                onBackPressed();
                break;
            case R.id.ivRIcon:
                // Even an empty text is returned; the receiving account screen ignores an empty
                // name.
                Intent intent = new Intent();
                intent.putExtra("username", etName.getText().toString());
                setResult(RESULT_OK, intent);
                onBackPressed();
                break;
        }
    }

}
