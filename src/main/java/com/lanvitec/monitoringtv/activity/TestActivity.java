/*
 * Builds a single LanvitecTCPConnection in onCreate and wires three buttons to it. The connection
 * is created with a LanvitecInterceptHandler given null and client parameters of 5 and 20. Connect
 * and disconnect do not call explicit connect methods. Instead they signal a property set or
 * deleted for the host key with a null value, and send asks the connection for TV parameters.
 */
package com.lanvitec.monitoringtv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvitec.LanvitecClientParam;
import com.lanvitec.LanvitecTCPConnection;
import com.lanvitec.common.ParamConfig;
import com.lanvitec.monitoringtv.R;
import com.lanvitec.monitoringtv.service.LanvitecInterceptHandler;

/**
 * Screen with connect, disconnect and send buttons for one LanvitecTCPConnection.
 */
public class TestActivity extends BaseActivity {

    private static final String TAG = "com.lanvitec.monitoringtv.activity.TestActivity";

    private LanvitecTCPConnection lanvitecTCPConnection;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        LanvitecInterceptHandler interceptHandler = new LanvitecInterceptHandler(null);
        LanvitecClientParam param = new LanvitecClientParam((short) 5, (short) 20);

        // The connection must be obtained before initView, because all three click listeners use
        // this field.
        lanvitecTCPConnection = LanvitecTCPConnection.getInstance(this, param, interceptHandler, null);

        initView();
    }

    private void initView() {
        findViewById(R.id.btn_activity_test_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connecting is triggered by a property-set notification for the host key, with
                // null as the value.
                lanvitecTCPConnection.propertySet(ParamConfig.KEY_NAME_HOST, null);
            }
        });

        findViewById(R.id.btn_activity_test_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disconnecting uses the matching property-deleted notification for the same host
                // key.
                lanvitecTCPConnection.propertyDeleted(ParamConfig.KEY_NAME_HOST, null);
            }
        });

        findViewById(R.id.btn_activity_test_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a TV parameter request over the connection.
                lanvitecTCPConnection.TVParamter();
            }
        });
    }
}
