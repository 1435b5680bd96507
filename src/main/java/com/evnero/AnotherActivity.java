package com.evnero;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by a push notification: shows the value it was given.
 */
public class AnotherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another);
        ((TextView) findViewById(R.id.value)).setText(getIntent().getStringExtra("value"));
    }
}
