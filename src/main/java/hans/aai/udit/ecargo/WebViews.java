/*
 * Hosts the cargo portal in a WebView and picks the page from the action of the intent that
 * started the screen. onCreate shows the progress bar and calls Call, which checks whether mobile
 * data or Wi-Fi is connected. If one is, Call reveals the WebView, wires the alert chrome client
 * and PortalWebViewClient, and loads the page; if not, it shows a dialog whose OK returns to the
 * dashboard. PortalWebViewClient repeats the network check on each link, drives the shared
 * progress bar and handles load errors. Back keys step through WebView history before they leave
 * the screen.
 */
package hans.aai.udit.ecargo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class WebViews extends Activity {

    /**
     * Call hides this image once a network is found; offline it keeps its layout visibility.
     */
    public ImageView img;
    private ProgressBar progress;
    /**
     * Assigned only on Call's online path, so it stays null when the screen opened offline, and
     * the back handlers check for that.
     */
    public WebView mwebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        progress = findViewById(R.id.progressBar);
        // Shown from the start so the bar covers the first load; PortalWebViewClient hides it in
        // onPageFinished.
        progress.setVisibility(View.VISIBLE);
        Call();
    }

    @Override
    public void onBackPressed() {
        // mwebview is null when Call took the offline path; then, or when there is no history, the
        // normal back behaviour closes the screen.
        if (mwebview != null && mwebview.canGoBack()) {
            mwebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void Call()
    {
        ConnectivityManager connec =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A type whose NetworkInfo is null, as on a device without that radio, counts as not
        // connected; mobile or Wi-Fi alone is enough to go online.
        if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
            img = findViewById(R.id.image);
            img.setVisibility(View.GONE);
            mwebview = findViewById(R.id.activity_main_webview);
            mwebview.setVisibility(View.VISIBLE);

            WebSettings webSettings = mwebview.getSettings();

            // Cache and history are cleared before the first load, so the page is fetched fresh
            // and starts with an empty back history.
            mwebview.clearCache(true);
            mwebview.clearHistory();

            webSettings.setJavaScriptEnabled(true);
            // Page alert() calls go to JsPopupWebViewChrome, which shows them as native dialogs.
            mwebview.setWebChromeClient(new JsPopupWebViewChrome());
            mwebview.getSettings().setLoadsImagesAutomatically(true);
            Intent intent = getIntent();
            String action = intent.getAction();
            System.out.println(action);
            // Example: action hans.aai.udit.ecargo.News yields the portal base plus
            // NewsForMobile.aspx; any unlisted action gets the login page.
            mwebview.loadUrl("https://cargo-portal.example/new/" + page(action));

            try {
                // From here the client handles link clicks, progress and load errors.
                mwebview.setWebViewClient(new PortalWebViewClient());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline: the WebView is never set up, and the dialog's only button starts the screen
            // for the Dashboard action and finishes this one, so Back will not return here.
            new android.app.AlertDialog.Builder(this)
                    .setTitle("No Internet Network...!!!")
                    .setMessage("Your Mobile Or Wifi Internet Networks is disabled. \n Here are some suggestions : \n 1. Check to make sure your device has a signal and data connection. \n 2. Check to make sure your device has a signal and Wifi connection. ")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new
                                    Intent("hans.aai.udit.ecargo.Dashboard");
                            startActivity(intent);
                            finish();
                        }
                    }).show();

        }
    }

    // The portal page of each action that Dashboard gives this screen
    private String page(String action) {
        // Compares the full action string, so a match needs the package prefix.
        switch (action) {
            case "hans.aai.udit.ecargo.WebViewForExport":
                return "ExportForMobile.aspx";
            case "hans.aai.udit.ecargo.WebViewForImport":
                return "ImportForMobile.aspx";
            case "hans.aai.udit.ecargo.News":
                return "NewsForMobile.aspx";
            case "hans.aai.udit.ecargo.Feedback":
                return "FeedbackForMobile.aspx";
            case "hans.aai.udit.ecargo.Notification":
                return "NotificationForMobile.aspx";
            case "hans.aai.udit.ecargo.EtradeServices":
                return "EtradeServicesForMobile.aspx";
            default:
                // Covers every other action, including hans.aai.udit.ecargo.WebViews, which the
                // dashboard's login button sends.
                return "LoginForMobile.aspx";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Same rule as onBackPressed; returning true consumes the key, so the activity is not
        // closed while history remains.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && mwebview != null && mwebview.canGoBack()) {
            mwebview.goBack();
            handled = true;
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }


    /**
     * Inner class because it reads progress and mwebview and starts or finishes the activity.
     */
    private class PortalWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            ConnectivityManager connec =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Checks the network again on every link, because connectivity can drop after the
            // first page loaded.
            if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                    (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                // Loading the link into the same view and returning true keeps navigation inside
                // this screen.
                view.loadUrl(url);
                handled = true;
            } else {

                // Offline: it steps back in history and then shows the same dialog as Call, whose
                // OK leads to the dashboard, while handled stays false.
                mwebview.goBack();
                new android.app.AlertDialog.Builder(WebViews.this)
                        .setTitle("No Internet Networks...!!!")
                        .setMessage("Your Mobile Or Wifi Internet Networks is disabled. \nHere are some suggestions : \n 1. Check to make sure your device has a signal and data connection. \n 2. Check to make sure your device has a signal and Wifi connection. ")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new
                                        Intent("hans.aai.udit.ecargo.Dashboard");
                                startActivity(intent);
                                finish();
                            }
                        }).show();


            }

            return handled;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Progress is only ever set to 0 or 100, so the bar works as an on/off load indicator.
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);

        }

        // Load error: blank the page and offer a way back to the dashboard
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            try
            {
                // Each call sits in its own try, so a throw from stopLoading does not skip
                // clearing the view.
                webView.stopLoading();
            }
            catch (Exception e) {
            }
            try {
                webView.clearView();
            }
            catch (Exception e) {
            }
            // Steps back only when history exists, then replaces the content with a blank page so
            // the failed page is not left on screen.
            if (webView.canGoBack())
                webView.goBack();
            webView.loadUrl("about:blank");
            // Unlike the offline dialogs, this one is titled Error and has no icon; OK still
            // starts the Dashboard action and finishes the screen.
            AlertDialog alertDialog = new AlertDialog.Builder(WebViews.this).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage("No Internet Networks...!!!");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new
                            Intent("hans.aai.udit.ecargo.Dashboard");
                    startActivity(intent);
                    finish();
                }
            });
            alertDialog.show();
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

}
