/*
 * Shows the about screen, with a back button and the version name read from the package manager.
 */
package com.syneno.instasquarevideo.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.syneno.instasquarevideo.R;

import org.cyvirix.lib.activity.BaseActivity;

/** The about screen: the app's name and version. */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_back).setOnClickListener(new BackClickListener());
        // If the package lookup fails the version stays empty, and the version line is still
        // shown.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }
}
