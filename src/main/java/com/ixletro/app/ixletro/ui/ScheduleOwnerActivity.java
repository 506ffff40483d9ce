package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

/**
 * A screen that owns a light and a voice alarm schedule (static fields of the subclass, edited in
 * place by its TimeSet screen) and opens that editor for either of them.
 */
abstract class ScheduleOwnerActivity extends TpsBaseActivity {

	String m_device_id;

	/** The title of the screen. */
	abstract int titleRes();

	/** The TimeSet screen that edits this owner's schedules. */
	abstract Class<?> timeSetScreen();

	/** Resets the owner's schedules to all day and unset ranges. */
	abstract void initialTime();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui_schedule_owner);
		((TextView) findViewById(R.id.tvTitle)).setText(titleRes());
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		initialTime();

		((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.light_alarm_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTimeSet(0);
			}
		});
		findViewById(R.id.voice_alarm_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTimeSet(1);
			}
		});
	}

	/** TimeSet 0 edits the light schedule, 1 the voice schedule. */
	private void openTimeSet(int timeSet) {
		Intent intent = new Intent(this, timeSetScreen());
		intent.putExtra("TimeSet", timeSet);
		intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
		startActivity(intent);
	}
}
