/*
 * Shows stored account details as read-only text. onCreateView inflates the layout, binds the text
 * views with ButterKnife and then fills them from AppUtils string values. The binding has to come
 * first, because the fields are null until UserInfoFragment_ViewBinding assigns them.
 */
package com.britetro.panoramauser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.britetro.panoramauser.utils.AppUtils;

import flash.pro.v5.R;

public class UserInfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        ButterKnife.bind(this, view);
        populateUserInfo();

        return view;
    }

    /**
     * Package-private so the generated binding class can assign these from the layout.
     */
    TextView mUserCode;
    TextView mExpireDate;
    TextView mCreateDate;
    TextView mIsTrial;
    TextView mMacAddress;
    TextView mVersion;

    public void populateUserInfo() {
        mUserCode.setText(AppUtils.getString("username"));
        mExpireDate.setText(AppUtils.getString("exp_date"));
        mCreateDate.setText(AppUtils.getString("created_at"));
        mIsTrial.setText(AppUtils.getString("is_trial"));

        // The version label is a fixed literal, not read from the installed package.
        mVersion.setText("4.6");

    }




}
