/*
 * Reads the speed-test grade from the intent as text, maps it to one of five result strings, and
 * shows it under a fixed title with a back button that closes the page.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;

/**
 * Result page of the speed test. It shows the grade passed as UI_CONSTANT.SPEED_TEST_QOS_STRING:
 * a QoS grade (2 good, 1 common, 0 bad) or an error code (-1 no internet, -2 no server); anything
 * else, a missing value included, shows as unknown.
 */
public class SpeedTestResult extends TpsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_test_result);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.speed_test_result_title);
        findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The grade arrives as a String, not an int, so it is parsed here.
        String qos = getIntent().getStringExtra(UI_CONSTANT.SPEED_TEST_QOS_STRING);
        // Unknown is the default and stays when the value is missing, not numeric, or matches no
        // case.
        int text = R.string.unknown_type;
        // The pattern admits only an optional minus sign and digits, so text such as "good" or an
        // empty value never reaches parseInt; e.g. "-2" passes and selects the no-server text.
        if (qos != null && qos.matches("-?\\d+")) {
            switch (Integer.parseInt(qos)) {
                case UI_CONSTANT.SPEED_TEST_QOS_GOOD:
                    text = R.string.speed_test_qos_good;
                    break;
                case UI_CONSTANT.SPEED_TEST_QOS_COMMON:
                    text = R.string.speed_test_qos_common;
                    break;
                case UI_CONSTANT.SPEED_TEST_QOS_BAD:
                    text = R.string.speed_test_qos_bad;
                    break;
                case UI_CONSTANT.SPEED_TEST_ERR_NOT_INTERNET:
                    text = R.string.speed_test_qos_no_internet;
                    break;
                case UI_CONSTANT.SPEED_TEST_ERR_NOT_FIND_SERVER:
                    text = R.string.speed_test_qos_no_server;
                    break;
                // Any other number, e.g. 3, keeps the unknown text.
                default:
                    break;
            }
        }
        ((TextView) findViewById(R.id.tv_speed_test_qos)).setText(text);
    }
}
