/*
 * Gives the home page fragments a base that implements every PushListener callback as an empty
 * method, so subclasses override only the events they handle. It also keeps the host activity,
 * cast to HomePageActivity, for subclasses to use.
 */
package com.lanvitec.monitoringtv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanvitec.monitoringtv.activity.HomePageActivity;
import com.lanvitec.monitoringtv.common.PushListener;
import com.lanvitec.monitoringtv.data.bean.TVParamterData;
import com.lanvitec.monitoringtv.data.bean.TVPublishData;

public class HomePageTableFragment extends BaseFragment implements PushListener {

    private HomePageActivity parentActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast throws ClassCastException if the fragment is attached to any activity other
        // than HomePageActivity.
        parentActivity = (HomePageActivity) getActivity();
    }

    /**
     * Returns null until onCreate has run.
     */
    public HomePageActivity getParentActivity() {
        return parentActivity;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onAuth(TVParamterData data) {

    }

    @Override
    public void onBusiness(TVPublishData data) {

    }

    @Override
    public void onAdverts() {

    }

    @Override
    public void onHeartbeat() {

    }

    @Override
    public void onUpgrade() {

    }
}
