/*
 * Runs the main display screen, which has a two-page ViewPager of business and adverts fragments,
 * a header showing date, time, enterprise and project, and a scrolling text footer. A PushClient
 * registered in onCreate reports connection state, auth, business, heartbeat, adverts and upgrade
 * events through the PushListener callbacks. Auth, business, heartbeat and adverts events are
 * passed on to every fragment in the adapter. Auth also sets the display clock and the device's
 * system time from the server time, and TimerHandler then advances that clock by one second per
 * message and redraws the header. The inner handlers reach the activity only through weak
 * references, and onDestroy stops the timer chain and removes the push client.
 */
package com.lanvitec.monitoringtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.FTPTask;
import com.caltezo.util.DateUtil;
import com.caltezo.util.SystemTimeUitl;
import com.lanvitec.monitoringtv.R;
import com.lanvitec.monitoringtv.adapter.TableFragmentAdapter;
import com.lanvitec.monitoringtv.common.PushClient;
import com.lanvitec.monitoringtv.common.PushListener;
import com.lanvitec.monitoringtv.data.bean.TVParamterData;
import com.lanvitec.monitoringtv.data.bean.TVPublishData;
import com.lanvitec.monitoringtv.fragment.AdvertsFragment;
import com.lanvitec.monitoringtv.fragment.BusinessFragment;
import com.lanvitec.monitoringtv.fragment.HomePageTableFragment;
import com.lanvitec.monitoringtv.service.TransferService;
import com.lanvitec.monitoringtv.widget.MarqueeTextView;
import com.lanvitec.monitoringtv.widget.marqueeview.MarqueeView;
import com.itsnows.upgrade.uitl.IntentUtil;
import com.itsnows.upgrade.uitl.ShellUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomePageActivity extends BaseActivity implements View.OnClickListener, PushListener {

    private static final long ADVERTS_SCREEN_DURATION   = 1000 * 60 * 5;

    private static final long BUSINESS_SCREEN_DURATION  = 1000 * 60 * 5;

    private TextView tvDate;

    private TextView tvTime;

    private TextView tvWeek;

    private TextView tvEnterpriseName;

    private TextView tvProjectName;

    private ImageView ivQrcode;

    private ViewPager vpContent;

    /**
     * Pages in insertion order, so index 0 is the business page and index 1 is the adverts page.
     * Every callback loop casts each item to HomePageTableFragment, so any page added here must be
     * of that type.
     */
    private TableFragmentAdapter fragmentAdapter;

    /**
     * Display clock in epoch milliseconds. It starts at creation time, is set from the server's
     * localdatetime on auth and is then advanced only by TimerHandler ticks, not by rereading the
     * system clock.
     */
    private long millis = System.currentTimeMillis();

    private TimerHandler timerHandler;

    private ScreenHandler screenHandler;

    private BackgroundHandler backgroundHandler;

    private LinearLayoutCompat llAdParent;

    private MarqueeView mvAd;

    private MarqueeTextView mtvAd;

    /**
     * Set in onCreate by initClient and released in onDestroy, so it is non-null for the whole
     * time the activity is alive.
     */
    private PushClient pushClient;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_home_page);
        // initView runs before initClient so that any callback delivered through PushClient
        // already finds the text views, the adapter and the footer set up.
        initView();
        initClient();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Footer flipping follows visibility: it starts in onStart and stops in onStop.
        mvAd.startFlipping();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mvAd.stopFlipping();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending tick message, which ends the self-rescheduling one-second chain.
        timerHandler.cancel();
        pushClient.remove();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_fragment_business_qrcode) {
            // The config screen is started first, and then this process is killed immediately.
            startActivity(new Intent(this, ConfigActivity.class));
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void initView() {
        tvDate                  = findViewById(R.id.tv_fragment_business_date);
        tvTime                  = findViewById(R.id.tv_fragment_business_time);
        tvWeek                  = findViewById(R.id.tv_fragment_business_week);
        tvEnterpriseName        = findViewById(R.id.tv_fragment_business_enterprise_name);
        tvProjectName           = findViewById(R.id.tv_fragment_business_project_name);
        ivQrcode                = findViewById(R.id.iv_fragment_business_qrcode);

        vpContent               = findViewById(R.id.vp_activity_home_page_content);

        llAdParent              = findViewById(R.id.ll_include_home_page_footer_ad_parent);
        mvAd                    = findViewById(R.id.mv_include_home_page_footer_ad);
        mtvAd                   = findViewById(R.id.tv_include_home_page_footer_ad);

        // 二维码按钮事件
        ivQrcode.setOnClickListener(this);

        // table标题集合
        String[] tables = getResources().getStringArray(R.array.activity_home_page_table);

        // The string array must hold at least two titles, because indexes 0 and 1 are read
        // directly.
        fragmentAdapter = new TableFragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.addItem(tables[0], new BusinessFragment());
        fragmentAdapter.addItem(tables[1], new AdvertsFragment());
        vpContent.setAdapter(fragmentAdapter);

        timerHandler            = new TimerHandler(this);
        // The first tick is sent at once, so the header shows the creation-time clock before any
        // auth event arrives.
        timerHandler.execute();
        screenHandler           = new ScreenHandler(this);
        backgroundHandler       = new BackgroundHandler(this);

        // Seeds the footer with the default advert string so it has text before any server adverts
        // are received.
        List<String> cached = new ArrayList<>();
        cached.add(getString(R.string.message_adverts_default));
        showTextAdverts(cached);
    }

    private void initClient() {
        // The activity acts both as the context and as the listener for all push events.
        pushClient = PushClient.add(this, this);
    }

    /**
     * Replaces the display clock with the parsed server time and pushes the same date and time
     * into the device settings. Any exception is only printed.
     */
    private void syncTimezone(String value) {
        try {
            // If parsing throws, millis keeps its previous value. If a later SystemTimeUitl call
            // throws, millis is already updated.
            millis = DateUtil.stringParserLong(value);

            Calendar calendar   = Calendar.getInstance();
            calendar.setTimeInMillis(millis);

            int year            = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March is read as 2 and sent as 3.
            int month           = calendar.get(Calendar.MONTH) + 1;
            int date            = calendar.get(Calendar.DATE);
            int hour            = calendar.get(Calendar.HOUR_OF_DAY);
            int minute          = calendar.get(Calendar.MINUTE);
            SystemTimeUitl.set24Hour(this);
            SystemTimeUitl.setSysDate(this, year, month, date);
            // Only the hour and minute are passed, so the seconds of the server time are not
            // written to the system clock.
            SystemTimeUitl.setSysTime(this, hour, minute);
            SystemTimeUitl.setAutoDateTime(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The date and time are formatted from millis, so they follow the server-synced clock rather
     * than the system clock.
     */
    public void showTime() {
        tvDate.setText(DateUtil.formatDateTime(millis, "yyyy-MM-dd"));
        tvTime.setText(DateUtil.formatDateTime(millis, "HH:mm:ss"));
        tvWeek.setText(DateUtil.formatDate(1));
    }

    public void showTitle(String enterprise, String project) {
        tvEnterpriseName.setText(enterprise);
        tvProjectName.setText(project);
    }

    /**
     * Always makes the footer visible. A null list leaves whatever marquee content was already
     * there.
     */
    public void showTextAdverts(List<String> data) {
        if (llAdParent.getVisibility() == View.GONE) {
            llAdParent.setVisibility(View.VISIBLE);
        }

        if (data != null) {
            mtvAd.addMarquee(data);
            mtvAd.start();
        }
    }

    public void hideTextAdverts() {
        if (llAdParent.getVisibility() == View.VISIBLE) {
            llAdParent.setVisibility(View.GONE);
        }
    }

    public void upgrade(final String path) {
        // The install runs off the main thread because the shell install call can block.
        new Thread() {
            @Override
            public void run() {
                super.run();
                boolean result = ShellUtil.install(path);
                // Falls back to IntentUtil.installApk only when the shell install reports failure.
                if (!result) IntentUtil.installApk(HomePageActivity.this, path);
            }
        }.start();
    }

    private HomePageTableFragment getCurrentFragment() {
        int index = vpContent.getCurrentItem();
        return (HomePageTableFragment) fragmentAdapter.getItem(index);
    }

    @Override
    public void onConnected() {
        // The enterprise name colour shows the connection state: cyan when connected, red while
        // connecting, grey when disconnected.
        tvEnterpriseName.setTextColor(ContextCompat.getColor(this, R.color.colorCyan));
    }

    @Override
    public void onConnecting() {
        tvEnterpriseName.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
    }

    @Override
    public void onDisconnect() {
        tvEnterpriseName.setTextColor(ContextCompat.getColor(this, R.color.colorGrey));
    }

    @Override
    public void onAuth(TVParamterData data) {
        for (int i = 0; i < fragmentAdapter.getCount(); i++) {
            HomePageTableFragment fragment = (HomePageTableFragment) fragmentAdapter.getItem(i);
            fragment.onAuth(data);
        }

        // Fragments receive the auth data first. The clock is then synced, and showTime redraws
        // right away instead of waiting up to a second for the next tick.
        syncTimezone(data.getLocalDateTime());
        showTime();
        showTitle(data.getEnterpriseName(), data.getProjectName());
    }

    @Override
    public void onBusiness(TVPublishData data) {
        for (int i = 0; i < fragmentAdapter.getCount(); i++) {
            HomePageTableFragment fragment = (HomePageTableFragment) fragmentAdapter.getItem(i);
            fragment.onBusiness(data);
        }
    }

    @Override
    public void onUpgrade() {
        // Calls the inherited checkForUpdates; no data comes with this event.
        checkForUpdates();
    }

    @Override
    public void onHeartbeat() {
        for (int i = 0; i < fragmentAdapter.getCount(); i++) {
            HomePageTableFragment fragment = (HomePageTableFragment) fragmentAdapter.getItem(i);
            fragment.onHeartbeat();
        }
    }

    @Override
    public void onAdverts() {
        for (int i = 0; i < fragmentAdapter.getCount(); i++) {
            HomePageTableFragment fragment = (HomePageTableFragment) fragmentAdapter.getItem(i);
            fragment.onAdverts();
        }
    }

    private static class ScreenHandler extends Handler {

        private WeakReference<HomePageActivity> reference;

        private ScreenHandler(HomePageActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomePageActivity activity = reference.get();
            if (activity == null) return;

            super.handleMessage(msg);
        }
    }

    /**
     * Drives the header clock. Each message queues the next one a second later and adds the same
     * second to the activity's millis, so 12:00:00 becomes 12:00:03 after three ticks.
     */
    private static class TimerHandler extends Handler {

        /**
         * This value is both the tick period and the step added to millis, so the two always stay
         * equal.
         */
        private static final int DELAY                      = 1000;

        private static final int MSG_DEFAULT                = 4132;

        private WeakReference<HomePageActivity> reference;

        public TimerHandler(HomePageActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The next tick is queued before the reference check, so the chain continues no matter
            // how this message is handled. Only cancel stops it.
            sendEmptyMessageDelayed(MSG_DEFAULT, DELAY);
            HomePageActivity activity = reference.get();
            if (activity == null) return;

            switch (msg.what) {
                case MSG_DEFAULT:
                    activity.millis += DELAY;
                    activity.showTime();
                    break;
            }

            super.handleMessage(msg);
        }

        public void execute() {
            sendEmptyMessage(MSG_DEFAULT);
        }

        public void cancel() {
            removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handles messages on the activity's behalf without holding a strong reference to it. Message
     * 4102 leads to an APK install through upgrade.
     */
    private static class BackgroundHandler extends Handler {

        private WeakReference<HomePageActivity> reference;

        public BackgroundHandler(HomePageActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped if the activity has already been collected.
            HomePageActivity activity = reference.get();
            if (activity == null) return;

            Bundle data = msg.getData();
            switch (msg.what) {
                // This message must carry a parcelable KEY_FTP_TASK. Storage and name are joined
                // without a separator, so storage must end with one, e.g. "/sdcard/" + "app.apk".
                case 4102:
                    FTPTask task = data.getParcelable(TransferService.KEY_FTP_TASK);
                    activity.upgrade(task.getStorage() + task.getName());
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
