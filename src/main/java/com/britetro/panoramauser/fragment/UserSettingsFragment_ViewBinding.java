/*
 * Connects UserSettingsFragment to its layout by assigning six view fields and giving six views
 * click listeners that forward to fragment methods. The three password fields are both fields and
 * click targets. The update and reset buttons are click targets only and are kept in view fields
 * so that unbind can detach their listeners. Every listener is a DebouncingOnClickListener, which
 * drops rapid repeated clicks. unbind nulls the fields, removes every listener and clears the
 * target, so a second call throws.
 */
package com.britetro.panoramauser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import flash.pro.v5.R;

public class UserSettingsFragment_ViewBinding implements Unbinder {
  private UserSettingsFragment target;

  /**
   * These view references exist only so that unbind can remove the listeners installed here.
   */
  private View viewOldPassword;

  private View viewPassword;

  private View viewConfirmPassword;

  private View viewSavePassword;

  private View viewUpdate;

  private View viewReset;

  public UserSettingsFragment_ViewBinding(final UserSettingsFragment target, View source) {
    this.target = target;

    View view;
    // The view is looked up and cast in separate steps so the same view can be both stored in a
    // field and given a listener. The description names both uses for the error message if the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.old_password, "field 'mOldPassword' and method 'onOldPasswordClicked'");
    target.mOldPassword = Utils.castView(view, R.id.old_password, "field 'mOldPassword'", EditText.class);
    viewOldPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOldPasswordClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'mPassword' and method 'onNewPasswordClicked'");
    target.mPassword = Utils.castView(view, R.id.password, "field 'mPassword'", EditText.class);
    viewPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewPasswordClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_password, "field 'mConformPassword' and method 'onConfirmPasswordClicked'");
    target.mConformPassword = Utils.castView(view, R.id.confirm_password, "field 'mConformPassword'", EditText.class);
    viewConfirmPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmPasswordClicked(v);
      }
    });
    // The progress bar and checkbox are fields only and get no listener here, because the fragment
    // attaches the checkbox's listener itself.
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
    target.mRunOnStartCheckBox = Utils.findRequiredViewAsType(source, R.id.runOnStart, "field 'mRunOnStartCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.save_password, "field 'mSaveButton' and method 'savePassword'");
    target.mSaveButton = Utils.castView(view, R.id.save_password, "field 'mSaveButton'", Button.class);
    viewSavePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.savePassword();
      }
    });
    // Click-only binding, where the button is never stored on the fragment.
    view = Utils.findRequiredView(source, R.id.update_btn, "method 'checkUpdate'");
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_btn, "method 'onResetAppClicked'");
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetAppClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UserSettingsFragment target = this.target;
    // target is nulled on the first call, so a repeated unbind is reported instead of ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldPassword = null;
    target.mPassword = null;
    target.mConformPassword = null;
    target.mLoading = null;
    target.mRunOnStartCheckBox = null;
    target.mSaveButton = null;

    // Each listener holds the fragment through its captured target, so removing them stops the
    // views from keeping the fragment alive after unbind.
    viewOldPassword.setOnClickListener(null);
    viewOldPassword = null;
    viewPassword.setOnClickListener(null);
    viewPassword = null;
    viewConfirmPassword.setOnClickListener(null);
    viewConfirmPassword = null;
    viewSavePassword.setOnClickListener(null);
    viewSavePassword = null;
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
  }
}
