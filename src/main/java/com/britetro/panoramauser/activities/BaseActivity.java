/*
 * Shared base of the app's screens; it adds nothing to AppCompatActivity.
 */
package com.britetro.panoramauser.activities;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
