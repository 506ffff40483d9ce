/*
 * Shows the fragment_media layout as a plain screen, with no logic beyond the base activity's
 * lifecycle.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;

import com.ixletro.app.lenovo.R;

public class ShowLocalMediaActivity extends TpsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_media);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
