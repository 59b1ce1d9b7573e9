/*
 * Robolectric tests drive the app the way a user would: each starts from the launcher activity,
 * clicks a dashboard control and launches the activity the fired intent resolves to. They then
 * check that screen's views, its loaded URL and its dialogs. The network helper replaces the
 * shadow connectivity state for mobile and Wi-Fi before a screen is created, because screens read
 * that state on creation and again on each link. Web behaviour is tested by calling the WebView's
 * recorded client and chrome client directly. Dialogs are answered by clicking their positive
 * button and idling the main looper.
 */
package hans.aai.udit.ecargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

// The jobs of ../shared/jobs.md, run from the launcher through the intents the app fires.
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Prefix of every URL the screens load; each expected URL is this plus a page name.
     */
    static final String PORTAL = "https://cargo-portal.example/new/";
    static final String P = "hans.aai.udit.ecargo.";
    /**
     * TILES, TILE_ACTIONS and TILE_SCREENS are parallel by index: for example, index 2, imgCalCh,
     * must fire hans.aai.udit.ecargo.CalculateCharges and open the CalculateCharges class.
     */
    static final int[] TILES = {R.id.imgExport, R.id.imgImport, R.id.imgCalCh, R.id.imgNews,
            R.id.imgContact, R.id.imgFeedback, R.id.imgNotification, R.id.imgeTradeServices, R.id.imgCargo};
    static final String[] TILE_ACTIONS = {"WebViewForExport", "WebViewForImport", "CalculateCharges", "News",
            "ContactUs", "Feedback", "Notification", "EtradeServices", "Cargo"};
    static final String[] TILE_SCREENS = {"WebViews", "WebViews", "CalculateCharges", "WebViews",
            "ContactUs", "WebViews", "WebViews", "WebViews", "Cargo"};
    // The three first-commit screens, each with its own copy of the web code
    static final int[] WEB_SCREENS = {R.id.imgCalCh, R.id.imgCargo, R.id.imgContact};

    /**
     * Resolves an implicit intent through the package manager as the system would, so an intent
     * that matches no activity fails the assertion; setup runs the activity through create, start
     * and resume.
     */
    private static Activity launch(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(intent.toString(), info);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Finds this package's launcher activity; the first test checks that it is Dashboard.
     */
    private static Activity dashboard() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /**
     * Uses a fresh dashboard on each call, so getNextStartedActivity returns the intent from this
     * click alone.
     */
    private static Activity screen(int control) throws Exception {
        Activity dashboard = dashboard();
        dashboard.findViewById(control).performClick();
        return launch(shadowOf(dashboard).getNextStartedActivity());
    }

    /**
     * Sets both types every time, so state from an earlier screen never carries over; callers can
     * then null one type to mimic a missing radio.
     */
    private static void network(boolean mobile, boolean wifi) {
        ConnectivityManager connec = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connec).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(connec).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
    }

    /**
     * State and detailed state are kept in step, since the screens compare getState with
     * CONNECTED.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected
                ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private static WebView web(Activity screen) {
        return screen.findViewById(R.id.activity_main_webview);
    }

    private static WebViewClient client(Activity screen) {
        return shadowOf(web(screen)).getWebViewClient();
    }

    // The latest dialog has this title; its OK starts Dashboard and closes the screen
    private static void okLeadsToDashboard(Activity screen, String title) throws Exception {
        // Reads the dialog shown most recently, so callers must trigger the dialog just before.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button click reaches its listener through a handler message, so the looper is idled
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(P + "Dashboard", next.getAction());
        // Launching the returned intent proves that the Dashboard action resolves to the Dashboard
        // class.
        assertTrue(launch(next) instanceof Dashboard);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dashboardShowsLoginAndNineTiles() throws Exception {
        Activity dashboard = dashboard();
        assertTrue(dashboard instanceof Dashboard);
        Button login = dashboard.findViewById(R.id.btn_login);
        assertEquals("Login", login.getText().toString());
        for (int tile : TILES) {
            assertEquals(View.VISIBLE, dashboard.findViewById(tile).getVisibility());
        }
    }

    @Test
    public void eachControlStartsItsScreen() throws Exception {
        Activity dashboard = dashboard();
        // The login button fires the WebViews action itself, which page() maps to the login page
        // through its default case.
        dashboard.findViewById(R.id.btn_login).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(P + "WebViews", intent.getAction());
        assertEquals(P + "WebViews", launch(intent).getClass().getName());
        for (int i = 0; i < TILES.length; i++) {
            dashboard.findViewById(TILES[i]).performClick();
            intent = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(P + TILE_ACTIONS[i], intent.getAction());
            assertEquals(P + TILE_SCREENS[i], launch(intent).getClass().getName());
        }
    }

    @Test
    public void onlineScreensShowTheirPages() throws Exception {
        int[] controls = {R.id.imgCalCh, R.id.imgCargo, R.id.imgContact, R.id.btn_login, R.id.imgExport,
                R.id.imgImport, R.id.imgNews, R.id.imgFeedback, R.id.imgNotification, R.id.imgeTradeServices};
        String[] pages = {"ChargesForMobile.aspx", "CargoProcedureForMobile.aspx", "ContactForMobile.aspx",
                "LoginForMobile.aspx", "ExportForMobile.aspx", "ImportForMobile.aspx", "NewsForMobile.aspx",
                "FeedbackForMobile.aspx", "NotificationForMobile.aspx", "EtradeServicesForMobile.aspx"};
        for (int i = 0; i < controls.length; i++) {
            // Even indexes run with mobile only and odd ones with Wi-Fi only; for example, i=3
            // (the login button) must load LoginForMobile.aspx over Wi-Fi.
            network(i % 2 == 0, i % 2 == 1); // mobile or Wi-Fi alone is enough
            Activity screen = screen(controls[i]);
            assertEquals(View.GONE, screen.findViewById(R.id.image).getVisibility());
            assertEquals(View.VISIBLE, web(screen).getVisibility());
            assertTrue(web(screen).getSettings().getJavaScriptEnabled());
            assertEquals(PORTAL + pages[i], shadowOf(web(screen)).getLastLoadedUrl());
        }
    }

    @Test
    public void offlineDialogLeadsToDashboard() throws Exception {
        network(false, false);
        for (int control : new int[] {R.id.imgCalCh, R.id.imgCargo, R.id.imgContact, R.id.btn_login}) {
            Activity screen = screen(control);
            // Offline, the WebView is never revealed, so it keeps the GONE visibility checked
            // here.
            assertEquals(View.GONE, web(screen).getVisibility());
            okLeadsToDashboard(screen, "No Internet Network...!!!");
        }
    }

    @Test
    public void linkLoadsOnlineAndGoesBackOffline() throws Exception {
        for (int control : WEB_SCREENS) {
            network(true, false);
            Activity screen = screen(control);
            String link = PORTAL + "Next.aspx";
            // Online, the client loads the link itself and reports it as handled.
            assertTrue(client(screen).shouldOverrideUrlLoading(web(screen), link));
            assertEquals(link, shadowOf(web(screen)).getLastLoadedUrl());

            network(false, false);
            // Gives the offline branch history to go back to; a single goBack call shows that it
            // ran before the dialog.
            shadowOf(web(screen)).setCanGoBack(true);
            assertFalse(client(screen).shouldOverrideUrlLoading(web(screen), PORTAL + "Other.aspx"));
            assertEquals(1, shadowOf(web(screen)).getGoBackInvocations());
            okLeadsToDashboard(screen, "No Internet Networks...!!!");
        }
    }

    @Test
    public void missingRadioCountsAsNotConnected() throws Exception {
        ConnectivityManager connec = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int control : new int[] {R.id.imgCalCh, R.id.imgCargo, R.id.imgContact, R.id.btn_login}) {
            network(false, true);
            // Mobile info becomes null while Wi-Fi stays connected, and the screen must still go
            // online.
            shadowOf(connec).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // Wi-Fi-only tablet
            Activity screen = screen(control);
            assertEquals(View.VISIBLE, web(screen).getVisibility());
            assertTrue(client(screen).shouldOverrideUrlLoading(web(screen), PORTAL + "Next.aspx"));

            network(false, false);
            shadowOf(connec).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // phone without Wi-Fi, mobile data off
            assertFalse(client(screen).shouldOverrideUrlLoading(web(screen), PORTAL + "Other.aspx"));
            // With both infos null, a new screen takes the offline path and keeps its WebView
            // hidden.
            assertEquals(View.GONE, web(screen(control)).getVisibility());
        }
    }

    @Test
    public void progressShowsWhilePageLoads() throws Exception {
        for (int control : WEB_SCREENS) {
            Activity screen = screen(control);
            ProgressBar progress = screen.findViewById(R.id.progressBar);
            // onPageFinished comes first because the bar is already visible after onCreate; the
            // order shows that each callback sets both visibility and progress.
            client(screen).onPageFinished(web(screen), PORTAL);
            assertEquals(View.GONE, progress.getVisibility());
            assertEquals(100, progress.getProgress());
            client(screen).onPageStarted(web(screen), PORTAL, null);
            assertEquals(View.VISIBLE, progress.getVisibility());
            assertEquals(0, progress.getProgress());
        }
    }

    @Test
    public void loadErrorBlanksPageAndLeadsToDashboard() throws Exception {
        for (int control : WEB_SCREENS) {
            Activity screen = screen(control);
            shadowOf(web(screen)).setCanGoBack(true);
            // A host lookup failure goes to the four-argument callback; the test expects one
            // goBack, a blank page and the Error dialog.
            client(screen).onReceivedError(web(screen), WebViewClient.ERROR_HOST_LOOKUP, "lookup", PORTAL);
            assertEquals(1, shadowOf(web(screen)).getGoBackInvocations());
            assertEquals("about:blank", shadowOf(web(screen)).getLastLoadedUrl());
            okLeadsToDashboard(screen, "Error");
        }
    }

    @Test
    public void backGoesBackInHistoryThenLeaves() throws Exception {
        for (int control : WEB_SCREENS) {
            Activity screen = screen(control);
            ShadowWebView web = shadowOf(web(screen));
            web.setCanGoBack(true);
            // onKeyDown and onBackPressed each step back once, giving two goBack calls while the
            // screen stays open; with no history the count holds at 2 and the screen finishes.
            assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            screen.onBackPressed();
            assertEquals(2, web.getGoBackInvocations());
            assertFalse(screen.isFinishing());
            web.setCanGoBack(false);
            screen.onBackPressed();
            assertEquals(2, web.getGoBackInvocations());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void javaScriptAlertShowsDialogAndOkAnswersPage() throws Exception {
        Activity screen = screen(R.id.imgCalCh);
        // A one-element array lets the anonymous receiver record the answer.
        final boolean[] answered = new boolean[1];
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult done) {
                answered[0] = done.getResult();
            }
        });
        // onJsAlert returns true, telling the WebView that the dialog owns the result; OK then
        // confirms it, which sets answered to true.
        assertTrue(shadowOf(web(screen)).getWebChromeClient().onJsAlert(web(screen), PORTAL, "Saved", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0]);
    }
}
