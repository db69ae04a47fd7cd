/*
 * Entry screen that signs in to the panel and prepares the local data before the home screen
 * opens. On start it signs in with the stored account when a username is saved; otherwise it waits
 * for the Sign in button and the typed fields. A successful login stores the account and its
 * details, then DataLoader fills the database from those stored values. Only when that finishes
 * does HomeActivity open and this screen close. Any failure on the way hides the spinner and shows
 * the error text.
 */
package com.britetro.panoramauser.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetro.panoramauser.api.ApiClient;
import com.britetro.panoramauser.api.PanelApi;
import com.britetro.panoramauser.database.DataLoader;
import com.britetro.panoramauser.response.LoginResponse;
import com.britetro.panoramauser.utils.AppUtils;

import flash.pro.v5.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs in to the panel (with the stored account, else the one typed), loads the lists and opens the
 * home screen.
 */
public class SplashScreen extends BaseActivity {
    private EditText username;
    private EditText password;
    private TextView message;
    private ProgressBar loading;

    /**
     * Formats a panel time ("yyyy-MM-dd HH:mm:ss") with the given pattern; other text is shown as it is.
     */
    public static String formatTime(String time, String pattern) {
        // Both formats use Locale.ENGLISH, so digits and month names do not follow the device
        // language, and new instances are made per call because SimpleDateFormat holds mutable
        // parse state. For example, a panel time formatted with "HH:mm" returns just its hour and
        // minute, while text that does not fit the panel pattern, such as "Unlimited", comes back
        // unchanged.
        try {
            SimpleDateFormat panelFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(panelFormat.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        message = findViewById(R.id.message);
        loading = findViewById(R.id.loading);
        Button signIn = findViewById(R.id.sign_in);
        // The typed fields are read at click time, not when the screen opens.
        signIn.setOnClickListener(v -> signIn(username.getText().toString(), password.getText().toString()));

        // Automatic sign-in needs a non-empty stored username; the stored password is then used as
        // it is.
        if (!AppUtils.getString("username").isEmpty()) {
            signIn(AppUtils.getString("username"), AppUtils.getString("password"));
        }
    }

    private void signIn(String user, String pass) {
        // If either field is empty, the method stops here with a prompt and sends no request.
        if (user.isEmpty() || pass.isEmpty()) {
            message.setText(R.string.enter_account);
            return;
        }
        loading.setVisibility(View.VISIBLE);
        // Clears the previous error while the request runs.
        message.setText("");
        ApiClient.getClient().create(PanelApi.class).login(user, pass).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse body = response.body();
                // A missing body (non-2xx reply) and a status other than "success" both fail. The
                // panel's own message is shown when there is a body, otherwise the HTTP code, e.g.
                // "HTTP 404".
                if (body == null || !"success".equals(body.status)) {
                    showError(body != null ? body.message : "HTTP " + response.code());
                    return;
                }
                // Stored before DataLoader runs, because DataLoader reads the account from
                // AppUtils instead of taking it as arguments. A later launch also signs in with
                // these values.
                AppUtils.putString("username", user);
                AppUtils.putString("password", pass);
                // The account details are saved as the panel sent them, and they stay stored even
                // if the list load below fails.
                AppUtils.putString("exp_date", body.userInfo.expDate);
                AppUtils.putString("created_at", body.userInfo.createdAt);
                AppUtils.putString("is_trial", body.userInfo.isTrial);
                // DataLoader reports back on the main thread, so both callbacks may touch views.
                DataLoader.load(SplashScreen.this, new DataLoader.Callback() {
                    @Override
                    public void onLoaded() {
                        startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                        // Finishing removes the splash from the back stack, so Back from the home
                        // screen does not return here.
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        showError(error);
                    }
                });
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network errors and replies that cannot be converted end up here.
                showError(t.getMessage());
            }
        });
    }

    private void showError(String error) {
        // Hiding the spinner leaves the screen ready for another try.
        loading.setVisibility(View.GONE);
        message.setText(error);
    }
}
