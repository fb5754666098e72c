/*
 * Displays financial articles in a WebView, with a spinner over the headline list passed in the
 * intent bundle; choosing a headline loads that article's URL. The zoom buttons save the resulting
 * scale in settings, and it is reused as the initial scale. Taps on the page toggle an auto-scroll
 * flag and post handler runnables, while a move of more than 10 pixels counts as a drag rather
 * than a tap. The share button loads a stored token and expiry into the facebook object, then
 * either starts its callback flow or publishes the current article. The callbacks save the new
 * token before publishing.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.model.CompanyNews;
import com.valletro.getn.R;
import com.b.a.a;

import java.util.List;

public class FinancialArticleContentActivity extends BaseActivity implements
        View.OnTouchListener, AdapterView.OnItemSelectedListener, com.b.a.d {

    View                        mainMenuBar2;
    private WebView             webView;
    /**
     * Flipped by each tap on the web view. Only while it is true can a move count as a drag.
     */
    boolean                     autoScrollEnabled;
    private int                 touchDownY;
    /**
     * Set during a move and cleared on every release, so a tap that follows a drag still toggles.
     */
    private boolean             isDragging;
    private RelativeLayout      headlineLayout;
    private Spinner             headlineSpinner;
    private TextView            headlineTitle;
    private List                headlines;
    private ArrayAdapter        spinnerAdapter;
    private int                 typeId;
    private int                 headlineIndex;
    View                        titleBar2;
    private com.b.a.b           facebook = new com.b.a.b("YOUR_FACEBOOK_APP_ID");
    /**
     * Both offsets start at Integer.MIN_VALUE, and nothing in this class assigns them.
     */
    int                         titleBarOffset = Integer.MIN_VALUE;
    int                         mainMenuBarOffset = Integer.MIN_VALUE;
    private Handler             autoScrollHandler = new Handler();
    /**
     * First posted 3000 ms after onCreate, and removed on each tap and on destroy.
     */
    private Runnable            autoScrollTask = new ArticleUpdateRunnable(this);
    Handler                     resumeHandler = new Handler();
    /**
     * Each tap removes any pending copy before posting it again, so at most one is queued from
     * this class.
     */
    Runnable                    resumeTask = new ArticleLayoutRunnable(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Application data is gone; reopen the menu instead.
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
            return;
        }

        setContentView(R.layout.financial_article_content);
        super.initViews();

        ((MWinner) getApplication()).getSession();

        super.hideFixAd();
        
        autoScrollEnabled = false;

        Bundle args = getIntent().getBundleExtra("bundle");

        if (args != null) {
            typeId = args.getInt("type_id");
            headlineIndex = args.getInt("position");
            // headlineIndex indexes headlines, the serialized list that both the spinner and
            // publishToFacebook read.
            headlines = (List) args.getSerializable("headline_list");

            headlineSpinner = (Spinner) findViewById(R.id.spinner);
            spinnerAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item, headlines);
            spinnerAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            headlineSpinner.setAdapter(spinnerAdapter);
            // The initial selection is set before the listener is attached, and the headline text
            // for that first item is set directly below.
            headlineSpinner.setSelection(headlineIndex);
            headlineSpinner.setOnItemSelectedListener(this);

            headlineTitle = (TextView) findViewById(R.id.text_view_headline);
            headlineTitle.setText(((CompanyNews) headlines.get(headlineIndex))
                    .getHeadline());

            headlineLayout = (RelativeLayout) findViewById(R.id.layout_headline);
            headlineLayout.setOnClickListener(this);

            String titleKey = "";
            // Type 3 uses the special title and key fa2, and type 4 the people title with fa1. Any
            // other type keeps the default title and also uses fa1.
            switch (typeId) {
            case 3:
                headlineSpinner
                        .setPromptId(R.string.page_title_financial_article_special);
                super
                        .updateTitleBarText(getString(R.string.page_title_financial_article_special));
                titleKey = "fa2";
                break;
            case 4:
                headlineSpinner
                        .setPromptId(R.string.page_title_financial_article_people);
                super
                        .updateTitleBarText(getString(R.string.page_title_financial_article_people));
                titleKey = "fa1";
                break;
            default:
                titleKey = "fa1";
            }

            webView = (WebView) findViewById(R.id.web_view);

            // Initialize the web view with non-default zoom level if necessary.
            if (settings.getFinancialArticleScale() != -1) {
                webView.setInitialScale(settings.getFinancialArticleScale());
            }

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setOnTouchListener(this);

            this.titleBar2 = this
                    .findViewById(R.id.layout_title_bar_container);
            this.mainMenuBar2 = this
                    .findViewById(R.id.layout_main_menu_bar_container);

            
            String oKey = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), true,
                    false, false);
            String pageKey = oKey + titleKey;
            AppUtil.trackPageView();
            
            super.setCurrentTitle(pageKey);

            autoScrollHandler.postDelayed(autoScrollTask, 3000);

        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both runnables are removed so neither runs after the activity is destroyed.
        autoScrollHandler.removeCallbacks(autoScrollTask);
        resumeHandler.removeCallbacks(resumeTask);
    }

    @Override
    public final void onDataReceived(String requestCode, List result) {
        // This page requests no data.
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, including the ones handled below.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.layout_headline:
            headlineSpinner.performClick();
            break;

        case R.id.button_text_l:
            webView.zoomIn();

            // getScale returns a float factor, while setInitialScale takes a percentage, so the
            // factor is multiplied by 100; a scale of 1.5 is stored as 150. Setting it as the
            // initial scale keeps the zoom for the next article loaded.
            settings.setFinancialArticleScale((int) (webView.getScale() * 100));
            AppPreferences.saveFinancialArticleScale(
                    FinancialArticleContentActivity.this, settings);

            webView.setInitialScale(settings.getFinancialArticleScale());

            break;

        case R.id.button_text_s:
            webView.zoomOut();

            settings.setFinancialArticleScale((int) (webView.getScale() * 100));
            AppPreferences.saveFinancialArticleScale(
                    FinancialArticleContentActivity.this, settings);

            webView.setInitialScale(settings.getFinancialArticleScale());

            break;
            
        case R.id.button_share:
            String token = AppPreferences.loadAccessToken(this);
            long expires = AppPreferences.loadAccessExpires(this);
            // A null token or a zero expiry is not passed on.
            if (token != null) 
                facebook.a(token);
            if (expires != 0)
                facebook.a(expires);
            // When a() returns false, a(this, this) is called with this activity as the d
            // callback, and publishing waits for a(Bundle). Otherwise the article is published at
            // once.
            if (!facebook.a()) {
                facebook.a(this, this);
            }
            else {
                publishToFacebook();
            }
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While auto scroll is off, no move is marked as a drag, so any release, even after
        // scrolling, turns it on. While it is on, a move of more than 10 pixels from the press
        // turns that release into a plain drag.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isDragging) {
                switch (v.getId()) {
                case R.id.web_view:
                    autoScrollEnabled = !autoScrollEnabled;
                    autoScrollHandler.removeCallbacks(autoScrollTask);
                    resumeHandler.removeCallbacks(resumeTask);
                    resumeHandler.post(resumeTask);
                    break;

                default:
                    break;
                }
            }
            isDragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (autoScrollEnabled
                    && Math.abs(touchDownY - event.getY()) > 10.0F) {
                isDragging = true;
            }
        }

        // Returning false lets the WebView handle every touch itself, so scrolling keeps working.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        headlineTitle
                .setText(((CompanyNews) headlines.get(position)).getHeadline());
        headlineIndex = position;

        // headlineIndex is updated before the URL is built, so a later share uses the article now
        // shown.
        String id2 = ((CompanyNews) headlines.get(headlineIndex))
                .getNewsId();
        String url = ApiUrls.getFinArticleContentUrl(settings.getLanguage(), id2);

        webView.loadUrl(url);

        super.onPageChanged();
        AppUtil.trackPageView();
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
    
    /**
     * Builds the share parameters from the current headline: link is the same content URL the
     * WebView loads, name is the headline and description is the content. It then passes them to a
     * with stream.publish.
     */
    private void publishToFacebook() {
        Bundle params = new Bundle();
        params.putString("picture", "http://www.fintrack.example/apps/data/iphone/images/Facebook_Icon.png");
        params.putString("link", ApiUrls.getFinArticleContentUrl(settings.getLanguage(), ((CompanyNews)headlines.get(headlineIndex)).getNewsId()));
        params.putString("name", ((CompanyNews)headlines.get(headlineIndex)).getHeadline());
        params.putString("description", ((CompanyNews)headlines.get(headlineIndex)).getContent());

        facebook.a(this, "stream.publish", params, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The activity result is passed on to the facebook object after the base class sees it.
      facebook.a(requestCode, resultCode, data);
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(com.b.a.e error) {
    }

    @Override
    public final void a(Bundle values) {
        // b() is saved as the access token and c() as its expiry, the same values the share button
        // reads back; a() decides whether to publish.
        AppPreferences.saveAccessToken(this, facebook.b());
        AppPreferences.saveAccessExpires(this, facebook.c());
        if (facebook.a())
            publishToFacebook();
    }

    @Override
    public final void a(a error) {
    }
}
