/*
 * Shows one HTML page from a server-provided CMS list in a WebView, chosen by the forWhich extra,
 * which is also used as the toolbar title. After the WebView's first layout, the page list saved
 * in shared preferences is shown at once and then a fresh list is requested. A reply with status 1
 * replaces the saved copy and renders again, so a newer page can overwrite the cached one.
 * updateData alone decides which entry is displayed, and both paths go through it.
 */
package com.obtator.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.CmsModel;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;

public class WebviewAcitivity extends BaseAppCompactActivity implements NetworkManager.onCallback {

    private Toolbar toolbar;
    private TextView title;
    private WebView webView;
    /**
     * Compared case-insensitively with the what_is_appAd string in updateData to choose which page
     * id to load.
     */
    private String forWhich = "";
    /**
     * Null until a saved or downloaded model exists; callApi reads it to set its boolean argument.
     */
    private CmsModel cmsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_acitivity);
        forWhich = getIntent().getStringExtra(Constants.FLD_FOR_WHICH);
        initialize();
    }

    private void initialize() {
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);
        webView = findViewById(R.id.webView);

        setupWebView();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText(forWhich);


        // Loading waits for the first layout pass. The listener removes itself first, so the saved
        // page is shown and the API is called only once rather than on every later layout.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                parseCmsData();
                callApi();
            }
        });
    }

    private void setupWebView() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Uses hardware layers from KitKat onward and software layers below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // JavaScript and DOM storage are enabled for the page HTML. LOAD_NO_CACHE stops the
        // WebView from reusing its own HTTP cache, and the page list is kept in shared preferences
        // instead.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Each override here only calls the superclass, so link handling and page events keep the
        // default WebView behaviour.
        webView.setWebViewClient(new WebViewClient() {


            @Override
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    private void parseCmsData() {
        cmsModel = getSharedPref().getCmsModelJSON();
        updateData();
    }

    private void callApi() {
        NetworkManager networkManager = new NetworkManager();
        // The boolean argument is true only when no saved model was found. Request code 0 is
        // passed, but onSuccess here does not check it.
        networkManager.callAPI(this, Constants.VAL_GET, AppUrls.GET_CMS_PAGE + "/API_KEY_PLACEHOLDER", null, "Getting Pages...", this, cmsModel == null, 0);
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        // Replies that cannot be parsed go to onFailure. A status other than 1 only shows the
        // server message and leaves the saved model and the displayed page unchanged.
        CmsModel cmsModelResponse = JsonDeserializer.deserializeJson(response, CmsModel.class);
        if (cmsModelResponse == null) {
            onFailure(false, response, requestCode);
            return;
        }
        if (cmsModelResponse.status == 1) {
            getSharedPref().setCmsModelJSON(cmsModelResponse);
            cmsModel = cmsModelResponse;
            updateData();
        } else {
            if (isFinishing()) {
                return;
            }
            showToast(cmsModelResponse.message);
        }
    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        if (isFinishing()) {
            return;
        }
        showToast("Failure");
    }

    private void updateData() {
        // Nothing loads unless the model has status 1 and a data list. A forWhich equal to
        // what_is_appAd loads the entry whose id is "5", and any other value loads the entry whose
        // id is "6". Only the first matching entry is used; if none matches, the WebView keeps
        // whatever it showed before.
        if (cmsModel != null && cmsModel.status == 1 && cmsModel.data != null) {
            if (forWhich.equalsIgnoreCase(getResources().getString(R.string.what_is_appAd))) {
                for (int i = 0; i < cmsModel.data.size(); i++) {
                    if (cmsModel.data.get(i).id.equalsIgnoreCase("5")) {
                        //load data
                        if (isFinishing()) {
                            return;
                        }
                        webView.loadDataWithBaseURL("", cmsModel.data.get(i).page_desc, "text/html", "UTF-8", "");
                        break;
                    }
                }
            } else {
                for (int i = 0; i < cmsModel.data.size(); i++) {
                    if (cmsModel.data.get(i).id.equalsIgnoreCase("6")) {
                        //load data
                        if (isFinishing()) {
                            return;
                        }
                        webView.loadDataWithBaseURL("", cmsModel.data.get(i).page_desc, "text/html", "UTF-8", "");
                        break;
                    }
                }
            }
        }
    }
}
