/*
 * Shows one screen of business data: three totals, the most recent person's name, time, group,
 * status, in/out and two images, plus two 30-row lists of groups and duties. onCreate builds both
 * backing lists before any view exists, and initView later hands those same list objects to the
 * adapters. Each onBusiness push overwrites the texts, loads both images through Glide, refills
 * the lists in place, and plays a sound. Because onBusiness writes to views set in initView, it
 * relies on onViewCreated having already run.
 */
package com.lanvitec.monitoringtv.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltezo.SoundPoolFactory;
import com.lanvitec.monitoringtv.R;
import com.lanvitec.monitoringtv.adapter.DutyListViewAdapter;
import com.lanvitec.monitoringtv.adapter.GroupListViewAdapter;
import com.lanvitec.monitoringtv.data.bean.Duty;
import com.lanvitec.monitoringtv.data.bean.Group;
import com.lanvitec.monitoringtv.data.bean.TVParamterData;
import com.lanvitec.monitoringtv.data.bean.TVPublishData;

import java.util.ArrayList;
import java.util.List;

public class BusinessFragment extends HomePageTableFragment {

    /**
     * Always holds exactly 30 entries, where null marks an empty row. It is cleared and refilled
     * in place and never replaced, because this same instance was given to groupListViewAdapter.
     */
    private List<Group> lvGroupListViewItem;
    /**
     * Duty rows, kept at 30 entries with null padding and refilled in place, the same way as
     * lvGroupListViewItem.
     */
    private List<Duty> lvWorkListViewItem;
    private TextView tvTotalEmployees;//在职员工
    private TextView tvTotalGroups;//部门人数
    private TextView tvTotalDutys;//排班班组
    private TextView tvUserName;//用户名字
    private TextView tvUserLiveTime;//当前时间
    private TextView tvUserGroupname;//用户组名
    private TextView tvUserStatus;//用户状态
    private TextView tvUserIo;//用户进出
    private ImageView ivUserPhoto;//用户头像
    private ImageView ivUserImage;//抓拍
    private ListView lvGroupListView;
    private ListView lvWorkListview;
    private GroupListViewAdapter groupListViewAdapter;
    private DutyListViewAdapter dutyListViewAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the lists already exist when initView builds the adapters.
        initArgs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAuth(TVParamterData data) {
        super.onAuth(data);
    }

    @Override
    public void onBusiness(TVPublishData data) {
        super.onBusiness(data);
        // Each total is put into a format string. initView first shows these with 0 until the
        // first push arrives.
        tvTotalEmployees.setText(getString(R.string.fragment_business_total_employees,
                data.getTotalEmployees()));
        tvTotalGroups.setText(getString(R.string.fragment_business_total_groups,
                data.getTotalGroups()));
        tvTotalDutys.setText(getString(R.string.fragment_business_total_dutys,
                data.getTotalDutys()));
        tvUserLiveTime.setText(data.getUserDatetime());
        tvUserName.setText(data.getUserName());
        tvUserGroupname.setText(getString(R.string
                .fragment_business_user_group, data.getUserGroupname()));

        tvUserStatus.setText(getString(R.string
                .fragment_business_user_status, data.getUserStatus()));

        tvUserIo.setText(getString(R.string
                .fragment_business_user_io, data.getUserIo()));

        // Both images are reloaded on every push, using whatever value the publish data holds at
        // that moment.
        Glide.with(this).load(data.getUserPhoto()).into(ivUserPhoto);
        Glide.with(this).load(data.getUserImg()).into(ivUserImage);

        this.lvGroupListViewItem.clear();
        // Fills exactly 30 slots whatever the list size. For example, 12 groups give slots 0 to 11
        // filled and 18 null slots, 40 groups keep only the first 30, and a null list gives 30
        // nulls.
        for (int i = 0; i < 30; i++) {
            if (data.getGroups() == null) {
                this.lvGroupListViewItem.add(null);
            } else if (i < data.getGroups().size()) {
                Group group = data.getGroups().get(i);
                this.lvGroupListViewItem.add(group);
            } else {
                this.lvGroupListViewItem.add(null);
            }
        }
        // The list was changed in place, so the adapter is told to redraw it.
        this.groupListViewAdapter.notifyDataSetChanged();

        this.lvWorkListViewItem.clear();
        // This uses the same 30-slot rule as the groups. The null check and the size check are
        // joined here, so a null duty list also gives 30 nulls.
        for (int i = 0; i < 30; i++) {
            if (data.getDutys() != null && i < data.getDutys().size()) {
                Duty duty = data.getDutys().get(i);
                this.lvWorkListViewItem.add(duty);
            } else {
                this.lvWorkListViewItem.add(null);
            }
        }
        this.dutyListViewAdapter.notifyDataSetChanged();

        // A sound plays once for each business push, whether or not the data has changed.
        SoundPoolFactory.getInstance().play(getActivity(), R.raw.call_single);
    }

    @Override
    public void onHeartbeat() {
        super.onHeartbeat();
    }

    private void initArgs() {
        this.lvGroupListViewItem = new ArrayList<>();
        this.lvWorkListViewItem = new ArrayList<>();
        // Pre-filling 30 nulls makes the lists match the size that onBusiness keeps, even before
        // the first push.
        for (int i = 0; i < 30; i++) {
            this.lvGroupListViewItem.add(null);
            this.lvWorkListViewItem.add(null);
        }
    }

    private void initView(View view) {
        tvTotalEmployees = view.findViewById(R.id.tv_fragment_business_total_employees);
        tvTotalGroups = view.findViewById(R.id.tv_fragment_business_total_groups);
        tvTotalDutys = view.findViewById(R.id.tv_fragment_business_total_dutys);
        tvUserName = view.findViewById(R.id.tv_fragment_business_user_name);
        tvUserLiveTime = view.findViewById(R.id.tv_fragment_business_user_live_time);
        tvUserGroupname = view.findViewById(R.id.tv_fragment_business_user_groupname);
        tvUserStatus = view.findViewById(R.id.tv_fragment_business_user_status);
        tvUserIo = view.findViewById(R.id.tv_fragment_business_user_io);

        // Shows 0 for each total until the first onBusiness call replaces it.
        tvTotalEmployees.setText(getString(R.string.fragment_business_total_employees, 0));
        tvTotalGroups.setText(getString(R.string.fragment_business_total_groups, 0));
        tvTotalDutys.setText(getString(R.string.fragment_business_total_dutys, 0));

        ivUserPhoto = view.findViewById(R.id.iv_fragment_business_user_photo);
        ivUserImage = view.findViewById(R.id.iv_fragment_business_user_image);
        lvGroupListView = view.findViewById(R.id.lv_fragment_business_group_listview);
        lvWorkListview = view.findViewById(R.id.lv_fragment_business_work_listview);

        // The adapters get the lists built in initArgs. onBusiness later refreshes them through
        // notifyDataSetChanged.
        groupListViewAdapter = new GroupListViewAdapter(getActivity(), this.lvGroupListViewItem);
        lvGroupListView.setAdapter(groupListViewAdapter);

        dutyListViewAdapter = new DutyListViewAdapter(getActivity(), this.lvWorkListViewItem);
        lvWorkListview.setAdapter(dutyListViewAdapter);
    }
}
