/*
 * Shows a single URL, passed in the intent bundle under "message", either as a video or as a web
 * page, on a portrait-only screen with close, back, forward and refresh buttons. onCreate reads
 * the URL and wires up the web view and the video controls. onStart chooses how to show the URL
 * and then clears the field.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valletro.getn.R;

public class LandingActivity extends Activity implements View.OnClickListener {

    View videoLayout;

    VideoView videoView;

    private MediaController mediaController;

    Button refreshButton;

    WebView webView;

    /**
     * Set once in onCreate and cleared in onStart after it has been shown.
     */
    private String url;

    Button forwardButton;

    Button backButton;

    private View landingContainer;

    private WebViewClient webViewClient = new LandingWebViewClient(this);

    boolean videoPlayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Bundle extras = getIntent().getBundleExtra("bundle");
            if (extras != null) {
                url = extras.getString("message");
            }
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.landing);
        landingContainer = findViewById(R.id.layout_landing_container);
        refreshButton = (Button) findViewById(R.id.button_refresh);
        backButton = (Button) findViewById(R.id.button_back);
        forwardButton = (Button) findViewById(R.id.button_forward);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setSupportZoom(true);
        set.setBuiltInZoomControls(true);
        set.setLoadWithOverviewMode(true);
        // A wide viewport with overview mode lays pages out at their full width and then zooms
        // them out to fit the screen.
        set.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());

        videoLayout = findViewById(R.id.layout_video);
        videoView = (VideoView) findViewById(R.id.video_view);
        mediaController = new MediaController(this, false);

        webView.setWebViewClient(webViewClient);
        webView.requestFocus(View.FOCUS_DOWN);

        findViewById(R.id.layout_landing_footer).setOnClickListener(this);
        findViewById(R.id.button_close).setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);

        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
        // The controller is anchored to the video view and drives it, giving play and seek
        // controls over the video.
        mediaController.setMediaPlayer(videoView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no URL there is nothing to show, so the screen closes.
        if (url == null) {
            finish();
        } else {
            // Video files are played in the video view, anything else in the web view
            if (url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".3gp")) {
                // The extension check is case-insensitive, so ".MP4" also plays as video. In that
                // case the web view is hidden and its navigation buttons are disabled.
                Uri uri = Uri.parse(url);
                videoView.setVideoURI(uri);
                videoLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                videoView.start();
                backButton.setEnabled(false);
                forwardButton.setEnabled(false);
                refreshButton.setEnabled(false);
            } else {
                webView.loadUrl(url);
            }
            // Because the URL is cleared here, a later onStart, such as after the screen returns
            // from the background, finds it null and finishes the activity instead of loading it
            // again.
            url = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Back, forward and refresh act only on the web view. Taps on the footer reach this method
        // but match no case.
        switch (view.getId()) {
            case R.id.button_close:
                finish();
                break;
            case R.id.button_back:
                webView.goBack();
                break;
            case R.id.button_forward:
                webView.goForward();
                break;
            case R.id.button_refresh:
                webView.reload();
                break;
        }
    }
}
