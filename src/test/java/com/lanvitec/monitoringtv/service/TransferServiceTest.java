/*
 * Runs download tasks through TransferService against real Apache FtpServer instances on loopback
 * and checks the result codes and saved files. Each ftp call starts one server holding one file
 * for an anonymous user and returns its URL; download submits a task, starts the service with the
 * submitted intent, and waits until both of that task's reports have come back through a
 * ResultReceiver into codes and tasks. Every server started in a test is stopped after it.
 */
package com.lanvitec.monitoringtv.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.caltezo.FTPTask;
import com.lanvitec.TcpPeer;
import com.lanvitec.monitoringtv.activity.ConfigActivity;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Background FTP download through TransferService, against Apache FtpServer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TransferServiceTest {

    /**
     * A fresh temporary folder per test, holding each server's home folder and the storage folder
     * downloads go to.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Result codes and reported tasks in arrival order; copy-on-write lists can be read while
     * another thread appends to them.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final List<FTPTask> tasks = new CopyOnWriteArrayList<>();
    private final List<FtpServer> servers = new ArrayList<>();
    private String url;
    private File storage;
    /**
     * Null until the first download of a test creates the service; later downloads reuse the same
     * instance.
     */
    private ServiceController<TransferService> service;

    @Before
    public void setUp() throws Exception {
        url = ftp("ftp", "ad.txt", "广告文字");
        storage = folder.newFolder("storage");
    }

    /** Starts an FTP server on 127.0.0.1 whose folder holds one file, and gives its URL. */
    private String ftp(String folderName, String name, String text) throws Exception {
        File home = folder.newFolder(folderName);
        Files.write(new File(home, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        FtpServerFactory factory = new FtpServerFactory();
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(home.getPath());
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        // The anonymous user's home is the new folder, so the URL's root holds the one file
        // written there.
        factory.getUserManager().save(anonymous);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port; the real one is read from the started listener
        // below, so each server gets its own.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        FtpServer ftp = factory.createServer();
        ftp.start();
        servers.add(ftp);
        return "ftp://127.0.0.1:" + factory.getListener("default").getPort();
    }

    @After
    public void tearDown() {
        servers.forEach(FtpServer::stop);
    }

    /**
     * Submits the task as the app does and plays the system's part: creates the service once and
     * starts it with each task.
     */
    private void download(String url, String name) throws Exception {
        // Results are posted to the main looper and appended to the two lists, code first, then
        // task.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                tasks.add(resultData.<FTPTask>getParcelable(TransferService.KEY_FTP_TASK));
            }
        };
        // The activity only supplies the context that submit needs.
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        TransferService.submit(activity, new FTPTask(url, name, storage.getPath() + "/"), receiver);
        // Pops the service start that submit requested; its intent carries the task.
        Intent started = shadowOf(app).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(TransferService.class, started).create();
        }
        // Delivers the task with flags 0 and start id 1, as the system would after creating the
        // service.
        service.withIntent(started).startCommand(0, 1);
        // tasks is filled after codes in each report, so both lists are complete once it is
        int reports = tasks.size() + 2;
        TcpPeer.await(() -> tasks.size() == reports);
    }

    @Test
    public void downloadsTheFileIntoStorageAndReportsStartThenComplete() throws Exception {
        download(url, "ad.txt");
        // A successful download reports 4097 first and 4102 second; the second report's task names
        // the file.
        assertEquals(List.of(4097, 4102), codes);
        assertEquals("ad.txt", tasks.get(1).getName());
        assertEquals("广告文字", new String(Files.readAllBytes(new File(storage, "ad.txt").toPath()), StandardCharsets.UTF_8));

        // a task on another server is fetched from that server
        download(ftp("other", "notice.txt", "通知"), "notice.txt");
        assertEquals(List.of(4097, 4102, 4097, 4102), codes);
        assertEquals("通知", new String(Files.readAllBytes(new File(storage, "notice.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMissingFileReportsAnError() throws Exception {
        download(url, "missing.txt");
        // The first report is the same 4097, but the second is 4101 instead of the success code
        // 4102.
        assertEquals(List.of(4097, 4101), codes);
    }
}
