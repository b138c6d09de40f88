/*
 * Routes app launch to the config screen when no id is stored, and to the home page when one is.
 * The launcher then finishes, so it does not stay in the back stack.
 */
package com.lanvitec.monitoringtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanvitec.monitoringtv.common.ParamConfig;

public class LauncherActivity extends BaseActivity {

    public static final int FRAG_HOME_PAGE = 0x1024;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchActivity(FRAG_HOME_PAGE);
    }

    private void switchActivity(int key) {
        Class<? extends BaseActivity> clazz = null;

        switch (key) {
            case FRAG_HOME_PAGE:
                int id = ParamConfig.getId(this);
                // A stored id of -1 means no configuration exists yet, so ConfigActivity opens.
                // Any other value opens HomePageActivity.
                clazz = id == -1 ? ConfigActivity.class : HomePageActivity.class;
                break;
        }

        // An unknown key leaves clazz null, so nothing is started and this activity stays open.
        if (clazz != null) {
            startActivity(new Intent(this, clazz));
            finish();
        }
    }
}
