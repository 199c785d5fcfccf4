/*
 * Shows a web page in an embedded WebView under a toolbar. The launching intent's "title" and
 * "url" extras supply the title and the address. A WebViewClient shows a progress dialog while a
 * page loads, hides it when loading finishes and shows a toast on load errors. The nav flag
 * records that the user left through back navigation; onPause reads it to decide whether to mark
 * the session paused and close any showing lock dialogs, while onResume always clears the paused
 * mark.
 */
package ph.com.calmebex.mypldtsmart.activity.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.BaseActivity;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.util.StringUtils;

public class WebviewActivity extends BaseActivity {

    /**
     * Set to true once the user navigates back, by the system back key or the toolbar arrow, so
     * the onPause that follows the finish is not handled as a pause that keeps the activity.
     */
    private boolean nav = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        nav = true;
    }
    
    // Class Constants
    private static final String TAG = "WebviewActivity";

    // Class Properties
    private WebView webView;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private String title;
    private String url;

    // Class Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Without extras, both title and url stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("url");
        }
        Log.i(TAG, url);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvBaseDrawerToolbarTitle);
        webView = findViewById(R.id.webView);

        setSupportActionBar(toolbar);
        // Clearing the built-in action bar title leaves the custom toolbarTitle view as the only
        // visible title.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
            nav = true;
        });

        toolbarTitle.setText(StringUtils.capitalizeWords(title));

        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a client keeps pages loading inside this WebView and ties the progress dialog to
        // the page lifecycle: each onPageStarted shows it and each onPageFinished hides it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress(null, getString(R.string.label_generic_please_wait));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // WebView calls this for any failed resource request, not only the main page, so
                // one page can raise several toasts.
                showToast("Unable to load the page");
                super.onReceivedError(view, request, error);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skipped when leaving by back navigation. Otherwise the pause is recorded in SessionPrefs
        // and each inherited lock dialog that is showing is dismissed; the null checks cover a
        // fragment or dialog that was never created.
        if (!nav) {
            SessionPrefs.setActivityPaused(true);

            if (pinLockFragment != null && pinLockFragment.getDialog() != null) {
                if (pinLockFragment.getDialog().isShowing()) {
                    pinLockFragment.dismiss();
                }
            }

            if (passwordLockFragment != null && passwordLockFragment.getDialog() != null) {
                if (passwordLockFragment.getDialog().isShowing()) {
                    passwordLockFragment.dismiss();
                }
            }

            if (biometricLockFragment != null && biometricLockFragment.getDialog() != null) {
                if (biometricLockFragment.getDialog().isShowing()) {
                    biometricLockFragment.dismiss();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a paused mark set by onPause is cleared as soon as this screen
        // is visible again.
        SessionPrefs.setActivityPaused(false);
    }
}
