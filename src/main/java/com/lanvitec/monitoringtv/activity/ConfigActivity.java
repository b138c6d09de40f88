/*
 * Settings screen for the device id, host and port. Its fields are prefilled from ParamConfig.
 * When the next button is pressed, the input is checked and saved, HomePageActivity is started and
 * this activity finishes. Nothing is saved if any check fails.
 */
package com.lanvitec.monitoringtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanvitec.monitoringtv.R;
import com.lanvitec.monitoringtv.common.ParamConfig;

public class ConfigActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Edit fields for the id, host and port, bound once in initView.
     */
    private AppCompatEditText etId,etHost,etPort;
    private AppCompatButton btnNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initView() {
        etId = findViewById(R.id.et_activity_config_id);
        // The stored int id and port are shown as text through String.valueOf.
        etId.setText(String.valueOf(ParamConfig.getId(this)));

        etHost = findViewById(R.id.et_activity_config_host);
        etHost.setText(ParamConfig.getHost(this));

        etPort = findViewById(R.id.et_activity_config_port);
        etPort.setText(String.valueOf(ParamConfig.getPort(this)));

        btnNext = findViewById(R.id.btn_activity_config_next);
        btnNext.setOnClickListener(this);
    }

    private void next() {
        String id = etId.getText().toString();
        String host = etHost.getText().toString();
        String port = etPort.getText().toString();
        // Rejects an empty field before parsing. The host is checked only for being non-empty.
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            Toast.makeText(this,"设备或主机或端口输入有误！",Toast.LENGTH_LONG).show();
            return;
        }
        int deviceId, devicePort;
        // Non-numeric or overflowing text such as "99999999999" makes parseInt throw, and the same
        // message is shown. The port range is not checked, so "70000" is accepted.
        try {
            deviceId = Integer.parseInt(id);
            devicePort = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            Toast.makeText(this,"设备或主机或端口输入有误！",Toast.LENGTH_LONG).show();
            return;
        }

        // Saving starts only after both numbers have parsed, so invalid input saves nothing.
        ParamConfig.setId(this,deviceId);
        ParamConfig.setHost(this,host);
        ParamConfig.setPort(this,devicePort);
        startActivity(new Intent(this,HomePageActivity.class));
        // Finishing removes this screen from the back stack, so Back from the home page does not
        // return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the next button is handled; other view ids are ignored.
        switch (v.getId()) {
            case R.id.btn_activity_config_next:
                next();
                break;
            default:
                break;
        }
    }
}
