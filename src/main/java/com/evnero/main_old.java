/*
 * Runs the app's main menu screen: a scrolling flash-news line, a three-page image slider that
 * advances on a timer, department buttons that open Home, and an exit dialog shared by the exit
 * button and the back key. onCreate drives everything in order. It shows the saved news, then asks
 * the server for this phone number's status. On a reply of "0" it refreshes the slider images
 * through makeImageJsonArrayRequest and BitmapimageRequest, and UserStatusChange reports the new
 * status back. It also fetches fresh news through sendRequest and showJSON, which keep the text in
 * the session, and starts LoadDB to import a spreadsheet into SQLite until the session holds the
 * update3 flag; the slider timer started in onCreate runs until onDestroy cancels it.
 */
package com.evnero;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evnero.adapters.CustomPagerAdapter;
import com.evnero.helper.AlertDialogManager;
import com.evnero.helper.ConnectionDetector;
import com.evnero.helper.DataHelper;
import com.evnero.helper.SessionManager;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network call builds its own Volley queue with this activity as context, and Volley delivers
 * responses on the main thread, so the listeners below can update views and dataHelper directly.
 */
public class main_old extends Activity {
    private static final String TAG = main_old.class.getSimpleName();
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Owned by LoadDB: created and shown in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Endpoint for the flash-news text, fetched in sendRequest and handed to ParseJSON.
     */
    public static final String JSON_URL = "http://news-portal.example/web/getFlashNews.php";
    private TextView t2;//for running Text
    DataHelper dataHelper;
    SessionManager sm;

    String st = null;
    int nextbanner=0;

    private PopupWindow pw;
    /**
     * Index of the next slider page; the Update runnable wraps it from 3 back to 0, so pages 0, 1
     * and 2 repeat.
     */
    int currentPage = 0;
    /**
     * Static, so it always refers to the pager of the most recently created instance of this
     * screen.
     */
    public static ViewPager viewPager;
    AssetManager assetManager;
    Context mContext = this;

    /**
     * Background timer driving the slider; started in onCreate and cancelled in onDestroy.
     */
    Timer timer;
    /**
     * Endpoint returning the JSON array of slider images read in makeImageJsonArrayRequest.
     */
    private String urlJsonArry = "http://news-portal.example/web/getallimage.php";
    /**
     * Form keys posted by the status check and by UserStatusChange.
     */
    public static final String KEY_PHNUM = "phone";
    public static final String KEY_STATUS = "status";
    /**
     * The check URL returns the status stored for a phone number; the change URL stores a new one.
     */
    private String STATUSCHECK_URL = "http://news-portal.example/web/checkstatus.php";
    private String STATUSCHANGE_URL = "http://news-portal.example/web/statuschange.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        cd = new ConnectionDetector(getApplicationContext());
        dataHelper = new DataHelper(getApplicationContext());
        sm = new SessionManager(getApplicationContext());
        Typeface.createFromAsset(getAssets(), "fonts/Nirmala.ttf");

        //////////////Running Text/////////////////////////////////
        t2 = findViewById(R.id.runtxt);
        // A marquee only scrolls when the TextView is single-line and selected, hence these
        // settings; the text starts as the last news saved in the session and is replaced when
        // sendRequest returns.
        t2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        t2.setSelected(true);
        t2.setSingleLine(true);
        t2.setText(sm.returnflashnews());
        ////////////// Check the push notification and open the activity according to it //////////////////////
        if (getIntent().getExtras() != null) {
            // Every extra is read as a string; when a notification carried AnotherActivity=True,
            // that screen is opened and this one finished. finish() does not return from onCreate,
            // so the setup below still runs for this instance.
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                if (key.equals("AnotherActivity") && value.equals("True")) {
                    Intent intent = new Intent(this, AnotherActivity.class);
                    intent.putExtra("value", value);
                    startActivity(intent);
                    finish();
                }
            }
        }
        ////////////////////If the user status is 0 that means new to APP so he has to get update ///////////////////
        Log.d("App_PhoneNum","" + sm.getPhoneNumber());
        // Only when online: a reply of exactly "0" starts the image refresh, while any other reply
        // leaves the stored images as they are and a failure only shows a toast.
        if (cd.isConnectingToInternet()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, STATUSCHECK_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.d("App_Status Check","" + s);
                            if(s.equals("0")) {
                                makeImageJsonArrayRequest();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(main_old.this, "Connect to Internet", Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when the request is sent, so the phone number is read
                    // from the session at that moment and posted form-encoded.
                    Map<String, String> params = new HashMap<String, String>();
                    // the POST parameters:
                    params.put(KEY_PHNUM,sm.getPhoneNumber());
                    Log.d("App_PhoneNum","" + sm.getPhoneNumber());
                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        // The topic subscription is made on every start, whether or not the device is online.
        subscribeToPushService();

        ////////////////ImageSliding//////////////////////////////**/////


        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new CustomPagerAdapter(main_old.this));
        final Handler handler = new Handler();
        // Runs on the main thread: shows currentPage with smooth scrolling and then advances it,
        // e.g. 0, 1, 2, after which the check resets 3 to 0.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == 3) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };

        // The TimerTask runs on the timer's own thread and must not touch views, so it only posts
        // Update to the main-thread handler, first after 500 ms and then every 5000 ms.
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 500, 5000);

        // Any stored value other than update3 starts the import, so a failed import is attempted
        // again on each start.
        if (!sm.get_updatedata().equals("update3")) {
            new LoadDB().execute();
        }

        // Fresh news is requested only when online; offline the saved text stays on screen.
        if (cd.isConnectingToInternet()) {
            sendRequest();
        }

        ////////////////ImageSliding//////////////////////////*****////



        findViewById(R.id.exit_id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitPopupWindow();
            }
        });

        // IncidentActivity opens on top of this screen, which stays in place.
        findViewById(R.id.telephonebtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent emergency = new Intent(getApplicationContext(), IncidentActivity.class);
                startActivity(emergency);
            }
        });

        // Each department button finishes this screen and opens Home with a submenu extra naming
        // the department; the collectorate and fire buttons add NEW_TASK, CLEAR_TOP and
        // SINGLE_TOP, while the police button starts Home with no flags.
        findViewById(R.id.collect_btn1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent submenuintent = new Intent(getApplicationContext(), Home.class);
                submenuintent.putExtra("submenu", "COLLECTORATE");

                Log.d("menu", "album" + "COLLECTORATE");
                submenuintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                submenuintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                submenuintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                finish();
                startActivity(submenuintent);

            }
        });

        findViewById(R.id.police_btn2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent submenuintent1 = new Intent(getApplicationContext(), Home.class);
                submenuintent1.putExtra("submenu", "POLICE DEPARTMENT");
                Log.d("menu", "album" + "POLICE DEPARTMENT");
                finish();
                startActivity(submenuintent1);

            }
        });

        findViewById(R.id.fire_btn3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent submenuintent2 = new Intent(getApplicationContext(), Home.class);
                submenuintent2.putExtra("submenu", "FIRE SERVICE");
                Log.d("menu", "album" + "FIRE SERVICE");
                submenuintent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                submenuintent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                submenuintent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                finish();
                startActivity(submenuintent2);

            }
        });
    }

    /**
     * Returns the first id from 1 to 3, checked in that order, whose getCountStatus is non-zero;
     * when all three are zero it falls back to 1, so the result is always 1, 2 or 3.
     */
    public int RandomImageSet() {
        for (int i = 1; i <= 3; i++) {
            if (dataHelper.getCountStatus(i) != 0) {
                return i;
            }
        }
        return 1;
    }


    /*
     * Resets the stored images, then fetches the image list from the server.
     * Each of the first four entries is downloaded and stored in SQLite as a bitmap.
     * If the list cannot be read, the user status is set back to 0.
     */
    private void makeImageJsonArrayRequest() {
        // The reset happens before the request is sent, so it takes effect even when the list then
        // fails to load.
        dataHelper.SettoZeroHere();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlJsonArry,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            Log.d("AppReturn", s);
                            JSONArray jsonArray = new JSONArray(s);
                            // take the result
                            if (s.length() > 0) {
                                for (int i = 0; i < 4 && i < jsonArray.length(); i++) {
                                    JSONObject obj1 = (JSONObject) jsonArray.get(i);
                                    int id = Integer.parseInt(obj1.getString("id"));
                                    String images = obj1.getString("image");
                                    // The value is discarded, but an entry without a status key
                                    // still throws JSONException here and sends the user status
                                    // back to 0.
                                    obj1.getString("status");
                                    Log.d("AppReturn", "ID" + id + "Images" + images);
                                    BitmapimageRequest(images, id);
                                }
                            }
                        } catch (JSONException e) {
                            UserStatusChange("0");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {//Create an error listener to handle errors appropriately.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This indicates that the reugest has either time out or there is no connection
                        Log.d("AppReturn", error.toString());
                        UserStatusChange("0");

                        System.out.println("Error [" + error + "]");
                    }
                });

        requestQueue.add(stringRequest);
    }

    /**
     * Downloads one image and stores it under the given id; maxWidth and maxHeight of 0 ask Volley
     * for no downscaling, and with a null error listener a failed download changes nothing.
     */
    public void BitmapimageRequest(String url, final int ids) {
        Log.d("AppReturn", "Response ID" + url);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                dataHelper.insertOrUpdateBitmap(bitmap, ids);
                // The count is checked after every stored bitmap, so status 1 is posted by the
                // first download that finds three or more updated images and by any later download
                // that finds the same.
                if (dataHelper.getUpdatedcount() >= 3) {
                    Log.d("AppReturnUpdate", "Response ID" + ids);
                    UserStatusChange("1");
                }
                Log.d("AppReturn", "Response ID" + ids);
            }
        }, 0, 0, null, null);
        requestQueue.add(imageRequest);
    }

    /**
     * Posts the phone number with the given status; the reply is only logged, and a failure shows
     * the same offline toast as the other requests.
     */
    private void UserStatusChange(final String status) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, STATUSCHANGE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("status changed","" + s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(main_old.this, "Connect to Internet", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put(KEY_PHNUM,sm.getPhoneNumber());
                params.put(KEY_STATUS, status);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    // Subscribing to the news topic //

    private void subscribeToPushService() {
        // Subscribing to the news topic lets pushes sent to that topic reach this device; the
        // token is fetched only for the log line below.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        Log.d("AppPush", "Subscribed");

        String token = FirebaseInstanceId.getInstance().getToken();
        // The token itself is not logged; it may also still be null here
        Log.d("AppPush", "Token available: " + (token != null));

    }
    // Method to Read the running Text in the json format //
    private void sendRequest() {
        // A StringRequest built from a URL alone is a GET; the body goes to showJSON on the main
        // thread.
        StringRequest stringRequest = new StringRequest(JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(main_old.this, "Connect to Internet", Toast.LENGTH_LONG).show();
                    }
                });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    // Local Method to print the running text //
    private void showJSON(String json) {
        // The parsed text is saved in the session first and the marquee then reads it back, so the
        // screen shows what the session holds and the next start opens with this text.
        ParseJSON pj = new ParseJSON(json);
        sm.flashnewsMe(pj.parseJSON());
        t2.setText(sm.returnflashnews());
    }
    //Exit Popup Window ////
    private void exitPopupWindow() {
        try {
            // Not cancelable, so only the two buttons close it; the back key already leads here
            // through onKeyDown.
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.exitwindowpopup);//your custom view.
            dialog.setCancelable(false);

            ImageView imageView = dialog.findViewById(R.id.iv_ad);
            SharedPreferences preferences = getSharedPreferences("image", MODE_PRIVATE);
            // The advert is the eighth entry (index 7) of a JSON array saved under the images key;
            // a shorter array leaves the layout's own image, and when nothing is saved the
            // built-in exit drawable is shown.
            String savedJsonString = preferences.getString("images", null);
            if (savedJsonString != null) {
                try {
                    JSONArray jsonArray = new JSONArray(savedJsonString);
                    if (jsonArray.length() >= 8){
                        JSONObject jsonObject = jsonArray.getJSONObject(7);
                        Glide.with(this).load(jsonObject.getString("image")).into(imageView);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                imageView.setImageResource(R.drawable.exit);
            }
            Button yes = dialog.findViewById(R.id.exityes);
            Button no = dialog.findViewById(R.id.exitno);
            // Yes finishes this screen and opens SplashActivty with EXIT=true and CLEAR_TOP,
            // clearing any screens above it in the task.
            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent i = new Intent(getApplicationContext(), SplashActivty.class);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("EXIT", true);

                    finish();

                    startActivity(i);
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Stops the slider's timer thread with the screen //
    @Override
    protected void onDestroy() {
        // Without cancelling, the timer thread would keep posting Update after this screen is
        // gone.
        timer.cancel();
        super.onDestroy();
    }
    // Method to handle the back key press //
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and replaced by the exit dialog; every other key
        // keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPopupWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //////////////Load Data////////////////////////////////////////////////////////////////////////////////
    class LoadDB extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(main_old.this);
            pDialog.setMessage("Update Details ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {

            // The return value is unused; success is signalled only through the session flag.
            readExcelFile();

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            pDialog.dismiss();
            runOnUiThread(new Runnable() {
                public void run() {

                    Toast.makeText(getApplicationContext(),
                            sm.get_updatedata().equals("update3") ? "Update Successfully" : "Update Failed", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }
    /**
     * Imports the first sheet of MySalem.xls from the app's private files directory
     * (openFileInput, not the assets) into SQLite through XlsxCon. Any exception, such as a
     * missing file, is caught here, so the flag stays unset and LoadDB reports failure.
     */
    public void readExcelFile() {

        try {

            assetManager = this.getAssets();

            FileInputStream myInput = openFileInput("MySalem.xls");

            // POIFSFileSystem object
            POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);

            // Access the workbook
            HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
            // Access the worksheet
            HSSFSheet mySheet = myWorkBook.getSheetAt(0);

            Log.d("call", "readxls");



            XlsxCon xlsxCon = new XlsxCon(this);

            Log.d("call", "readxls_maxid:" + xlsxCon.maxid());


            if (mySheet != null) {

                // c_data is a static row cursor shared with Excel2SQLiteHelper; resetting it to 0
                // makes each import start from the first row.
                Excel2SQLiteHelper.c_data = 0;

                xlsxCon.open();

                // The loop ends only when c_data reaches the sheet's physical row count, and these
                // two calls are all it runs, so they must advance the cursor; xlsxCon.delete()
                // runs before every insert.
                while (Excel2SQLiteHelper.c_data < mySheet.getPhysicalNumberOfRows()) {
                    xlsxCon.delete();
                    Excel2SQLiteHelper.insertExcelToSqlite(xlsxCon, mySheet);
                }

                // An exception inside the loop skips both the close and the flag below.
                xlsxCon.close();
                // marked done only once imported, so a failed import is tried again at the next start
                sm.set_updatedata("update3");
                Log.d("call", Excel2SQLiteHelper.c_data + "readxls finish" + mySheet.getPhysicalNumberOfRows());

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
