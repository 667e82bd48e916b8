/*
 * Mirrors a WebView's page-loading progress in a progress bar. On older WebViews it serves a
 * page's file field by starting a system chooser, and keeps the callback so the activity can
 * complete it.
 */
package com.talravo.movie.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the page's loading progress in the bar, and lets a page's file field pick a file: the
 * chooser answers the activity with request code 100, which hands the file to getUploadMessage().
 */
class ProgressWebChromeClient extends WebChromeClient {

    private final WebView webView;
    private final ProgressBar progressBar;
    private ValueCallback<Uri> uploadMessage;

    ProgressWebChromeClient(WebView webView, ProgressBar progressBar) {
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar is hidden once loading reaches 100, and shown again when the next page reports
        // less.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        super.onProgressChanged(view, newProgress);
    }

    /** Called by the WebView of older systems for a page's file field. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The WebView must have been created with an Activity context, because the chooser is
        // started from that context with startActivityForResult.
        uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // An empty or missing accept type falls back to any MIME type, so the chooser still lists
        // every openable file.
        intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
        ((Activity) webView.getContext()).startActivityForResult(Intent.createChooser(intent, null), 100);
    }

    ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }
}
