/*
 * Passes download callbacks on to the update dialog. Each callback posts a Runnable to the
 * dialog's handler, so the dialog's views and state change only on the thread that handler serves,
 * never on the download thread.
 */
package com.talravo.movie.other;

import com.talravo.movie.service.listener.DownloadListener;

/**
 * Shows the download's progress in the dialog, on the dialog's thread.
 */
class DownloadListenerImpl implements DownloadListener {

    final UpdateDialog dialog;

    DownloadListenerImpl(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgress(final int percent) {
        dialog.handler.post(new Runnable() {
            @Override
            public void run() {
                // The percent arrives as a whole number from 0 to 100 and is shown both as text
                // and as the bar's value.
                dialog.percentText.setText(percent + "%");
                dialog.progressBar.setProgress(percent);
            }
        });
    }

    @Override
    public void onFinished(final boolean success) {
        dialog.handler.post(new Runnable() {
            @Override
            public void run() {
                // STATE_IDLE so that the download can start again
                dialog.state = success ? UpdateDialog.STATE_DONE : UpdateDialog.STATE_IDLE;
                dialog.refreshButtons();
            }
        });
    }
}
