/*
 * Launch screen that asks the server, through Retrofit and the ApiService getExcel call, which
 * directory spreadsheet is current. If the answer names a file other than the one recorded in
 * MyPreference, PRDownloader saves it into the app files folder, the new name is recorded and the
 * update flag is set to "update3". Each outcome (no body, the same file, download done, download
 * error or request failure) ends in openNext.
 */
package com.evnero;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.evnero.api.ApiService;
import com.evnero.app.MyPreference;
import com.evnero.helper.SessionManager;
import com.evnero.model.Excel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The launcher: fetches a new directory spreadsheet when the server names one, then opens
 * registration or the main screen. Started with EXIT=true it only closes, which ends the app.
 */
public class SplashActivty extends AppCompatActivity {

    public static final String BASE_URL = "http://backend.example/salem/";
    SessionManager sm;
    MyPreference myPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Another screen can clear the stack down to here with EXIT set. Finishing before
        // setContentView ends the app without any network call.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        sm = new SessionManager(this);
        myPreference = new MyPreference(this);
        // MainActivity and main_old compare this flag, so it must never be left unset
        if (sm.get_updatedata() == null) {
            sm.set_updatedata("update2");
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // enqueue runs the request off the main thread and delivers the callbacks on it, so
        // onCreate returns at once and the splash stays up until openNext runs.
        retrofit.create(ApiService.class).getExcel().enqueue(new Callback<Excel>() {
            @Override
            public void onResponse(Call<Excel> call, Response<Excel> response) {
                final Excel excel = response.body();
                // A missing body, such as on an error status, is treated like an unchanged file,
                // and nothing is downloaded.
                if (excel == null || excel.getName().equals(myPreference.getFilename())) {
                    openNext();
                    return;
                }
                PRDownloader.download(excel.getUrl(), getFilesDir().getPath(), excel.getName())
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // The name is recorded only after a complete download, so a failed
                                // download is tried again on the next launch.
                                myPreference.setFilename(excel.getName());
                                // MainActivity's LoadDB imports the new file
                                sm.set_updatedata("update3");
                                openNext();
                            }

                            @Override
                            public void onError(Exception error) {
                                // On error, the old file name and update flag stay as they were
                                // and the app continues.
                                openNext();
                            }
                        });
            }

            @Override
            public void onFailure(Call<Excel> call, Throwable t) {
                openNext();
            }
        });
    }

    private void openNext() {
        // checkLogin chooses the next screen; finishing here keeps Back from returning to the
        // splash.
        sm.checkLogin();
        finish();
    }
}
