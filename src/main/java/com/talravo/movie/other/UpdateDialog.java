/*
 * Full-width dialog-style activity for an app update. It shows the update notes and current
 * progress from the UpdateItem extra, binds to MainService for downloading, and maps its two
 * buttons to actions according to state. In STATE_IDLE the left button starts a download and moves
 * to STATE_DOWNLOADING; in STATE_DOWNLOADING the buttons cancel or pause and both close the
 * dialog; in STATE_DONE the left button starts the APK install. The service connection and
 * download listener are built with this activity, and several fields are package-private so that
 * code in this package can reach them.
 */
package com.talravo.movie.other;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.models.UpdateItem;
import com.talravo.movie.service.MainService;
import com.talravo.movie.service.UpdateDownloader;
import com.talravo.movie.service.listener.DownloadListener;
import com.talravo.movie.stats.StatsReporter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class UpdateDialog extends Activity implements View.OnClickListener {

    static final int STATE_IDLE = 0;
    private static final int STATE_DOWNLOADING = 1;
    static final int STATE_DONE = 2;

    TextView percentText;
    private LinearLayout leftButton;
    private TextView leftButtonText;
    private LinearLayout rightButton;
    private TextView rightButtonText;
    UpdateItem updateItem = null;
    ProgressBar progressBar;
    UpdateDownloader downloadService;
    /**
     * Decides both the button labels in refreshButtons and the button actions in onClick.
     */
    int state = UpdateDialog.STATE_IDLE;
    Handler handler = new Handler();
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Intent intent = this.getIntent();
        // Must be present: bindUpdateInfo reads its info and percent straight away.
        updateItem = intent.getParcelableExtra("updateitem");
        // A download already in progress opens the dialog in the downloading state.
        boolean downloadRunning = intent.getBooleanExtra("isrunning", false);

        descriptionText = (TextView) findViewById(R.id.update_des);
        percentText = (TextView) findViewById(R.id.update_percent);
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        leftButton = (LinearLayout) findViewById(R.id.update_left_btn);
        rightButton = (LinearLayout) findViewById(R.id.update_right_btn);
        leftButtonText = (TextView) findViewById(R.id.update_left_txt);
        rightButtonText = (TextView) findViewById(R.id.update_right_txt);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        if (downloadRunning) {
            state = STATE_DOWNLOADING;
        } else {
            state = STATE_IDLE;
        }

        // Runs after state is set, because refreshButtons reads state.
        bindUpdateInfo();
        bindDownloadService();

        // Centres the window and widens it to the full screen width.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.onWindowAttributesChanged(lp);
            }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpdateDialog");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpdateDialog");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made by bindDownloadService in onCreate.
        unbindService(serviceConnection);
    }

    private void bindUpdateInfo() {

        // Each "#"-separated segment becomes its own line. For example, "a#b" shows as "a\nb\n".
        String[] descs = updateItem.info.split("#");
        StringBuilder sb = new StringBuilder();
        for (String desc : descs) {
            sb.append(desc).append("\n");
        }
        descriptionText.setText(sb.toString());
        percentText.setText(updateItem.percent + "%");
        progressBar.setProgress(updateItem.percent);

        refreshButtons();
    }

    /**
     * Sets the labels for the current state. STATE_DONE also forces the bar to 100 and the text to
     * "100%", whatever percent the item carried.
     */
    final void refreshButtons() {
        if (state == STATE_IDLE) {
            leftButtonText.setText("");
            rightButtonText.setText("");
        } else if (state == STATE_DOWNLOADING) {
            leftButtonText.setText("");
            rightButtonText.setText("");
        } else if (state == STATE_DONE) {
            progressBar.setProgress(100);
            percentText.setText("100%");
            leftButtonText.setText("");
            rightButtonText.setText("");
        }
    }

    private void bindDownloadService() {
        Intent intent = new Intent(this, MainService.class);
        intent.setAction("_main_service_download_");
        // BIND_AUTO_CREATE starts the service if it is not running. The action string marks this
        // as the download binding.
        bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        if (state == STATE_IDLE) {
            if (v.equals(leftButton)) {
                startDownload();
            } else if (v.equals(rightButton)) {
                finish();
            }
        } else if (state == STATE_DOWNLOADING) {
            if (v.equals(leftButton)) {
                cancelDownload();
            } else if (v.equals(rightButton)) {
                pauseDownload();
            }
        } else if (state == STATE_DONE) {
            if (v.equals(leftButton)) {
                installApk();
                finish();
            } else if (v.equals(rightButton)) {
                finish();
            }
        }
    }

    /**
     * A failing download call is only logged, and state still moves to downloading.
     */
    private void startDownload() {
        try {
            this.downloadService.download(updateItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        state = STATE_DOWNLOADING;
        refreshButtons();
    }

    private void cancelDownload() {
        if (downloadService != null) {
            try {
                // The cancel statistic is reported only when cancel returned without throwing,
                // since both share the try.
                downloadService.cancel(downloadListener);
                new StatsReporter().reportDownloadCancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }

    private void pauseDownload() {
        if (downloadService != null) {
            try {
                // Closes the dialog after pausing without reporting any statistic.
                downloadService.pause(downloadListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }

    private void installApk() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "";
        // The name is "yunApp_" plus updateItem.fileName plus ".apk", appended to the external
        // storage path.
        String filename = String.format("yunApp_%s.apk", updateItem.fileName);
        File file = new File(path + filename);

        // A missing file does nothing here, though onClick still closes the dialog.
        if (!file.exists())
            return;

        Intent startapp = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK plus the package-archive MIME type hands the file to the system installer.
        startapp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startapp.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(startapp);
    }

    /**
     * Both are created at field initialization with this activity, before onCreate binds the
     * service.
     */
    private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

    DownloadListener downloadListener = new DownloadListenerImpl(this);

}
