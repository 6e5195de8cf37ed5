/*
 * A full-screen frame that shows an agreement page in a WebView with an agree button, and reports
 * the page's load outcome as an Observable<Boolean>. The first call to observeAgreement starts
 * loading the page. Each subscriber gets exactly one value and then completes: at once if a result
 * exists, otherwise when the WebView next reports a finish or an error. A finish reports the
 * stored status; an error reports false and stores it. All of this state is read and written while
 * holding the lock on pendingSubscribers.
 */
package com.lanrovan.android.bbs.sdk.widget;

import android.content.Context;
import android.net.http.SslError;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class BBSProtocol extends FrameLayout {
    private WebView contentView;

    /**
     * Starts true and only ever becomes false. If an error callback comes before onPageFinished,
     * the finish also reports false.
     */
    private boolean agreeStatus = true;

    /**
     * Set by the first observeAgreement call, so the page is loaded once per view.
     */
    private boolean requested;
    private boolean loaded;
    /**
     * Subscribers that arrived before any result; they are emptied on each dispatch.
     */
    private final List<Subscriber<? super Boolean>> pendingSubscribers = new ArrayList<>();

    private OnAgreeProtocolListener agreeListener;

    /**
     * Built once when the class loads, from the host configured at that moment.
     */
    private static final String PROTOCOL_URL = BBSHostConfig.getBbsHost() + "/app/qt-agreenments";

    public BBSProtocol(@NonNull Context context) {
        this(context, null);
    }

    public BBSProtocol(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBSProtocol(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The root listener takes clicks on empty areas of the overlay.
        setOnClickListener(BBSProtocol::onRootClicked);

        LayoutInflater.from(getContext())
                .inflate(R.layout.bbs_protocol_layout, this);

        findViewById(R.id.protocol_agree)
                .setOnClickListener(this::onAgreeClicked);

        initWebView();
    }

    // Consumes clicks so they do not reach views underneath
    static void onRootClicked(View v) {
    }

    /**
     * Without a listener the agree button does nothing.
     */
    final void onAgreeClicked(View v) {
        if (agreeListener != null) {
            agreeListener.onAgree();
        }
    }

    private void initWebView() {
        contentView = (WebView) findViewById(R.id.protocol_content);
        contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        contentView.setHorizontalScrollBarEnabled(false);
        contentView.setVerticalScrollBarEnabled(false);

        contentView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                dispatchStatus(agreeStatus);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // These error callbacks can fire for sub-resources as well as the main page, and
                // any one of them turns the stored status to false.
                dispatchStatus(false);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                dispatchStatus(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

                dispatchStatus(false);
            }
        });
    }

    /**
     * Sets loaded before notifying, so later subscribers are answered at once in addSubscriber. A
     * later callback finds the list empty but still updates the stored status.
     */
    private void dispatchStatus(boolean status) {
        synchronized (pendingSubscribers) {
            loaded = true;
            agreeStatus = status;

            for (Subscriber<? super Boolean> pendingSubscriber : pendingSubscribers) {
                pendingSubscriber.onNext(agreeStatus);
                pendingSubscriber.onCompleted();
            }
            pendingSubscribers.clear();
        }
    }

    public Observable<Boolean> observeAgreement() {
        synchronized (pendingSubscribers) {
            if (!requested) {
                requested = true;
                contentView.loadUrl(PROTOCOL_URL);
            }

            // create defers the work to subscription time, so every subscribe runs addSubscriber
            // and gets its own single value.
            return Observable.create(this::addSubscriber);
        }
    }

    private void addSubscriber(Subscriber subscriber) {
        synchronized (pendingSubscribers) {
            // Checked under the same lock as dispatchStatus, so a subscriber cannot be queued
            // after the list has been emptied and never be answered.
            if (loaded) {
                subscriber.onNext(agreeStatus);
                subscriber.onCompleted();
            } else {
                pendingSubscribers.add(subscriber);
            }
        }
    }

    public void setOnAgreeProtocolListener(OnAgreeProtocolListener listener) {
        this.agreeListener = listener;
    }

    /**
     * Implemented by the host to react when the agree button is clicked.
     */
    public interface OnAgreeProtocolListener {
        void onAgree();
    }
}
