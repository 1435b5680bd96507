/*
 * Runs the home screen: a menu list, a banner slider that advances on its own, a scrolling
 * flash-news line, shortcut buttons, a navigation drawer and an exit dialog. On start it asks the
 * server for the user's status by phone number. A reply of "0" starts a download of up to nine
 * bitmaps into DataHelper, and status "1" is posted back once DataHelper counts eight stored.
 * Slider image URLs come from the same list endpoint and are cached as JSON in the "image"
 * preferences, where populateData and the exit dialog read them. When the session flag is
 * "update3", LoadDB imports a stored spreadsheet into SQLite in the background. Every Volley call
 * builds its own request queue, and Volley delivers their callbacks on the main thread.
 */
package com.evnero;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evnero.adapters.CustomGridAdapter;
import com.evnero.adapters.MyPagerAdapter;
import com.evnero.app.MyPreference;
import com.evnero.helper.AlertDialogManager;
import com.evnero.helper.ConnectionDetector;
import com.evnero.helper.DataHelper;
import com.evnero.helper.SessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * Also serves as the drawer's item listener through onNavigationItemSelected, which onCreate
 * registers.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ListView listView1 ;
    CustomGridAdapter customGridAdapter;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Checked before each action of the menu list and before the startup status check and the
     * flash-news request.
     */
    ConnectionDetector cd;
    String st=null;
    private ViewPager viewPager; //view pager for loading images
    private List<Fragment> fragmentList;
    private MyPagerAdapter pagerAdapter;
    private static final String TAG = MainActivity.class.getSimpleName(); //log tag
    //images to be displayed from resources
    public static final int[] BANNER_IMAGES = {
            R.drawable.banner_add19,R.drawable.banner_add2,R.drawable.banner_add39,
            R.drawable.banner_add4,R.drawable.banner_add59,R.drawable.banner_add69};
    //url for fetching the flash news
    public static final String JSON_URL = "http://backend.example/salem/madmin/getFlashNews.php";
    /**
     * Created in LoadDB.onPreExecute and dismissed in onPostExecute; it stays null until the first
     * import runs.
     */
    private ProgressDialog pDialog;
    DataHelper dataHelper;
    AssetManager assetManager ;
    /**
     * Endpoint that UserStatusChange posts the phone number and a status of "0" or "1" to.
     */
    private String STATUSCHANGE_URL = "http://backend.example/salem/madmin/statuschange.php";
    /**
     * Form field names shared by the status check and the status change requests.
     */
    public static final String KEY_PHNUM ="phone";
    public static final String KEY_STATUS ="status";
    /**
     * Answers with the user's status; only a body of exactly "0" leads to
     * makeImageJsonArrayRequest.
     */
    private String STATUSCHECK_URL="http://backend.example/salem/madmin/checkstatus.php";
    /**
     * Returns a JSON array of entries with id, image and status fields; both
     * makeImageJsonArrayRequest and getImages read it.
     */
    private String urlJsonArry = "http://backend.example/salem/madmin/getallimage.php";
    private MyPreference myPreference;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    int nextbanner = 0;
    /**
     * Bound to this activity when it is constructed, and used as the context for the exit dialog
     * and for loading resources.
     */
    Context mContext = this;
    private TextView t2;
    SessionManager sm;
    private PopupWindow pw;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Background timer that drives the slider; onDestroy cancels it.
     */
    Timer timer;
    /**
     * Menu labels. Their positions are the indexes the click handler switches on, and imgid has to
     * keep the same order.
     */
    ArrayList<String> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The helpers are built before any views are wired, because the click handlers, the
        // startup requests and LoadDB all read them.
        cd = new ConnectionDetector(getApplicationContext());
        dataHelper = new DataHelper(getApplicationContext());
        sm =new SessionManager(this);
        myPreference = new MyPreference(this);

        // Positions 0 to 7 in this list are what the click handler below maps to screens, so
        // adding or reordering an entry means changing both the handler and imgid.
        list.add("Collector's Desk");
        list.add("Tour Programme");
        list.add("News and Events");
        list.add("Welfare Schemes");
        list.add("Tourist Information");
        list.add("Useful Links");
        list.add("Share");
        list.add("Disclaimer");
        listView1=findViewById(R.id.lst_menu_items);
        // imgid is an instance field, so it is already set when onCreate runs even though it is
        // declared further down.
        customGridAdapter=new CustomGridAdapter(this,list,imgid);
        listView1.setAdapter(customGridAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                // Every branch needs a connection; without one a toast is shown and nothing opens.
                // Index 6 shares the app instead of opening a screen.
                if (i == 0) {

                    if (cd.isConnectingToInternet()) {
                        Intent intent = new Intent(MainActivity.this, Menuone.class);
                        startActivity(intent);
                    } else {

                        Toast.makeText(MainActivity.this, " Please Switch On Mobile Data  ", Toast.LENGTH_LONG).show();
                    }
                }else if(i == 1){
                    if (cd.isConnectingToInternet()) {
                        Intent intent = new Intent(MainActivity.this, TourProgramme.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainActivity.this, " Please Switch On Mobile Data  ", Toast.LENGTH_LONG).show();
                    }
                }else if (i == 2) {
                    if (cd.isConnectingToInternet()) {
                        Intent intent = new Intent(MainActivity.this, Newsevents.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainActivity.this, " Please Switch On Mobile Data  ", Toast.LENGTH_LONG).show();
                    }
                }else if (i == 3) {
                    if (cd.isConnectingToInternet()) {
                        Intent intent = new Intent(MainActivity.this, Welfare.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainActivity.this, " Please Switch On Mobile Data  ", Toast.LENGTH_LONG).show();
                    }
                }else if (i == 4) {
                    if (cd.isConnectingToInternet()) {
                        Intent intent = new Intent(MainActivity.this, Touriest.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainActivity.this, " Please Switch On Mobile Data  ", Toast.LENGTH_LONG).show();
                    }
                }else if (i == 5) {
                    if (cd.isConnectingToInternet()) {
                        Intent intent = new Intent(MainActivity.this, QuickLinks.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainActivity.this, " Please Switch On Mobile Data  ", Toast.LENGTH_LONG).show();
                    }
                }else if (i == 6) {
                    if (cd.isConnectingToInternet()) {
                        // Shares the app icon and the store link through a chooser; see
                        // shareTextUrl.
                        shareTextUrl();
                    } else {
                        Toast.makeText(MainActivity.this, " Please Switch On Mobile Data  ", Toast.LENGTH_LONG).show();
                    }
                }else if (i == 7) {
                    if (cd.isConnectingToInternet()) {
                        Intent intent = new Intent(MainActivity.this, Disclaimer.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainActivity.this, " Please Switch On Mobile Data  ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        t2 =findViewById(R.id.runtxt);
        // A marquee TextView scrolls only while it is selected and on a single line, which is why
        // these three calls are needed.
        t2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        t2.setSelected(true);
        t2.setSingleLine(true);

        // Shows the last saved flash news at once; sendRequest replaces it when the server
        // answers.
        t2.setText(sm.returnflashnews());
        // A launch carrying the extra AnotherActivity with the value "True" opens AnotherActivity
        // and finishes this screen, but the rest of onCreate still runs after finish.
        if(getIntent().getExtras() != null) {
            for (String key: getIntent().getExtras().keySet())
            {
                String value = getIntent().getExtras().getString(key);
                if(key.equals("AnotherActivity") && value.equals("True")){
                    Intent intent = new Intent(this, AnotherActivity.class);
                    intent.putExtra("value", value);
                    startActivity(intent);
                    finish();
                }

            }
        }

        // Startup status check. The POST carries only the phone number, and a reply of "0" is the
        // only one that starts a bitmap download; any other reply is just logged.
        if(cd.isConnectingToInternet())
        {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, STATUSCHECK_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Ravi_Status Check",""+response);

                            //status 0: new to the app (or an earlier fetch failed), so the images are fetched
                            if (response.equals("0")) {
                                makeImageJsonArrayRequest();

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure of the check only shows a toast; no retry is
                            // scheduled.
                            Toast.makeText(MainActivity.this, "Connect to Internet", Toast.LENGTH_LONG).show();

                        }
                    }) {
                // Volley calls getParams when it builds the POST body, so the phone number is read
                // from the session at send time.
                @Override
                protected Map<String, String> getParams() {
                    //Creating parameters
                    Map<String, String> params = new HashMap<>();

                    //Adding parameters
                    params.put(KEY_PHNUM, sm.getPhoneNumber());
                    Log.d("Ravi_PhoneNum", "" + sm.getPhoneNumber());

                    //returning parameters
                    return params;
                }
            };

            //Creating a Request Queue
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);

        }
        // Subscribes to the "news" push topic on every start, online or not.
        subscribeToPushService();

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.colorAccent);
        // Pull to refresh reloads the slider list; getImages turns the spinner off in both of its
        // callbacks.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Network call to update feed
                        getImages();
                    }
                }
        );
        // The post defers the first load until onCreate has returned, and by then fragmentList and
        // pagerAdapter below have been created.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getImages();
            }
        });
        //initializing the pageradapter
        viewPager = findViewById(R.id.viewpager);
        // Starts empty; populateData, called at the end of onCreate, fills it with resource
        // banners or cached URLs.
        fragmentList = new ArrayList<>();
        pagerAdapter = new MyPagerAdapter(
                getSupportFragmentManager(),fragmentList);
        viewPager.setAdapter(pagerAdapter);

        // The handler is bound to the main thread, so the Timer thread hands each slide change to
        // it and never touches the ViewPager itself.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps to the first page after the last one: with six pages, item 5 gives 6,
                // which equals the size and becomes 0.
                int nextItem = viewPager.getCurrentItem()+1;

                if (nextItem == fragmentList.size()){
                    nextItem = 0;
                }
                viewPager.setCurrentItem(nextItem, true);
            }
        };

        timer = new Timer();
        // The first slide change comes after 500 ms, then one every 5000 ms until onDestroy
        // cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 500, 5000);
        Log.e("get_updatedata",""+sm.get_updatedata());
        // The session flag "update3" asks for a spreadsheet import; readExcelFile changes it to
        // "update2" only when the import reaches its end.
        if(sm.get_updatedata().equals("update3")){
            new LoadDB().execute();
        }
        // Flash news is fetched only when online; offline, the saved text set above stays.
        if(cd.isConnectingToInternet()){
            sendRequest();
        }

        // This button's dialog is the way to close the app from here, because onKeyDown consumes
        // Back.
        Button e_button = findViewById(R.id.exit_id);
        e_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                exitPopupWindow();

            }
        });

        Button incidentButton = findViewById(R.id.telephonebtn);
        incidentButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),IncidentActivity.class);
                startActivity(intent);


            }
        });

        final EditText searchText = findViewById(R.id.search_text);
        Button searchBtn = findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // The input is trimmed, and an empty search shows a toast and opens nothing.
                String text = searchText.getText().toString().trim();
                if(text.isEmpty()){
                    Toast.makeText(getApplicationContext(), "Enter a department to search", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(getApplicationContext(), single_track.class);
                // The search screen gets the text behind a "Search:" prefix in the sub_menu extra;
                // typing water sends "Search:water".
                i.putExtra("sub_menu", "Search:" + text);
                // This screen finishes before the search screen starts, so it is not left on the
                // back stack.
                finish();
                startActivity(i);
            }
        });

        ImageView redirect1 = findViewById(R.id.collect_btn1);
        redirect1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Opens Home with the COLLECTORATE submenu. The flags clear any activities above
                // an existing Home and keep the new one off the history stack, and this screen
                // finishes first.
                Intent i = new Intent(getApplicationContext(), Home.class);
                i.putExtra("submenu", "COLLECTORATE");
                Log.d("Mani","album"+"COLLECTORATE");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                finish();
                startActivity(i);

            }
        });

        ImageView redirect2 = findViewById(R.id.police_btn2);
        redirect2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Same target as the collectorate button but with no task flags, so Home opens as
                // an ordinary activity.
                Intent i = new Intent(getApplicationContext(), Home.class);
                i.putExtra("submenu", "POLICE DEPARTMENT");
                Log.d("Mani","album"+"POLICE DEPARTMENT");
                finish();
                startActivity(i);

            }
        });

        ImageView redirect3 = findViewById(R.id.fire_btn3);
        redirect3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Uses the same three flags as the collectorate button.
                Intent i = new Intent(getApplicationContext(), Home.class);
                i.putExtra("submenu", "FIRE SERVICE");
                Log.d("Mani","album"+"FIRE SERVICE");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                finish();
                startActivity(i);

            }
        });

        ImageView redirect4 = findViewById(R.id.news_btn4);
        redirect4.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // The news and welfare shortcuts open their screens without the connection check
                // the menu list uses, and they keep this screen open.
                Intent i = new Intent(MainActivity.this,Newsevents.class);

                startActivity(i);

            }
        });

        ImageView btn6 = findViewById(R.id.welfare_btn);
        btn6.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(MainActivity.this,Welfare.class);
                startActivity(i);
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu icon to the drawer; syncState sets the icon to match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Runs last, so the slider shows resource banners or cached URLs before getImages answers.
        populateData();

    }

    /**
     * Returns the first set from 1 to 3 whose DataHelper count is not zero, or 1 when all three
     * counts are zero; counts of 0, 4 and 2 give 2.
     */
    public int RandomImageSet(){
        for (int i = 1; i<=3; i++){
            if (dataHelper.getCountStatus(i) != 0){
                return i;
            }
        }
        return 1;
    }
    /**
     * Menu icons, one for each entry of list and in the same order; CustomGridAdapter receives
     * both.
     */
    Integer[] imgid ={R.drawable.menu_collector, R.drawable.menu_tourprogramme, R.drawable.menu_newsevents, R.drawable.menu_welfare, R.drawable.menu_touristinfo, R.drawable.menu_usefulllinks, R.drawable.menu_share, R.drawable.menu_disclaimer};

    //fetches the image urls and stores each downloaded bitmap in the database
    private void makeImageJsonArrayRequest() {
        dataHelper.SettoZeroHere();
            //request the list of images from the server
            StringRequest stringRequest = new StringRequest(Request.Method.POST, urlJsonArry,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                Log.d("Arun",response);
                                JSONArray jsonArray = new JSONArray(response);

                                if(response.length()>0){

                                    // At most the first nine entries are fetched. The number in
                                    // each entry's id string becomes the key its bitmap is stored
                                    // under.
                                    for (int i = 0; i <9 && i < jsonArray.length(); i++) {
                                        JSONObject obj = (JSONObject) jsonArray.get(i);
                                        int id = Integer.parseInt(obj.getString("id"));
                                        String img = obj.getString("image");
                                        String status = obj.getString("status");
                                        Log.d("Arun","ID"+ id+"Images"+img);
                                        BitmapimageRequest(img,id);

                                    }

                                }

                            } catch (JSONException e) {
                                // A reply that is not a JSON array posts status "0", so the check
                                // at the next start asks for the images again.
                                UserStatusChange("0");
                                e.printStackTrace();
                            }
                        }
                    },

                    new Response.ErrorListener()
                    {

                        @Override

                        public void onErrorResponse(VolleyError error) {

                            Log.d("RaviReturn",error.toString());
                            // A network failure also posts "0", with the same effect on the next
                            // start.
                            UserStatusChange("0");
                            System.out.println("Error [" + error + "]");

                        }

                    }

            );

            //creating a request queue
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            //Adding the string request to the queue
            requestQueue.add(stringRequest);
        }

    /**
     * Builds the slider pages. It adds six resource banners first and then, if getImages has
     * cached a list, replaces them with up to six pages from the cached image URLs.
     */
    private void populateData(){

        //start with the resource images, replaced below by the cached image urls if there are any
        fragmentList.clear();
        for (int i=0;i<BANNER_IMAGES.length;i++){
            // Passes the banner index with no URL.
            fragmentList.add(SliderFragment.newInstance(i,null));
        }
        //notifying the adapter

        pagerAdapter.notifyDataSetChanged();


        // Cache written by getImages; it is absent until the first list fetch succeeds.
        SharedPreferences sp = getSharedPreferences("image", MODE_PRIVATE);
        String savedJsonString = sp.getString("images", null);

        if(savedJsonString != null){
            try {

                // The resource pages are dropped before parsing, so a parse error leaves only the
                // pages added before the error.
                fragmentList.clear();

                JSONArray jsonArray = new JSONArray(savedJsonString);

                int len = jsonArray.length();

                // Capped at six pages, the same number as the resource banners; a cached list of
                // nine gives pages 0 to 5.
                if(len>6){
                    len = 6;
                }

                for (int i = 0; i <len; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    int id = Integer.parseInt(obj.getString("id"));
                    String img = obj.getString("image");
                    String status = obj.getString("status");

                    // Here i%6 equals i, because len is at most 6.
                    fragmentList.add(SliderFragment.newInstance(i%6,img));

                }



                pagerAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the image list for the slider, replaces its pages with up to six URLs, and caches
     * the full array for populateData and the exit dialog.
     */
    private void getImages()
    {
        //request the list of slider images from the server
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlJsonArry,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops the pull-to-refresh spinner before parsing, so it stops even when
                        // parsing fails.
                        refreshLayout.setRefreshing(false);
                        try {

                            JSONArray jsonArray = new JSONArray(response);

                            int len = jsonArray.length();

                            // The check is on the raw text, so an empty array "[]" (length 2)
                            // still clears the pages and is cached.
                            if(response.length()>0){

                                fragmentList.clear();

                                if(len>6){
                                    len = 6;
                                }

                                for (int i = 0; i <len; i++) {

                                    JSONObject obj = (JSONObject) jsonArray.get(i);
                                    int id = Integer.parseInt(obj.getString("id"));
                                    String img = obj.getString("image");
                                    String status = obj.getString("status");
                                    fragmentList.add(SliderFragment.newInstance(i%6,img));

                                }
                                pagerAdapter.notifyDataSetChanged();

                                // The whole array is stored, not only the first six entries, so
                                // the exit dialog can read entry 7.
                                getSharedPreferences("image", MODE_PRIVATE)
                                        .edit()
                                        .putString( "images", jsonArray.toString() )
                                        .apply();

                            }

                        } catch (JSONException e) {
                            // A parse failure also posts status "0".
                            UserStatusChange("0");
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener()
                {

                    @Override

                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        Log.d("RaviReturn",error.toString());
                        UserStatusChange("0");
                        System.out.println("Error [" + error + "]");

                    }

                }

        );

        //creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding the string request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Downloads one image and stores it in DataHelper under ids. Once DataHelper reports eight or
     * more updated, status "1" is posted, so the startup check no longer triggers a download.
     */
    public void BitmapimageRequest(String ImgUrl, final int ids) {

        Log.d("Arun","Response ID" + ImgUrl);

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // A maximum width and height of 0 make Volley decode at full size. There is no error
        // listener, so a failed download stores nothing for that id.
        ImageRequest imageRequest = new ImageRequest(ImgUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {

                        Log.d("Arun","Response ID2"+ " " + response+ " "+ids);

                        dataHelper.insertOrUpdateBitmap(response,ids);

                        // Checked after each stored bitmap, so every bitmap that arrives once
                        // eight are counted posts "1" again.
                        if(dataHelper.getUpdatedcount()>=8){

                            Log.d("Arun","Response ID" + ids);
                            UserStatusChange("1");
                        }

                        Log.d("Arun","Response ID"+ids);
                    }
                }, 0, 0, null, null);

        requestQueue.add(imageRequest);

    }

    /**
     * Posts the phone number with sta: "0" when the image download failed and "1" when it
     * completed. The reply is only logged, and a failure shows a toast.
     */
    private void UserStatusChange(final String sta){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, STATUSCHANGE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("status changed",""+response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "Connect to Internet", Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put(KEY_PHNUM, sm.getPhoneNumber());
                params.put(KEY_STATUS, sta);

                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding the string request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Subscribes to the "news" topic; the token returned by getToken is not kept.
     */
    private void subscribeToPushService() {
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        Log.d("RavikumarNel", "Subscribed");
        FirebaseInstanceId.getInstance().getToken();

    }

    private void sendRequest(){

        // No method is given, so this is a GET; Volley hands the body to showJSON on the main
        // thread.
        StringRequest stringRequest = new StringRequest("http://backend.example/salem/madmin/getFlashNews.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "Connect to Internet", Toast.LENGTH_LONG).show();

                    }
                });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    /**
     * Parses the reply with ParseJSON, saves the result in the session and then shows the saved
     * value, so the marquee and the next start show the same text.
     */
    private void showJSON(String json){
        ParseJSON pj = new ParseJSON(json);
        sm.flashnewsMe(pj.parseJSON());
        t2.setText(sm.returnflashnews());
    }
    private void exitPopupWindow() {
        try {

            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.exitwindowpopup);
            // Not cancelable, so only the two buttons close it.
            dialog.setCancelable(false);

            ImageView bg_image = dialog.findViewById(R.id.iv_ad);

            SharedPreferences sp = getSharedPreferences("image", MODE_PRIVATE);
            String savedJsonString = sp.getString("images", null);

            if(savedJsonString != null){
                try {

                    JSONArray jsonArray = new JSONArray(savedJsonString);

                    int len = jsonArray.length();

                    // Entry 7, the eighth, is the exit image. With a cached list shorter than
                    // eight the layout's own image stays, and with no cache the bundled exit
                    // drawable is used.
                    if(len>=8){

                        JSONObject obj = jsonArray.getJSONObject(7);

                        String img = obj.getString("image");
                        Glide.with(this).load(img).into(bg_image);

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                bg_image.setImageResource(R.drawable.exit);
            }

            Button dialogExityes = dialog.findViewById(R.id.exityes);
            Button dialogExitno = dialog.findViewById(R.id.exitno);
            dialogExityes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Finishes this activity and every activity below it in the task that shares
                    // its affinity.
                    finishAffinity();
                }
            });

            dialogExitno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();


                }
            });

            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        //stops the slider's timer thread with the screen
        timer.cancel();
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //swallows the 'Back' button
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            // Back is consumed, so it neither closes nor leaves this screen; the exit dialog is
            // the way out.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //new database part to retrieve data from excel
    class LoadDB extends AsyncTask<String, String, String>
    {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A horizontal determinate bar, created fresh for each import and kept in the outer
            // field so onPostExecute can dismiss it.
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMessage("Updating New Details ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Imports the excel data in background thread
         * */
        @Override
        protected String doInBackground(String... f_url)
        {
            // The whole import runs first, and the bar only moves after it.
            readExcelFile();

            // Then it waits 20 s in one-second steps, adding i each time. That adds 0 + 1 + ... +
            // 19 = 190 in all, past the dialog's default maximum of 100, so the bar fills at about
            // the fifteenth step.
            for (int i = 0; i < 20; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                pDialog.incrementProgressBy(i);

            }

            return null;
        }




        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(
                String file_url)
        {

            // The toast reads the session flag: "update2" means readExcelFile reached its end.
            pDialog.dismiss();

            runOnUiThread(new Runnable() {


                @Override
                public void run() {

                    // after loading is done
                    Toast.makeText(getApplicationContext(), sm.get_updatedata().equals("update2") ? "New Data's Updated" : "Update Failed", Toast.LENGTH_SHORT).show();


                }
            });

        }

    }
    /**
     * Reads the first sheet of the .xls file named by MyPreference and hands it to
     * Excel2SQLiteHelper in a loop. Any exception, such as a missing file, is printed and leaves
     * the flag unchanged.
     */
    public void readExcelFile()
    {
        try
        {
            assetManager = getAssets();
            // openFileInput looks in this app's private files directory, so the file must have
            // been saved there earlier.
            FileInputStream stream = this.openFileInput(myPreference.getFilename());

            // POIFSFileSystem with HSSFWorkbook reads the older binary .xls format, not .xlsx.
            POIFSFileSystem myFileSystem = new POIFSFileSystem(stream);
            HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
            HSSFSheet mySheet = myWorkBook.getSheetAt(0);
            Log.d("call","readxls");
            XlsxCon m =new XlsxCon(this);

            Log.d("call","readxls_maxid:"+m.maxid());
            if (mySheet == null) {
                return;

            }else{

                // c_data is a static counter of Excel2SQLiteHelper, reset to 0 here. The loop ends
                // only when it reaches the sheet's physical row count, and this method never
                // advances it itself.
                Excel2SQLiteHelper.c_data=0;
                m.open();
                while (Excel2SQLiteHelper.c_data < mySheet.getPhysicalNumberOfRows()) {

                    m.delete();
                    Excel2SQLiteHelper.insertExcelToSqlite(m, mySheet);

                }
                m.close();
                //marked done only once imported, so a failed import is tried again at the next start
                sm.set_updatedata("update2");

                Log.d("call",Excel2SQLiteHelper.c_data+"readxls finish"+mySheet.getPhysicalNumberOfRows());

            }



        }

        catch (Exception e)

        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The selected id is read, but every item only closes the drawer; returning true marks the
        // item as selected.
        int id= item.getItemId();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    private void shareTextUrl1() {

        // Shares the app icon by inserting it into the MediaStore image collection and attaching
        // that URI, together with a subject and a link.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.appicon);
        share.putExtra(Intent.EXTRA_STREAM,Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), icon, "", null)));
        share.putExtra(Intent.EXTRA_SUBJECT, "Hello Salem Mobile App");
        share.putExtra(Intent.EXTRA_TEXT, "http://www.sample-blog.example");

        MainActivity.this.startActivity(Intent.createChooser(share, "Share link!"));
    }

    protected void shareTextUrl() {
        // The icon is scaled so its longer side is 100 px, then written to the cache as
        // appicon.png, replacing any earlier copy.
        Bitmap b0 = getResizedBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.appicon),100);

        File cacheDir = getApplicationContext().getCacheDir();
        File f2 = new File(cacheDir, "appicon.png");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f2);
            b0.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException ee) {
        }

        Intent sharing = new Intent(Intent.ACTION_SEND);
        //a file:// uri may not leave the app: the icon goes out as content:// through the FileProvider
        sharing.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.evnero.fileprovider", f2));
        // Lets the receiving app read the content URI for this share.
        sharing.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The later setType call replaces this type, so the chooser is offered text/plain.
        sharing.setType("image");

            // The shared text is the app's store page link.
            sharing.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.evnero");



        sharing.setType("text/plain");
        try {
            MainActivity.this.startActivity(Intent.createChooser(sharing, "Share photo"));
        }catch (Exception e){
            // nothing to share with
        }

    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio. A 300x200 image has
     * ratio 1.5 and becomes 100x66 after truncation; 200x300 gives height 100 and width 66; a
     * square gets maxSize on both sides.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

}
