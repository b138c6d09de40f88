/*
 * Shows an advert video player beside the latest user record of a business update, and switches
 * adverts when a finished FTP download arrives. onCreate builds the message handler, onViewCreated
 * binds the views, and onBusiness fills them from a TVPublishData. The handler turns a download
 * message into a local file path, which showAdverts dispatches by extension. The handler holds the
 * fragment only weakly and its queue is emptied in onDestroy, so queued messages do not reach a
 * destroyed fragment.
 */
package com.lanvitec.monitoringtv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.caltezo.FTPTask;
import com.lanvitec.monitoringtv.R;
import com.lanvitec.monitoringtv.data.bean.TVPublishData;
import com.lanvitec.monitoringtv.service.TransferService;
import com.lanvitec.monitoringtv.util.TextUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class AdvertsFragment extends HomePageTableFragment {
    /**
     * Created in onCreate, before any view exists, so onDestroy can clear its queue.
     */
    private AdvertsHandler advertsHandler;

    private List<FTPTask> tasks;

    private JZVideoPlayerStandard jzpsVideo;

    private TextView tvUserName;
    private TextView tvUserLiveTime;
    private TextView tvUserGroupname;
    private TextView tvUserIo;
    private TextView tvUserStatus;

    private ImageView ivUserPhoto;
    private ImageView ivUserImage;

    public AdvertsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initArgs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_adverts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A null token removes every pending callback and message, so no download message is
        // handled after destruction.
        advertsHandler.removeCallbacksAndMessages(null);
    }

    private void initArgs() {
        tasks = new ArrayList<>();
        advertsHandler = new AdvertsHandler(this);
    }

    private void initView(View view) {
        jzpsVideo = view.findViewById(R.id.jzps_fragment_adverts_video);
        jzpsVideo.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
        jzpsVideo.setUp("http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4", 2, "");

        tvUserName = view.findViewById(R.id.tv_fragment_business_user_name);
        tvUserLiveTime = view.findViewById(R.id.tv_fragment_business_user_live_time);
        tvUserGroupname = view.findViewById(R.id.tv_fragment_business_user_groupname);
        tvUserStatus = view.findViewById(R.id.tv_fragment_business_user_status);
        tvUserIo = view.findViewById(R.id.tv_fragment_business_user_io);

        ivUserPhoto = view.findViewById(R.id.iv_fragment_business_user_photo);
        ivUserImage = view.findViewById(R.id.iv_fragment_business_user_image);
    }

    /**
     * Must run after onViewCreated, since the text and image views stay null until initView
     * assigns them.
     */
    @Override
    public void onBusiness(TVPublishData data) {
        super.onBusiness(data);

        tvUserLiveTime.setText(data.getUserDatetime());

        tvUserName.setText(data.getUserName());
        // Group, status and io are each placed into a formatted string resource rather than shown
        // bare.
        tvUserGroupname.setText(getString(R.string.fragment_business_user_group, data.getUserGroupname()));
        tvUserStatus.setText(getString(R.string.fragment_business_user_status, data.getUserStatus()));
        tvUserIo.setText(getString(R.string.fragment_business_user_io, data.getUserIo()));

        // Glide.with(this) ties both image loads to this fragment's lifecycle, so the requests
        // stop when the fragment does.
        Glide.with(this).load(data.getUserPhoto()).into(ivUserPhoto);
        Glide.with(this).load(data.getUserImg()).into(ivUserImage);
    }

    @Override
    public void onAdverts() {

    }

    public void showTextAdverts(String txt) {
    }

    public void showImageAdverts(String srcPath) {
    }

    public void showVideoAdverts(String srcPath) {
    }

    /**
     * Checks the path against each extension in turn. The checks are case sensitive apart from the
     * upper-case JPEG variant, so "clip.MP4" or "note.TXT" matches nothing.
     */
    private void showAdverts(String srcPath) {
        if (srcPath.endsWith(".txt")) {
            // A text file is shown through the parent activity, wrapped as a one-element list, and
            // nothing is shown when openText returns null.
            String text = TextUtil.openText(srcPath);
            if (text != null) {
                List<String> txts = new ArrayList<>();
                txts.add(text);
                getParentActivity().showTextAdverts(txts);
            }
        }
        if (srcPath.endsWith(".jpeg") || srcPath.endsWith(".JPEG") || srcPath.endsWith(".jpg") || srcPath.endsWith(".png")) {

        }
        if (srcPath.endsWith(".mp4")) {
            // An mp4 file reloads the same player that initView set up, this time with the local
            // path.
            jzpsVideo.setUp(srcPath, 2, "");
        }
    }

    private static class AdvertsHandler extends Handler {
        private WeakReference<AdvertsFragment> reference;

        public AdvertsHandler(AdvertsFragment advertsFragment) {
            reference = new WeakReference<>(advertsFragment);
        }

        /**
         * Returns early once the fragment has been garbage-collected, so a late message never
         * touches a dead fragment.
         */
        @Override
        public void handleMessage(Message msg) {
            AdvertsFragment advertsFragment = reference.get();
            if (advertsFragment == null)
                return;

            Bundle args = msg.getData();
            switch (msg.what) {
                // FTP download finished
                case 4102:
                    FTPTask downloadFTPTask = args.getParcelable(TransferService.KEY_FTP_TASK);
                    // Storage and name are joined with no separator, so storage must end with one:
                    // "/sdcard/ads/" plus "a.mp4" gives "/sdcard/ads/a.mp4".
                    String srcPath = downloadFTPTask.getStorage() + downloadFTPTask.getName();
                    advertsFragment.showAdverts(srcPath);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    }
}
