/*
 * Lists menu entries for the section named by the submenu extra, using that name to pick one of
 * four XlsxCon queries and a heading. SpecialAdapter shows the entries in list_item_home rows.
 * Tapping a row passes its text and the current section name to TrackListActivity, records the
 * text through the SessionManager, and finishes this screen. The exit button opens a confirmation
 * dialog that starts SplashActivty with an EXIT extra, the back button opens MainActivity, and the
 * hardware back key is swallowed.
 */
package com.evnero;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnero.helper.AlertDialogManager;
import com.evnero.helper.ConnectionDetector;
import com.evnero.helper.DataHelper;
import com.evnero.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends ListActivity {


    private PopupWindow pw;
    Context mContext = this;

    /**
     * Built in a field initializer with this activity as its context, before onCreate runs.
     */
    XlsxCon controller = new XlsxCon(this);

    String mainmenu;
    TextView mmn;
    ArrayList<HashMap<String, String>> MenuList,MenuListOrange;
    /**
     * Map key the adapter reads for the row text bound to album_name.
     */
    private static final String menu = "menu";
    DataHelper dataHelper;

    // Progress Dialog
    private ProgressDialog pDialog;

    AlertDialogManager alert = new AlertDialogManager();
    ConnectionDetector cd;
    Boolean process = false;
    SessionManager sm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        dataHelper = new DataHelper(getApplicationContext());

        mmn = findViewById(R.id.mainmenuname);
        sm= new SessionManager(this);



        MenuList = new ArrayList<HashMap<String, String>>();
        // The extra must be present, since equals is called on it directly. Three names map to
        // special queries, and two of them show a heading other than the name passed in; POLICE
        // DEPARTMENT, for example, loads getMajorMenus and shows MAJOR DEPTS.
        mainmenu = getIntent().getStringExtra("submenu");
        if(mainmenu.equals("COLLECTORATE"))
        {
            MenuList=controller.getCollectMenus();
            mmn.setText(mainmenu);
        }
        else if(mainmenu.equals("POLICE DEPARTMENT"))
        {
            MenuList=controller.getMajorMenus();
            mmn.setText("MAJOR DEPTS");
        }
        else if(mainmenu.equals("FIRE SERVICE"))
        {
            MenuList=controller.getpublicMenus();
            mmn.setText("PUBLIC UTILITIES");
        }
        else
        {
            // Any other name falls back to getMenus and shows the name unchanged.
            MenuList=controller.getMenus();
            mmn.setText(mainmenu);
        }

        SpecialAdapter specialAdapter = new SpecialAdapter(
                this, MenuList,
              returnthelayout(), new String[]{menu},
                new int[]{R.id.album_name});
        setListAdapter(specialAdapter);

        ListView lv = getListView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent in = new Intent(getApplicationContext(),
                        TrackListActivity.class);

                // Reads the label from the tapped row's view rather than from MenuList, so the
                // value sent on is exactly the text shown.
                String menuName = ((TextView)view.findViewById(R.id.album_name)).getText().toString();

                in.putExtra("submenu", menuName);
                // The current section goes along as Activitydetails, so the next screen receives
                // both the chosen entry and the section it came from.
                in.putExtra("Activitydetails",mainmenu);
                sm.submenuAcivity(menuName);
                Log.d("vino", "album" + menuName);
                // Finished before the new screen starts, so this list is not left on the back
                // stack.
                Home.this.finish();
                startActivity(in);
            }
        });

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
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                finish();
                startActivity(i);
            }
        });
    }

    /**
     * Layout for each list row, passed to the adapter once in onCreate.
     */
    public int returnthelayout() {
        Log.d("call", "HO");

        return R.layout.list_item_home;

    }
    private void exitPopupWindow() {
        try {
            final Dialog dilog = new Dialog(mContext);
            dilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dilog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dilog.setContentView(R.layout.exitwindowpopup);
            dilog.setCancelable(false);
            ImageView imageView = dilog.findViewById(R.id.iv_ad);

            SharedPreferences appSharedPreferences = getSharedPreferences("image", MODE_PRIVATE);
            String  json = appSharedPreferences.getString("images" , null);
            if (!(json==null)) {
                try {

                    JSONArray jsonArr = new JSONArray(json);
                    // The eighth entry of the stored images array supplies the picture. Fewer
                    // entries or bad JSON leave the layout's default, and the exit drawable is
                    // used only when nothing is stored.
                    if(jsonArr.length()>=8){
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

                    // Instead of finishing every activity here, this finishes only this one and
                    // starts SplashActivty with an EXIT extra of true. CLEAR_TOP removes
                    // activities above an existing SplashActivty in the task, and NO_HISTORY keeps
                    // the started one off the back stack once it is left.
                    Intent nIntent = new Intent(getApplicationContext(),SplashActivty.class);
                    nIntent.addCategory(Intent.CATEGORY_HOME);
                    nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    nIntent.putExtra("EXIT", true);
                    Home.this.finish();
                    startActivity(nIntent);
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dilog.dismiss();
                }
            });
            dilog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the only ways out are the on-screen back and
        // exit buttons or a tap on a list row.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;

        }

        return super.onKeyDown(keyCode, event);

    }
}
