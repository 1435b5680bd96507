/*
 * Registers the user by storing the trimmed name and phone number as the SessionManager login
 * session, then replaces this screen with MainActivity. Both fields must be non-empty after
 * trimming; otherwise a toast is shown and nothing is stored.
 */
package com.evnero;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evnero.helper.SessionManager;

/**
 * Registration: a name and a phone number, stored as the login session.
 */
public class LoginscrActivity extends AppCompatActivity {

    EditText name, phone;
    SessionManager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sm = new SessionManager(this);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        Button register = findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = name.getText().toString().trim();
                String phonenumber = phone.getText().toString().trim();
                if (username.isEmpty() || phonenumber.isEmpty()) {
                    Toast.makeText(LoginscrActivity.this, "Please enter your name and phone number", Toast.LENGTH_LONG).show();
                    return;
                }
                // The session is stored before MainActivity is started, so that screen starts with
                // the session already in place.
                sm.createLoginSession(username, phonenumber);
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                // Finishing removes registration from the back stack, so pressing Back on the main
                // screen does not return here.
                finish();
            }
        });
    }
}
