/*
 * Shows a fixed web page in a WebView, but only when the device reports mobile or wifi as
 * connected or connecting; otherwise it shows a toast. onCreate wires the exit button to a
 * confirmation dialog and the back button to a fresh MainActivity. The exit dialog takes its
 * picture from a JSON list kept in shared preferences. Loadingurl installs a WebViewClient that
 * keeps link clicks inside the view, shows a loading dialog on the first resource request and
 * hides it when a page finishes.
 */
package com.evnero;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evnero.helper.DataHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Disclaimer extends AppCompatActivity {

    WebView webView;
    /**
     * Page handed to Loadingurl by onCreate; it is loaded only if isInternetOn returns true at
     * creation, and nothing retries later.
     */
    String postUrl = "http://appsite.example/salem/disclaimer.html";
    Context mContext;
    DataHelper dataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainwebview);
        webView = findViewById(R.id.webView);


        mContext = this;
        dataHelper = new DataHelper(getApplicationContext());


        Button exit = findViewById(R.id.exit_id);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPopupWindow();
            }
        });
        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs before startActivity, so this screen leaves the back stack and the
                // user lands on a new MainActivity rather than returning here.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                finish();
                startActivity(i);
            }
        });


        // With no connection the WebView stays blank; isInternetOn may also show its own toast
        // first, so two messages can appear.
        if (isInternetOn()) {

            Loadingurl(postUrl);
        } else {

            Toast.makeText(this, " Please Switch On Mobile Data  ", Toast.LENGTH_LONG)
                    .show();
        }


    }


    public final boolean isInternetOn() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // a device without a mobile radio, or without wifi, has no NetworkInfo of that type
        NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        // CONNECTING counts as online, so the page load can start before the link is up; a null
        // state from a missing NetworkInfo matches none of these checks.
        if (mobile == NetworkInfo.State.CONNECTED
                || mobile == NetworkInfo.State.CONNECTING
                || wifi == NetworkInfo.State.CONNECTING
                || wifi == NetworkInfo.State.CONNECTED) {

            return true;

        } else if (mobile == NetworkInfo.State.DISCONNECTED
                || wifi == NetworkInfo.State.DISCONNECTED) {
            Toast.makeText(this, " Not Connected ", Toast.LENGTH_LONG)
                    .show();
        }
        return false;
    }


    private void exitPopupWindow() {
        try {
            final Dialog dilog = new Dialog(mContext);
            dilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dilog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dilog.setContentView(R.layout.exitwindowpopup);
            dilog.setCancelable(false);
            ImageView imageView = dilog.findViewById(R.id.iv_ad);

            // Reads a JSON array under the key images; only the entry at index 7, the eighth, is
            // used, and its image field is loaded as the dialog picture.
            SharedPreferences appSharedPreferences = getSharedPreferences("image", MODE_PRIVATE);
            String json = appSharedPreferences.getString("images", null);
            if (!(json == null)) {
                try {

                    JSONArray jsonArr = new JSONArray(json);
                    // With fewer than eight entries or malformed JSON the image view keeps
                    // whatever the layout gives it; the exit drawable is set only when no JSON is
                    // stored at all.
                    if (jsonArr.length() >= 8) {
                        JSONObject singleImagePojo = jsonArr.getJSONObject(7);
                        Glide.with(this).load(singleImagePojo.getString("image")).into(imageView);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else {
                imageView.setImageResource(R.drawable.exit);
            }
            Button yes = dilog.findViewById(R.id.exityes);
            Button no = dilog.findViewById(R.id.exitno);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dilog.dismiss();
                    // finishAffinity closes this activity and the activities below it in the task
                    // that share its affinity.
                    finishAffinity();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dilog.dismiss();
                }
            });
            dilog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void Loadingurl(String pageUrl) {

        webView.setWebViewClient(new WebViewClient() {

            // Created lazily per client and never cleared, so the loading dialog appears only for
            // the first page; later in-view navigation shows none.
            ProgressDialog progressDialog;

            // Keep link navigation inside this WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // Returning true after loadUrl tells the WebView the host handled the URL, so the
                // page opens here instead of in an outside app.
                view.loadUrl(url);

                return true;
            }


            @Override
            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for every resource of a page; the null check keeps it to a
                // single dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(Disclaimer.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // Set before loadUrl so scripts on the first page already run.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(pageUrl);
        webView.setHorizontalScrollBarEnabled(false);
    }
}
