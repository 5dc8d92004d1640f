package ir.zalredor.biamooz.modules.web_view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.zalredor.biamooz.R;

/**
 * Activity for showing a web view
 */

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Taken from the URL extra. It is null when the extra is absent and is loaded as given.
     */
    private String url;
    /**
     * Taken from the SHOW_ZALREDOR extra, defaulting to false.
     */
    private boolean showDeveloper;

    private WebView webView;
    private AppCompatTextView titleView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Setup page events
     */
    private void setupWebView() {

        /* Allow JavaScript */
        webView.getSettings().setJavaScriptEnabled(true);

        /* Allow new windows */
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        /* Add webview client listener */
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                titleView.setText(webView.getTitle());

                // Swipe-refresh serves only as a load indicator here. It is enabled while a page
                // loads and disabled afterwards, so pulling never reloads the page.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);

                titleView.setText("لطفا منتظر بمانید");

                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView rather than handed to another app, and
                // only once: true tells the WebView that the load is taken care of.
                view.loadUrl(url);
                return true;
            }
        });

        /* Initiate the web page! */
        webView.loadUrl(url);
    }

    /**
     * Binds view with code and applies necessary attributes to them
     */
    private void bindViews() {

        LinearLayoutCompat powered = findViewById(R.id.webview_ll_zalredor);
        refreshLayout = findViewById(R.id.webview_srl);
        titleView = findViewById(R.id.webview_txt_title);
        webView = findViewById(R.id.webview_wv);

        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.black);
        // The indicator shows from the start, before the first onPageStarted arrives.
        refreshLayout.setRefreshing(true);

        // The developer link is only ever made visible, never hidden. Its default state comes from
        // the layout.
        if (showDeveloper) {
            powered.setVisibility(LinearLayoutCompat.VISIBLE);
        }

        /* Set click listeners */
        powered.setOnClickListener(this);
        findViewById(R.id.webview_img_back).setOnClickListener(this);

    }

    /**
     * The toolbar back button also comes through here, so it walks the web history too.
     */
    @Override
    public void onBackPressed() {

        /* Navigate back within the web view history first */
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.webview_img_back:
                onBackPressed();
                break;

            case R.id.webview_ll_zalredor:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example")));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        url = getIntent().getStringExtra("URL");
        showDeveloper = getIntent().getBooleanExtra("SHOW_ZALREDOR", false);

        // Views are bound first because the WebViewClient callbacks use titleView and
        // refreshLayout.
        this.bindViews();
        this.setupWebView();
    }
}
