package com.miribex.besquare.activity;

import android.support.v4.app.FragmentActivity;

/** Base of the editor screens: a support FragmentActivity, for the progress dialog fragments. */
public abstract class BaseFragmentActivity extends FragmentActivity {
}
