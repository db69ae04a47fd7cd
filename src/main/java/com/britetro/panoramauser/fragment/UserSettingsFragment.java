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

import c.a.a.a_2;
import c.a.a.p;
import c.a.a.u;
import c.a.a.w.o;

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

    private Handler handler = new Handler();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_settings, container, false);
        ButterKnife.a(this, view);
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
        Toast.makeText(f(), msg, Toast.LENGTH_LONG).show();
    }

    public void onOldPasswordClicked(View view) {
        showKeyboard(view);
    }

    public void onNewPasswordClicked(View view) {
        showKeyboard(view);
    }

    public void onConfirmPasswordClicked(View view) {
        showKeyboard(view);
    }

    public void savePassword() {

        String password = mPassword.getText().toString();
        String confirmPassword = mConformPassword.getText().toString();
        String oldPassword = mOldPassword.getText().toString();
        if (!AppUtils.getString("user_password").equals(oldPassword)) {
            showToast(a(R.string.wrong_old_password));
            return;
        }

        if (password.isEmpty() || confirmPassword.isEmpty()) {
            showToast(a(R.string.pass_not_empty));
            return;
        }
        if (password.length() < 5 || confirmPassword.length() < 5) {
            showToast(a(R.string.pass_only_5_digits));
            return;
        }


        if (!password.equals(confirmPassword)) {
            showToast(a(R.string.pass_must_be_same));
            return;
        }
        showToast(a(R.string.password_saved));
        mOldPassword.setText("");
        mPassword.setText("");
        mConformPassword.setText("");
        AppUtils.putString("user_password", password);

    }


    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) f().getSystemService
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

    public void checkUpdate() {
        o request = new o(1, "",
                new p.b_2<String>() {
                    @Override
                    public void a(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optString("status").equals("success")) {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(l());
                                    View dialogView = s().inflate(R.layout.dialog_message, null);
                                    Button btnYes = dialogView.findViewById(R.id.yes_button);
                                    Button btnCancel = dialogView.findViewById(R.id.cancel_button);
                                    TextView title = dialogView.findViewById(R.id.dialog_title);
                                    TextView message = dialogView.findViewById(R.id.dialog_text);
                                    btnYes.setText(y().getString(R.string.update));
                                    message.setText(y().getString(R.string.update_message));
                                    title.setText(y().getString(R.string.update_message_title));

                                    builder.setView(dialogView);
                                    final AlertDialog dialog = builder.create();
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    dialog.show();
                                    btnYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            dialog.dismiss();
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
                                    Toast.makeText(l(), jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.getMessage();
                                e.printStackTrace();
                            }
                        }
                    }
                }, new p.a_2() {
            @Override
            public void a(u error) {

            }
        }) {
            @Override
            protected Map<String, String> g() throws a_2 {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", "panoramauser");
                params.put("version", "4.6");
                return params;
            }
        };
        c.a.a.w.p.a(f()).a(request);

    }

    private void downloadUpdate(String dir) {
        showLoading();
        ApkInstaller apkInstaller = new ApkInstaller(f());
        apkInstaller.install(dir);
        handler.postDelayed(() -> hideLoading(), 10000L);
    }

    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(f());
        View dialogView = s().inflate(R.layout.dialog_enter_password, null);
        EditText passwordInput = dialogView.findViewById(R.id.password);
        Button btnAdd = dialogView.findViewById(R.id.enter_password);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        btnAdd.setOnClickListener(new View.OnClickListener() {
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

    public void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(f());
        View dialogView = s().inflate(R.layout.dialog_message, null);
        Button btnYes = dialogView.findViewById(R.id.yes_button);
        Button btnCancel = dialogView.findViewById(R.id.cancel_button);
        TextView title = dialogView.findViewById(R.id.dialog_title);
        TextView message = dialogView.findViewById(R.id.dialog_text);
        btnYes.setText(y().getString(R.string.reset));
        message.setText(y().getString(R.string.reset_text));
        title.setText(y().getString(R.string.reset_app));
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
                AppDatabase.getInstance(l()).clearAllTables();
                dialog.dismiss();
                Intent intent = new Intent(f(), SplashScreen.class);
                a(intent);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void onResetAppClicked() {
        String savedPass = AppUtils.getString("user_password");

        if (savedPass.isEmpty()) {
            showResetDialog();
        } else {
            showPasswordDialog();
        }
    }

    private void loadRunOnStartSetting() {
        mRunOnStartCheckBox.setChecked(AppUtils.preferences.getBoolean("runOnStartUp", false));
        mRunOnStartCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.putBoolean("runOnStartUp", mRunOnStartCheckBox.isChecked());
            }
        });
        mSaveButton.requestFocus();
    }


}
