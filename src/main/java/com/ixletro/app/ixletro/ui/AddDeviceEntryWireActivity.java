/*
 * Lets the user choose how to add a wired device. Quick add opens WifiEtcUI_STEP0_Lan and manual
 * add opens AddDeviceActivity, both with 'caller' set to 1, and either choice closes this screen.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;

public class AddDeviceEntryWireActivity extends TpsBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_entry_wire);

        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initWidget() {

        // wiredBackToAddentry
        MyRelativeLayout backRl = (MyRelativeLayout)findViewById(R.id.add_device_entry_wire_back_rl);
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputPanel(null);
                finish();
            }
        });

        Button autoAddbt = (Button) findViewById(R.id.quicklyAddButton);
        autoAddbt.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // finish() only schedules this screen to close, so the intent below is still built
                // from this context and started. Going back from the next screen then skips this
                // one.
                finish();
                Intent addDeviceIntent = new Intent(AddDeviceEntryWireActivity.this, WifiEtcUI_STEP0_Lan.class);
                addDeviceIntent.putExtra("caller", 1);
                startActivity(addDeviceIntent);
            }
        });
        Button standAddbt = (Button) findViewById(R.id.manualAddButton);
        standAddbt.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                finish();
                Intent addDeviceIntent = new Intent(AddDeviceEntryWireActivity.this, AddDeviceActivity.class);
                // AddDeviceEntryActivity opens this same screen with caller 0, so 1 marks the path
                // through the wired menu.
                addDeviceIntent.putExtra("caller", 1);
                startActivity(addDeviceIntent);
            }
        });
    }

}
