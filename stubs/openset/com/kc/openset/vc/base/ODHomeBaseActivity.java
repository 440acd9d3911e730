// Stand-in for the ad SDK: base of the full-screen video-content activity. Content is laid out under
// the status bar (the subclass pads its tab bar and back button by the status-bar height).
package com.kc.openset.vc.base;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

public abstract class ODHomeBaseActivity extends AppCompatActivity {
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(getLayoutId());
    }
}
