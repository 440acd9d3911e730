// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3): the app only creates it, so only the
// constructor and the activity it is bound to.
package com.tbruyelle.rxpermissions3;

import androidx.fragment.app.FragmentActivity;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }
}
