package com.obtatec.appupgrade.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obtatec.appupgrade.common.utils.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The phone maker's upgrade library as the app uses it (UpgradeConfig): one instance per process,
 * bound to the app's package and listener. The check asks the upgrade service over HTTP (an
 * "appupgrade" request; the project's stand-in server answers it, stubs/server/PROTOCOL.md); the
 * download, patch and install run for real through DownloadRunnable, PatchApplyTask and
 * InstallApkTask. Its service address is the app's string "default_base_url" unless
 * setServerUrl names another.
 */
public class GnAppUpgradeImple implements UpgradeConfig {

    enum State { INITIAL, READY_TO_DOWNLOAD, DOWNLOAD_COMPLETE, PATCH_FILE_DOWNLOAD_COMPLETE }

    private static GnAppUpgradeImple instance;
    private static String serverUrl;

    Context context;
    String packageName;
    UpgradeConfig config = this;
    UpgradeListener listener;
    int progress;
    boolean quiet, installing, patching;
    DownloadTask task;
    private UpgradeHandler handler;
    private State state = State.INITIAL;
    private final ReentrantLock installLock = new ReentrantLock();
    // The service's answer.
    private boolean newVersion, forced;
    private int versionCode, apkSize;
    private String versionName = "", notes = "", url = "", md5 = "";

    public static synchronized GnAppUpgradeImple getInstance() {
        if (instance == null) {
            instance = new GnAppUpgradeImple();
        }
        return instance;
    }

    /** Points the check at another upgrade service, such as a stand-in on another port. */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    @Override
    public void init(UpgradeListener listener, Context context, String pkgName) {
        this.listener = listener;
        this.context = context;
        this.packageName = pkgName;
        // Callbacks run on the thread that initialises the library.
        this.handler = new UpgradeHandler(this);
    }

    @Override
    public int getVersionCode() { return versionCode; }
    @Override
    public String getMd5() { return md5; }
    @Override
    public String getSavePath() { return new File(getDownloadPath(), packageName + (isPatch() ? ".patch" : ".apk")).getPath(); }
    @Override
    public boolean isSilent() { return forced; }
    @Override
    public String getUrl() { return url; }
    @Override
    public int getApkSize() { return apkSize; }
    @Override
    public String getVersionName() { return versionName; }
    @Override
    public String getReleaseNote() { return notes; }

    @Override
    public Runnable getTask() {
        // The MD5 is the full APK's: a patch is checked once PatchApplyTask has applied it.
        task = new DownloadTask(this, url, getSavePath(), isPatch() ? "" : md5);
        setState(State.READY_TO_DOWNLOAD);
        return new DownloadRunnable(task);
    }

    /** The full APK's download, taken when a patch cannot be used. */
    @Override
    public Runnable getPatchTask() {
        return new Runnable() {
            public void run() {
                url = url.replaceAll("\\.patch$", ".apk");
            }
        };
    }

    @Override
    public Runnable createUpgradeTask(final boolean downloadOnly, final boolean sendMsg) {
        return new Runnable() {
            public void run() {
                quiet = !sendMsg;
                if (check(false) && downloadOnly && newVersion && !forced) {
                    // A download-only check fetches an optional update without asking; the app hears 3 when it is there.
                    getTask().run();
                }
            }
        };
    }

    @Override
    public Runnable createInstallTask(Activity activity, int requestCode) {
        return new InstallApkTask(this, installLock, activity, requestCode);
    }

    String getDownloadPath() {
        File dir = context.getExternalFilesDir("upgrade");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "upgrade");
        }
        dir.mkdirs();
        return dir.getPath();
    }

    int getLocalVersion() {
        PackageInfo info = localPackage();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo localPackage() {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    void sendStatusMessage(int what, int arg1) {
        handler.obtainMessage(what, arg1, 0).sendToTarget();
    }

    boolean checkPatch(String basePath) {
        return basePath != null && new File(basePath).isFile();
    }

    void setState(State state) {
        this.state = state;
    }

    void setVersion(int version) {
        versionCode = version;
    }

    void startTask(Runnable fullDownload) {
        fullDownload.run();
    }

    boolean isPatch() {
        return url.endsWith(".patch");
    }

    void updateProgress(long done, String status) {
        progress = (int) done;
    }

    /** The app starts the installer itself (createInstallTask) once it hears the result. */
    void startInstall() {
        installing = true;
    }

    void showUpgradeDialog() {
        sendMessage(10016);
    }

    boolean hasNewVersion() {
        return newVersion;
    }

    /** A downloaded patch is applied on a worker thread. */
    void cleanupPatch() {
        new Thread(new PatchApplyTask(this)).start();
    }

    /** After a patch that could not be used: asks again and offers the full APK in its place. */
    void runUpgrade() {
        check(true);
    }

    static String buildBasePath(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Asks the upgrade service; reports 10018 (new version or not), or 10006/10007 on failure. With
     * fullApk an offered patch is replaced by the full APK.
     */
    private boolean check(boolean fullApk) {
        String base = serverUrl;
        if (base == null) {
            base = context.getString(context.getResources().getIdentifier("default_base_url", "string", context.getPackageName()));
        }
        try {
            PackageInfo local = localPackage();
            String body = "<?xml version='1.0' encoding='UTF-8' ?><request><reqname>appupgrade</reqname><params><package>"
                    + packageName + "</package><versioncode>" + getLocalVersion() + "</versioncode></params></request>";
            HttpURLConnection conn = (HttpURLConnection) new URL(base).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            Document doc;
            try {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
            if (!"0000".equals(text(doc, "returncode"))) {
                sendMessage(10007);
                return false;
            }
            String need = text(doc, "needupdate");
            versionName = text(doc, "updateversion");
            notes = text(doc, "updateinfo");
            url = text(doc, "downloadurl");
            if (fullApk) {
                startTask(getPatchTask());
            }
            md5 = text(doc, "md5");
            String code = text(doc, "versioncode");
            versionCode = code.isEmpty() ? 0 : Integer.parseInt(code);
            forced = "2".equals(need);
            newVersion = !need.isEmpty() && !"0".equals(need)
                    && newer(versionName, local == null ? "" : local.versionName);
            apkSize = newVersion ? size(url) : 0;
            sendMessage(10018);
            sendMessage(10020);
            return true;
        } catch (Exception e) {
            Logger.error("GnAppUpgradeImple", "check failed: " + e);
            sendMessage(10006);
            return false;
        }
    }

    private static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /** Compares dotted version names number by number: "1.1" is newer than "1.0". */
    private static boolean newer(String offered, String installed) {
        String[] a = offered.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** The file's length from a HEAD request; 0 when the server does not say. */
    private static int size(String fileUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
            conn.setRequestMethod("HEAD");
            int length = conn.getResponseCode() == 200 ? conn.getContentLength() : 0;
            conn.disconnect();
            return Math.max(length, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
