/*
 * Extends the support Fragment with an empty public constructor and no overrides.
 */
package com.lanvitec.monitoringtv.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() {

    }

}
