/*
 * Shows a read-only list of one device's serial number, cloud ID and software identity. onCreate
 * finds the device by the ID passed in the intent and copies these three values into fields.
 * initWidget then binds a ListView to an Adapter that shares the `data` list, and getData fills
 * that list. If no device matches the ID, the layout is shown but no handler, back button or list
 * is set up.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SettingUI_About extends TpsBaseActivity implements View.OnClickListener {
	
	String m_device_id;
	/**
	 * This same list object is handed to Adapter, so changes here show in the list once the
	 * adapter is notified. Rows are kept in the order serial number, cloud ID, software.
	 */
	private List<SettingContent> data = new ArrayList<SettingContent>();
	private Adapter adapter;
	PlayerDevice m_dev;
	//data
	
	String	m_device_sn;
	String	m_device_cloud_id;
	String	m_device_software;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_ui_about);
		
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		m_dev = Global.getDeviceById(m_device_id);
		if(m_dev == null)
		{
			// Returning here leaves `adapter` null and the back button without a listener.
			return;
		}
		
		m_device_sn 		= m_dev.m_dev.getDevSN();
		m_device_cloud_id 	= m_dev.getNvrId();
		// NVR devices report their software through nvrIdentify; every other device uses
		// ipcIdentify.
		if(m_dev.isNVR()){
			m_device_software 	= m_dev.nvrIdentify;
		}else{
			m_device_software 	= m_dev.ipcIdentify;
		}
		
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers m_handler again on every resume, in addition to the call in initWidget.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	protected void initWidget() {
		
		LibImpl.getInstance().setMediaParamHandler(m_handler);

		MyRelativeLayout backRl = (MyRelativeLayout)findViewById(R.id.player_back_rl);
		backRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingUI_About.this.finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.device_setting_list);
		adapter = new Adapter(this, data);
		list.setAdapter(adapter);
		getData();
	}

	private void getData() {
		
		data.clear();
		SettingContent[] contents = { 
				null, 	null, 	null, 	null, 
				null, 	null,	null, 	null, 
				null,	null,	null,	null
		};
		
		// A row is added only when its value is non-null, so the list holds zero to three rows.
		// For example, a device with no cloud ID gives two rows: serial number, then software.
		if (m_device_sn != null) {
			contents[0] = new SettingContent(
					R.string.tv_about_device_sn, m_device_sn);
			data.add(contents[0]);
		}

		if (m_device_cloud_id != null) {
			contents[1] = new SettingContent(
					R.string.tv_about_device_id, m_device_cloud_id);
			data.add(contents[1]);
		}

		if (m_device_software != null) {
			contents[2] = new SettingContent(
					R.string.tv_about_device_software, m_device_software);
			data.add(contents[2]);
		}

		// The adapter reads `data` directly, so the ListView only redraws after this call.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	static class Adapter extends BaseAdapter {

		Context m_context;
		List<SettingContent> m_data;
		LayoutInflater m_inflater;
		
		public Adapter(Context context, List<SettingContent> data) {
			this.m_context = context;
			this.m_data = data;
			m_inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return m_data.size();
		}

		@Override
		public Object getItem(int position) {
			return m_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's ID is simply its position in the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when there is none to recycle. Its holder is stored in
			// the view's tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = m_inflater.inflate(
						R.layout.player_setting_item_about, parent, false);
				holder.deviceSettingOption = (TextView) convertView.findViewById(R.id.device_setting_option);
				holder.deviceSettingContent = (TextView) convertView.findViewById(R.id.device_setting_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The label is a string resource ID resolved through TpsBaseActivity.T, while the
			// value is shown as a plain string.
			holder.deviceSettingOption.setText(TpsBaseActivity.T(m_data.get(position).settingOptionR));
			holder.deviceSettingContent.setText(m_data.get(position).settingContentS);

			return convertView;
		}
		
		private static class ViewHolder {
			public TextView deviceSettingOption;
			public TextView deviceSettingContent;
		}
	}

	/**
	 * Pairs a label's string resource ID with the text shown beside it.
	 */
	static class SettingContent {
		Integer	settingOptionR;
		String	settingContentS;
		
		public SettingContent(Integer _settingOptionR, String _settingContentS) {
			this.settingOptionR 	= _settingOptionR;
			this.settingContentS	= _settingContentS;
		}
	}
}
