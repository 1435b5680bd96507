/*
 * Lists the submenus that XlsxCon finds for the menu named in the submenu extra. If the menu has
 * none, it hands off at once to single_track with "dis_dir"; otherwise tapping a row opens
 * single_track for that submenu. The Activitydetails extra is passed on unchanged, so Back can
 * return Home to the right list.
 */
package com.evnero;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evnero.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The submenus of one menu; a menu without submenus goes straight to its entries.
 */
public class TrackListActivity extends ListActivity {

    XlsxCon controller = new XlsxCon(this);
    SessionManager sm;
    String menu, Activityinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sm = new SessionManager(this);
        menu = getIntent().getStringExtra("submenu");
        Activityinfo = getIntent().getStringExtra("Activitydetails");
        // Stores the current menu in the session before any hand-off, so that single_track can
        // read which menu is open.
        sm.menunames(menu);

        ArrayList<HashMap<String, String>> subMenus = controller.geSubMenus(menu);
        if (subMenus.isEmpty()) {
            // "dis_dir" makes single_track list every entry of the menu. Returning before
            // setContentView means this screen never shows.
            openEntries("dis_dir");
            return;
        }
        setContentView(R.layout.activity_track_list);
        ((TextView) findViewById(R.id.mainmenuname)).setText(menu);
        setListAdapter(new SpecialAdapter(this, subMenus, R.layout.list_item_home,
                new String[]{XlsxCon.submenu}, new int[]{R.id.album_name}));
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row text is the submenu name, because the adapter binds XlsxCon.submenu to
                // album_name.
                openEntries(((TextView) view.findViewById(R.id.album_name)).getText().toString());
            }
        });

        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Home.class);
                intent.putExtra("submenu", Activityinfo);
                // Finishing first drops this screen from the back stack; an activity that is
                // finishing can still start the next one.
                finish();
                startActivity(intent);
            }
        });
    }

    private void openEntries(String subMenu) {
        Intent intent = new Intent(getApplicationContext(), single_track.class);
        intent.putExtra("sub_menu", subMenu);
        intent.putExtra("Activitydetails", Activityinfo);
        finish();
        startActivity(intent);
    }
}
