/*
 * Connects the update dialog to the download binder. On connection it stores the binder in the
 * dialog and registers the dialog's listener; on disconnection it drops the reference.
 */
package com.talravo.movie.other;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talravo.movie.service.UpdateDownloader;

/**
 * Hands the dialog the downloader of MainService and registers the dialog's listener with it.
 */
class DownloadServiceConnection implements ServiceConnection {

    final UpdateDialog dialog;

    DownloadServiceConnection(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only when the bind used MainService's download action in this process,
        // since only then does onBind return the UpdateDownloader itself.
        dialog.downloadService = (UpdateDownloader) service;
        dialog.downloadService.addListener(dialog.downloadListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        dialog.downloadService = null;
    }
}
