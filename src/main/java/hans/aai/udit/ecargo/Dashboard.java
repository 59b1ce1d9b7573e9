/*
 * Main menu screen: it inflates a layout of one button and several image tiles and wires each to
 * open another screen. onCreate sets the layout and calls Call, which looks up every view and
 * attaches its click listener. Each listener starts an activity through an implicit intent built
 * from an action string, some of them matching the full names of the portal screens. Dashboard
 * never finishes itself, so it stays beneath what it opens.
 */
package hans.aai.udit.ecargo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class Dashboard extends Activity {

    /**
     * Login button; its listener sends the action string ending in WebViews.
     */
    private Button btn_login;
    /**
     * Menu tiles, each given a listener in Call that opens one screen; all must exist in the
     * layout, or setting the listener fails.
     */
    private ImageView imgExport, imgImport, imgCalch, imgNews,imgFeedback, imgNotification,
            imgCargo, imgContact, imgeTradeServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnew);
        Call();
    }

    /**
     * Must run after setContentView, since every findViewById call here reads that layout.
     */
    public void Call()
    {
        btn_login = findViewById(R.id.btn_login);
        imgExport = findViewById(R.id.imgExport);
        imgImport = findViewById(R.id.imgImport);
        imgCalch = findViewById(R.id.imgCalCh);
        imgContact = findViewById(R.id.imgContact);

        imgFeedback = findViewById(R.id.imgFeedback);
        imgCargo = findViewById(R.id.imgCargo);

        imgeTradeServices = findViewById(R.id.imgeTradeServices);

        imgNews = findViewById(R.id.imgNews);
        imgNotification = findViewById(R.id.imgNotification);


        // Each listener builds a fresh intent on every click, so repeated taps can start several
        // copies of the target screen.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new
                        Intent("hans.aai.udit.ecargo.WebViews");
                startActivity(intent);
            }
        });

        // Export and import tiles use their own action strings ending in WebViewForExport and
        // WebViewForImport.
        imgExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new
                        Intent("hans.aai.udit.ecargo.WebViewForExport");
                startActivity(intent);
            }
        });

        imgImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new
                        Intent("hans.aai.udit.ecargo.WebViewForImport");
                startActivity(intent);
            }
        });

        // The action string equals the full name of CalculateCharges, the same pattern used for
        // ContactUs and Cargo below.
        imgCalch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new
                        Intent("hans.aai.udit.ecargo.CalculateCharges");
                startActivity(intent);
            }
        });

        imgNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new
                        Intent("hans.aai.udit.ecargo.News");
                startActivity(intent);
            }
        });

        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new
                        Intent("hans.aai.udit.ecargo.ContactUs");
                startActivity(intent);
            }
        });

        imgFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new
                        Intent("hans.aai.udit.ecargo.Feedback");
                startActivity(intent);
            }
        });

        // Notification, feedback, news and e-trade tiles follow the same single-intent pattern
        // with their own action strings.
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new
                        Intent("hans.aai.udit.ecargo.Notification");
                startActivity(intent);
            }
        });

        imgeTradeServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new
                        Intent("hans.aai.udit.ecargo.EtradeServices");
                startActivity(intent);
            }
        });

        // Last tile wired; it opens the screen whose full name matches the Cargo activity.
        imgCargo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new
                        Intent("hans.aai.udit.ecargo.Cargo");
                startActivity(intent);
            }
        });

    }
}
