/*
 * Lists directory entries picked by the sub_menu intent extra, opens a popup of the valid phone
 * numbers in a tapped entry, and places a call to the chosen number. onCreate reads the extras,
 * runs one XlsxCon query chosen by the value of details, and binds the rows through SimpleAdapter;
 * an item click parses the row's second text into numbers and hands them to initiatePopupWindow.
 * The back button branches on the same details value and detai split that onCreate sets. The
 * hardware back key is consumed, so leaving goes through the back button or the exit dialog.
 */
package com.evnero;

import android.Manifest;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evnero.helper.AlertDialogManager;
import com.evnero.helper.ConnectionDetector;
import com.evnero.helper.DataHelper;
import com.evnero.helper.JSONParser;
import com.evnero.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class single_track extends ListActivity{
	private static final String TAG_ID2 = "id";

	/**
	 * Row map keys: deptname fills the title view and design fills the second view, whose text is
	 * later parsed as phone numbers.
	 */
	private static final String deptname = "deptname";
	private static final String design = "design";
	/**
	 * Key of each number's map in the popup list.
	 */
	private static final String ph_no="phonenum";
	ArrayList<HashMap<String, String>> phonedetails;
	private static final String phone = "phone";
	private PopupWindow pw;
	ArrayList<HashMap<String, String>> detailsList;
	DataHelper dataHelper;
	SessionManager sm;
	XlsxCon controller;
	AlertDialogManager alert;
	Context mContext;
	JSONParser jsonParser;
	JSONArray albums = null;
	private ProgressDialog pDialog;
	ConnectionDetector cd;
	private String Activityinfo;
	private static final String URL_ALBUMS = "http://radio.example/app/details.php";
	/**
	 * details holds the sub_menu extra; search holds the text after "Search:" when that form is
	 * used.
	 */
	String details=null,search =null,seartxt=null;
	TextView t1;
	TextView t2;
	/**
	 * details split on ":", for example "Search:fire" gives ["Search", "fire"].
	 */
	String[] detai;
	int[] location;
	Point p;
	/**
	 * Runs before onCreate, so these helpers are built from the activity before it has any content
	 * set.
	 */
	public single_track(){
		mContext=this;
		controller=new XlsxCon(single_track.this);
		alert=new AlertDialogManager();
		jsonParser = new JSONParser();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_single);
		dataHelper = new DataHelper(getApplicationContext());
		sm=new SessionManager(single_track.this);
		Button exitBtn = findViewById(R.id.exit_id);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPopupWindow();

			}
		});
		Button back_btn= findViewById(R.id.back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same order of tests as in onCreate: "FIRE SERVICE" or a Search prefix go to
				// MainActivity, "dis_dir" goes to Home, anything else to TrackListActivity with
				// the stored menu names.
				if(details.equals("FIRE SERVICE")||detai[0].equals("Search")){
					Intent intent=new Intent(getApplicationContext(),MainActivity.class);
					finish();
					startActivity(intent);
				}else if(details.equals("dis_dir")){
					Intent intent = new Intent(getApplicationContext(),Home.class);
					intent.putExtra("submenu", Activityinfo);
					finish();
					startActivity(intent);
				}else {
					Intent intent = new Intent(getApplicationContext(), TrackListActivity.class);
					intent.putExtra("submenu", sm.returnmenunames());
					intent.putExtra("Activitydetails", Activityinfo);
					finish();
					startActivity(intent);
				}
			}
		});
		Intent i = getIntent();
		details = i.getStringExtra("sub_menu");
		Activityinfo=i.getStringExtra("Activitydetails");
		t1=findViewById(R.id.listText);
		t1.setText(details);
		Log.d("Fire","Fir"+details);
		detai=(details).split(":");
		Log.d("maxrecord", "records" + controller.maxid());
		// Exactly one query fills detailsList; the final branch treats details as a submenu under
		// the session's menu names.
		if(details.equals("FIRE SERVICE")) {
			Log.d("Fir","True");
			detailsList = controller.getFireService(details);
		}else if(detai[0].equals("Search")){
			search=detai[1];
			detailsList = controller.getSearch(search);
		}else if(details.equals("dis_dir")){
			// For "dis_dir" the heading shows the session's submenu name instead of the literal
			// extra.
			String name=sm.returnsubmenu();
			t1.setText(name);
			detailsList = controller.getDirDetails(name);
		}else{
			String menu = sm.returnmenunames();
			detailsList = controller.getDetails(menu,details);
			Log.d("Fir","false"+menu);
		}


		ListAdapter adapter = new SimpleAdapter( single_track.this, detailsList,
				R.layout.activity_single_track, new String[] { deptname,design}, new int[] {
						R.id.song_title ,R.id.album_name });

		setListAdapter(adapter);

		// selecting single ListView item
		ListView lv = getListView();
		registerForContextMenu(lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Numbers are taken from the displayed row text, not from detailsList.
                TextView tvPhoneN=view.findViewById(R.id.album_name);
                String phone=tvPhoneN.getText().toString();
                // Commas become newlines so both separators split alike. Example: "101, 0471"
                // becomes ["101", " 0471"]; the second piece has a leading space, fails both
                // patterns and is dropped, leaving only 101.
                phone=phone.replace(",","\n");
                TextView tvName=view.findViewById(R.id.song_title);
                String dialogname=tvName.getText().toString();
                String[] phNum=phone.split("\n");
                phonedetails = new ArrayList<HashMap<String, String>>();
                int t=phNum.length;
                Log.d("leng", "" + phNum[0] + "val" + t);
                for(int i=0;i<t;i++){
                // Empty pieces come from two separators in a row and are skipped.
                if(!phNum[i].isEmpty()){
                    if(isNumeric(phNum[i])||isInternationalnumber(phNum[i])) {
                        HashMap<String, String> tVal = new HashMap<String, String>();
                        tVal.put(ph_no, phNum[i]);
                        phonedetails.add(tVal);
                    }
                }
                }
                initiatePopupWindow(phonedetails,dialogname);

    }

    });
       }
	/**
	 * Whole-string match of one or more digits; "" and "12-34" give false.
	 */
	public boolean isNumeric(String str)
	{
		return Pattern.matches("\\d+", str);
	}
	public boolean isInternationalnumber(String str){
		// A plus sign followed by one or more digits, for example "+914712"; spaces inside make it
		// fail.
		return Pattern.matches("^\\+[0-9]+$",str);

	}


	private void initiatePopupWindow(ArrayList<HashMap<String, String>> phones,String dialName) {
		try { //We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) single_track.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popup,findViewById(R.id.popup_element));
			// Fixed 400 pixel width; the true argument makes the popup focusable.
			pw = new PopupWindow(layout,400, WindowManager.LayoutParams.WRAP_CONTENT, true);
			// display the popup in the center
			pw.showAtLocation(layout, Gravity.CENTER, 0, 0);

			TextView tvName=layout.findViewById(R.id.Dialname);
			tvName.setText(dialName);
			ListView lvp=layout.findViewById(R.id.phonenum);
			ListAdapter ph = new SimpleAdapter( single_track.this, phones,
					R.layout.textview, new String[] { ph_no }, new int[] {
					R.id.t1ph_no });
			lvp.setAdapter(ph);
			lvp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView tvph=view.findViewById(R.id.t1ph_no);
					String ph=tvph.getText().toString();
					// ACTION_CALL dials without confirmation, so from API 23 the CALL_PHONE
					// runtime permission is checked first.
					Intent intent=new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse( "tel:" + ph));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int permissioncall = checkSelfPermission(Manifest.permission.CALL_PHONE);
						if (permissioncall != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.CALL_PHONE},REQUEST_CODE_ASK_PERMISSIONS);
							// After requesting permission the tap is dropped; the user must tap
							// the number again once it is granted.
							return;
						}
					}try{
					startActivity(intent);
					}catch(ActivityNotFoundException e){
						Toast.makeText(getApplicationContext(),"No Not Activie",Toast.LENGTH_SHORT).show();
					}


				}
			});
				final Button cancelButton = layout.findViewById(R.id.cancelbtn);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pw.dismiss();
				}});



		} catch (Exception e) {
			// Any failure while building the popup is only printed, and the popup may be partly
			// set up or not shown.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("keyno","no :"+keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key so the activity does not close on it.
			return true;
		}

		else{ return super.onKeyDown(keyCode, event);}

	}
	/**
	 * Matched against requestCode in onRequestPermissionsResult.
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS = 20;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
		if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
			// the result array is empty when the request was interrupted
			if(grantResult.length > 0 && grantResult[0]!= PackageManager.PERMISSION_GRANTED){
				Toast.makeText(getApplicationContext(), "Make Call Denied", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows a non-cancelable exit dialog whose ad image is the "image" URL of entry 7 in the JSON
	 * array stored under "images" in the "image" preferences, loaded with Glide.
	 */
	private void exitPopupWindow() {
		try {
			final Dialog dialog = new Dialog(mContext);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.exitwindowpopup);
			// Back presses do not close it; only the yes or no button does.
			dialog.setCancelable(false);
			ImageView iv_ad = dialog.findViewById(R.id.iv_ad);
			SharedPreferences sharedPreferences = getSharedPreferences("image", Context.MODE_PRIVATE);
			String resultpager = sharedPreferences.getString("images", null);
			JSONArray pager_array = null;
			if (resultpager != null) {
				try {
					pager_array = new JSONArray(resultpager);
					// Index 7 is the eighth entry. If fewer are stored, or parsing fails, the
					// image from the layout, the bundled exit drawable, stays.
					if (pager_array.length() >= 8) {
						JSONObject pager_js = pager_array.getJSONObject(7);
						String pager_url = pager_js.getString("image");
						Glide.with(this).load(pager_url).into(iv_ad);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// With nothing stored, the bundled exit drawable is set explicitly.
				iv_ad.setImageResource(R.drawable.exit);
			}
			Button yes = dialog.findViewById(R.id.exityes);
			Button no = dialog.findViewById(R.id.exitno);

			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					Intent i = new Intent(getApplicationContext(), SplashActivty.class);
					i.addCategory(Intent.CATEGORY_HOME);
					// setFlags replaces all flags, so it must come before the addFlags calls or it
					// would wipe them.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// CLEAR_TOP finishes activities above an existing SplashActivty instance in
					// the task.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

					// Passes EXIT as true to SplashActivty along with the flags above.
					i.putExtra("EXIT", true);
					// This activity finishes before the splash screen starts.
					finish();
					startActivity(i);
				}
			});
			no.setOnClickListener(new View.OnClickListener() {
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


}
