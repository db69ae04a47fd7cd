/*
 * Runs a settings screen with four features: changing the local password stored under
 * "user_password", a run-on-start checkbox, a server update check and a full app reset. Clicks
 * reach savePassword, checkUpdate, onResetAppClicked and the keyboard helpers through
 * UserSettingsFragment_ViewBinding, which ButterKnife.bind sets up in onCreateView. The update
 * path is a Volley POST, then a JSON status, then a confirm dialog, and finally downloadUpdate
 * gives the returned URL to ApkInstaller. The reset path asks for the stored password only if one
 * is set, then clears the stored credentials and all database tables and restarts at SplashScreen.
 * All persistent state goes through AppUtils preferences.
 */
package com.britetro.panoramauser.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.britetro.panoramauser.activities.SplashScreen;
import com.britetro.panoramauser.database.AppDatabase;
import com.britetro.panoramauser.utils.ApkInstaller;
import com.britetro.panoramauser.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import flash.pro.v5.R;

public class UserSettingsFragment extends Fragment {

    /**
     * Created on the thread that builds the fragment. It is used only to hide the loading
     * indicator after a delay in downloadUpdate.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_settings, container, false);
        // Binding must come before loadRunOnStartSetting, which uses the checkbox and save button
        // fields.
        ButterKnife.bind(this, view);
        loadRunOnStartSetting();
        return view;
    }

    EditText mOldPassword;
    EditText mPassword;
    EditText mConformPassword;
    ProgressBar mLoading;
    CheckBox mRunOnStartCheckBox;

    Button mSaveButton;

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * This and the next two handlers are wired by the binding class to clicks on the three
     * password fields, and open the soft keyboard for the tapped field.
     */
    public void onOldPasswordClicked(View view) {
        showKeyboard(view);
    }

    public void onNewPasswordClicked(View view) {
        showKeyboard(view);
    }

    public void onConfirmPasswordClicked(View view) {
        showKeyboard(view);
    }

    /**
     * The checks run in a fixed order, and the first failure shows its toast and returns. The
     * order is: old password matches, neither new field empty, both at least 5 characters, both
     * equal. For example, with the old password correct, "abcd"/"abcd" fails the length check and
     * "abcde"/"abcdf" fails the equality check. Only when every check passes are the fields
     * cleared and the new value stored.
     */
    public void savePassword() {

        String password = mPassword.getText().toString();
        String confirmPassword = mConformPassword.getText().toString();
        String oldPassword = mOldPassword.getText().toString();
        // The typed old password must equal the stored one exactly, with no trimming.
        if (!AppUtils.getString("user_password").equals(oldPassword)) {
            showToast(getString(R.string.wrong_old_password));
            return;
        }

        if (password.isEmpty() || confirmPassword.isEmpty()) {
            showToast(getString(R.string.pass_not_empty));
            return;
        }
        // Only the number of characters is checked, not which characters they are.
        if (password.length() < 5 || confirmPassword.length() < 5) {
            showToast(getString(R.string.pass_only_5_digits));
            return;
        }


        if (!password.equals(confirmPassword)) {
            showToast(getString(R.string.pass_must_be_same));
            return;
        }
        showToast(getString(R.string.password_saved));
        mOldPassword.setText("");
        mPassword.setText("");
        mConformPassword.setText("");
        AppUtils.putString("user_password", password);

    }


    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                (Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    private void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a form-encoded POST to server_url plus "/api/update", with the name and version fields
     * supplied by getParams. Volley delivers the response on the main thread, which is why the
     * listener can build and show a dialog directly.
     */
    public void checkUpdate() {
        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getString("server_url") + "/api/update",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optString gives "" for a missing key. So only an explicit
                                // "success" status opens the update dialog, and any other reply
                                // shows the server's message as a toast.
                                if (jsonObject.optString("status").equals("success")) {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_message, null);
                                    Button btnYes = dialogView.findViewById(R.id.yes_button);
                                    Button btnCancel = dialogView.findViewById(R.id.cancel_button);
                                    TextView title = dialogView.findViewById(R.id.dialog_title);
                                    TextView message = dialogView.findViewById(R.id.dialog_text);
                                    btnYes.setText(getResources().getString(R.string.update));
                                    message.setText(getResources().getString(R.string.update_message));
                                    title.setText(getResources().getString(R.string.update_message_title));

                                    builder.setView(dialogView);
                                    final AlertDialog dialog = builder.create();
                                    // A transparent window background lets the custom dialog
                                    // layout's own background and shape show.
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    dialog.show();
                                    btnYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            dialog.dismiss();
                                            // On success, the server's message field is the
                                            // download location passed to the installer.
                                            downloadUpdate(jsonObject.optString("message"));

                                        }
                                    });
                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    Toast.makeText(getContext(), jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged, and the user sees nothing.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", "panoramauser");
                params.put("version", "4.6");
                return params;
            }
        };
        // Each call creates a new request queue for this single request.
        Volley.newRequestQueue(getActivity()).add(request);

    }

    /**
     * Shows the loading indicator and starts the install through ApkInstaller. The indicator is
     * hidden by a fixed 10000 ms delay on the handler, not by any signal from the installer.
     */
    private void downloadUpdate(String url) {
        showLoading();
        ApkInstaller apkInstaller = new ApkInstaller(getActivity());
        apkInstaller.install(url);
        handler.postDelayed(() -> hideLoading(), 10000L);
    }

    /**
     * Gates the reset behind the stored password. An empty input never matches, even when the
     * stored value is empty, and the dialog is dismissed after either outcome.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        EditText passwordInput = dialogView.findViewById(R.id.password);
        Button btnEnter = dialogView.findViewById(R.id.enter_password);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputPass = passwordInput.getText().toString();
                String savedPass = AppUtils.getString("user_password");
                if (!inputPass.isEmpty() && inputPass.equals(savedPass)) {
                    showResetDialog();
                } else {
                    showToast("Wrong Password");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirming sets the username, password and user_password keys to null, clears every table of
     * AppDatabase, and then starts SplashScreen. Cancel only closes the dialog.
     */
    public void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_message, null);
        Button btnYes = dialogView.findViewById(R.id.yes_button);
        Button btnCancel = dialogView.findViewById(R.id.cancel_button);
        TextView title = dialogView.findViewById(R.id.dialog_title);
        TextView message = dialogView.findViewById(R.id.dialog_text);
        btnYes.setText(getResources().getString(R.string.reset));
        message.setText(getResources().getString(R.string.reset_text));
        title.setText(getResources().getString(R.string.reset_app));
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.putString("username", null);
                AppUtils.putString("password", null);
                AppUtils.putString("user_password", null);
                AppDatabase.getInstance(getContext()).clearAllTables();
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), SplashScreen.class);
                startActivity(intent);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * An empty stored password skips the prompt and goes straight to the reset confirmation; any
     * other value requires entering it first.
     */
    public void onResetAppClicked() {
        String savedPass = AppUtils.getString("user_password");

        if (savedPass.isEmpty()) {
            showResetDialog();
        } else {
            showPasswordDialog();
        }
    }

    /**
     * The checkbox starts from the "runOnStartUp" preference, which defaults to false. On each
     * click the listener stores isChecked, which already reflects the new state because
     * CompoundButton toggles before calling click listeners.
     */
    private void loadRunOnStartSetting() {
        mRunOnStartCheckBox.setChecked(AppUtils.preferences.getBoolean("runOnStartUp", false));
        mRunOnStartCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.putBoolean("runOnStartUp", mRunOnStartCheckBox.isChecked());
            }
        });
        // Initial focus goes to the save button instead of the first password field.
        mSaveButton.requestFocus();
    }


}
