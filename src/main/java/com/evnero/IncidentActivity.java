/*
 * Collects an incident description and optional images, then hands an HTML body and the paths of
 * cached image copies to SendMail, addressed to Config.EMAIL. Images arrive in onActivityResult,
 * and each one is copied into the cache folder by copyToCache, which adds its path to files. The
 * send button reads files when it is clicked, so it sends every image attached before that click.
 * inccall holds the instance so SendMail can reach it.
 */
package com.evnero;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evnero.app.Config;
import com.evnero.helper.SendMail;
import com.evnero.helper.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Incident report: a text and picked images, e-mailed by SendMail, which closes this screen
 * through inccall once it is done.
 */
public class IncidentActivity extends AppCompatActivity {

    /**
     * Set on every onCreate, so it points at the most recently created screen.
     */
    public static IncidentActivity inccall;
    private static final int PICK_IMAGES = 1;
    EditText report;
    Button attach;
    /**
     * Paths of the cached copies, in pick order. Its size also numbers the file name of the next
     * copy.
     */
    ArrayList<String> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inccall = this;
        setContentView(R.layout.activity_incident);
        report = findViewById(R.id.report);
        attach = findViewById(R.id.attach);
        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                // EXTRA_ALLOW_MULTIPLE lets the picker return several images at once, and these
                // come back as ClipData rather than through getData.
                startActivityForResult(Intent.createChooser(pick, "Attach images"), PICK_IMAGES);
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = report.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(IncidentActivity.this, "Please describe the incident", Toast.LENGTH_LONG).show();
                    return;
                }
                HashMap<String, String> user = new SessionManager(IncidentActivity.this).getUserDetails();
                // The name, the phone and the report are HTML-escaped before they go into the
                // markup, and line breaks become br tags so they show in the mail body. For
                // example, "a < b" followed by a new line and "c" becomes "a &lt; b<br>c".
                String html = "<p>Name: " + TextUtils.htmlEncode(user.get(SessionManager.KEY_NAME))
                        + "<br>Phone: " + TextUtils.htmlEncode(user.get(SessionManager.KEY_PHONE))
                        + "</p><p>" + TextUtils.htmlEncode(text).replace("\n", "<br>") + "</p>";
                new SendMail(IncidentActivity.this, Config.EMAIL, "Incident Report", html, files).execute();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and an empty result.
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        // A multiple pick comes as ClipData, but a single pick may come only through getData, so
        // both are checked.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                copyToCache(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            copyToCache(data.getData());
        }
        // Shows the running total, which includes images from earlier picks.
        attach.setText("Attach images (" + files.size() + ")");
    }

    /**
     * SendMail attaches file paths, so each picked image is copied into the cache folder.
     */
    private void copyToCache(Uri uri) {
        // When the content type has no known extension, jpg is used.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // Names are numbered by the count so far: the first copy is incident0.jpg and the second
        // is incident1 with its own extension. A failed copy does not raise the count, so the next
        // copy reuses that name and overwrites it.
        File file = new File(getCacheDir(), "incident" + files.size() + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The path is added only after the whole copy succeeds, so a partly written file is
            // never attached.
            files.add(file.getPath());
        } catch (IOException e) {
            Toast.makeText(this, "Could not attach the file", Toast.LENGTH_SHORT).show();
        }
    }
}
