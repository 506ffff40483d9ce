/*
 * Displays a read-only list of facts about one device, chosen by the device id in the launching
 * Intent: serial, IDs, versions, light board, brightness, audio input, time zone, clock, network
 * and IP. loadData sends two requests through XmlImpl and opens a timed progress dialog. Replies
 * arrive in handleMessage as codes 1524 and 1700; they are URL-decoded and pull-parsed into the
 * m_device_* fields, and getData then rebuilds the SettingContent list that the Adapter renders. A
 * settings reply that parses without error is also stored in tb_wifideviceinfo under camera_uid,
 * and a dialog timeout reloads that stored text instead.
 */
package com.ixletro.app.ixletro.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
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
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingUI_About_Wifi extends TpsBaseActivity implements View.OnClickListener
{
	/**
	 * The one list shared with the Adapter; getData clears and refills it in place, so the
	 * ListView picks up changes after notifyDataSetChanged.
	 */
	private final List<SettingContent> data = new ArrayList<SettingContent>();
	private Adapter adapter;
	
	String m_device_sn;
	String m_device_cloud_id;
	String m_device_ICCID;
	String m_device_software;
	String m_device_hardware;
	String m_device_SoftVersion4G;
	/**
	 * -1 means no value has been received yet; getData adds the light board row only when this is
	 * 0 or more.
	 */
	int m_device_light_board = -1; 
	String m_device_light_bright;
	String m_device_audio_input;
	String m_device_time_zone;
	String m_device_time_ymd;
	String m_device_network_type;
	String m_device_apn;
	String m_device_ip_address;
	String m_device_id;
	
	List<HashMap> m_timezoneMergerSortedList;
	List<HashMap> m_timezoneSortedList;
	/**
	 * Keyed by the raw UTC offset in milliseconds, holding one representative zone map for each
	 * distinct offset.
	 */
	HashMap<Integer, HashMap> m_timezoneMap = new HashMap<Integer, HashMap>();	
	String m_device_func_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_ui_about);
	
		Intent intent = getIntent();
		m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
				
		//初始化控件
		initWidget();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers the handler again on every resume so that replies keep reaching handleMessage
		// here.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		mTipDlg.dismiss();
	}

	protected void initWidget()
	{
		LibImpl.getInstance().setMediaParamHandler(m_handler);


		//返回按钮
		final MyRelativeLayout backLayout = (MyRelativeLayout) findViewById(R.id.player_back_rl);
		backLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		
		// The dialog must exist before loadData runs, since loadData installs its callback and
		// shows it.
		mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);

		final ListView deviceSettingList = (ListView) this.findViewById(R.id.device_setting_list);
		// The adapter gets the same list object, not a copy.
		adapter = new Adapter(this, data);
		deviceSettingList.setAdapter(adapter);
		
		loadData();
	}
	
	/**
	 * Rebuilds the rows in a fixed order and skips each field that is still null, so a partial
	 * reply shows only the rows it filled.
	 */
	private void getData()
	{
		data.clear();
		SettingContent[] contents = new SettingContent[14];

		if(m_device_sn != null)
		{
			contents[0] = new SettingContent(R.string.tv_about_device_sn, m_device_sn);
			data.add(contents[0]);
		}
		if(m_device_cloud_id != null)
		{
			contents[1] = new SettingContent(R.string.tv_about_device_id, m_device_cloud_id);
			data.add(contents[1]);
		}
		if(m_device_ICCID != null)
		{
			contents[2] = new SettingContent(R.string.tv_about_device_ICCID, m_device_ICCID);
			data.add(contents[2]);
		}
		if(m_device_software != null)
		{
			contents[3] = new SettingContent(R.string.tv_about_device_software, m_device_software);
			data.add(contents[3]);
		}
		if(m_device_hardware != null)
		{
			contents[4] = new SettingContent(R.string.tv_about_device_hardware, m_device_hardware);
			data.add(contents[4]);
		}
		if(m_device_SoftVersion4G != null)
		{
			contents[5] = new SettingContent(R.string.tv_about_device_SoftVersion4G, m_device_SoftVersion4G);
			data.add(contents[5]);
		}
		if(m_device_light_board >= 0)
		{
			String light_board = "";
			// Codes 0 to 4 map to fixed labels; any other non-negative code shows the unknown-type
			// label.
			switch(m_device_light_board)
			{
			case 0:
				light_board = T(R.string.light_board_normal_infrared_pwm_whitelight);
				break;
			case 1:
				light_board = T(R.string.light_board_normal_infrared);
				break;
			case 2:
				light_board = T(R.string.light_board_pwm_whitelight);
				break;
			case 3:
				light_board = T(R.string.light_board_pwm_infrared);
				break;
			case 4:
				light_board = T(R.string.light_board_pwm_infrared_pwm_whitelight);
				break;
			default:
				light_board = T(R.string.unknown_type);
				break;
			}
			
			contents[6] = new SettingContent(R.string.tv_about_device_light_board, light_board);
			data.add(contents[6]);
		}
		if(m_device_light_bright != null)
		{
			// Brightness is shown with a percent sign appended, for example "80" becomes "80%".
			contents[7] = new SettingContent(R.string.tv_about_device_light_bright, m_device_light_bright+"%");
			data.add(contents[7]);
		}
		if(m_device_audio_input != null)
		{
			String audio_input = "";
			// "0" means mic and "1" means pickup; any other value still adds the row, but with
			// empty text.
			if(m_device_audio_input.equals("0"))
			{
				audio_input = T(R.string.audio_input_mic);
			}
			else if(m_device_audio_input.equals("1"))
			{
				audio_input = T(R.string.audio_input_pickup);
			}
			contents[8] = new SettingContent(R.string.tv_about_device_audio_input, audio_input);
			data.add(contents[8]);
		}
		if(m_device_time_zone != null)
		{
			String timezone = "";
			// The zone table is rebuilt each time a time zone row is needed.
			createTimeZone();
			for(int i=0;i<m_timezoneMergerSortedList.size();i++)
			{
				int tz_value = (Integer) m_timezoneMergerSortedList.get(i).get(KEY_TZ_VALUE);
				// The device value is compared with tz_value, which is the offset in minutes plus
				// 720. For example, "1200" matches +08:00 (480 + 720). When nothing matches, the
				// row text stays empty.
				if(Global.StringToInt(m_device_time_zone) == tz_value)
				{
					timezone = m_timezoneMergerSortedList.get(i).get(KEY_DISPLAYNAME).toString();
				}
			}
			contents[9] = new SettingContent(R.string.tv_about_device_time_zone, timezone);
			data.add(contents[9]);
		}
		if(m_device_time_ymd != null)
		{
			contents[10] = new SettingContent(R.string.tv_about_device_time_ymd, m_device_time_ymd);
			data.add(contents[10]);
		}
		// The network type only appears as a prefix on the APN row, so it is not shown at all when
		// there is no APN.
		String network_type = "";
		if(m_device_network_type != null)
		{
			switch (m_device_network_type) 
			{   
			case "0": 
				network_type = T(R.string.tv_about_device_apn_ap);
				break;
			case "1": 
				network_type = T(R.string.tv_about_device_apn_wifi);
				break;
			case "2": 
				network_type = T(R.string.tv_about_device_apn_ethernet);
				break;
			case "3": 
				network_type = T(R.string.tv_about_device_apn_4g);
				break;
			default:
				break;
			}   
		}
		
		if(m_device_apn != null)
		{
			contents[11] = new SettingContent(R.string.tv_about_device_apn, network_type+"  "+m_device_apn);
			data.add(contents[11]);
		}
		if(m_device_ip_address != null)
		{
			contents[12] = new SettingContent(R.string.tv_about_device_ip_address, m_device_ip_address);
			data.add(contents[12]);
		}
	    adapter.notifyDataSetChanged();
	}

	/**
	 * Updates the row for this camera_uid if one exists and inserts one otherwise. Returns true
	 * when the update touched at least one row or the insert returned a positive row id.
	 */
	public boolean  save() 
	{
		SQLiteDatabase db = Global.m_db.getReadableDatabase();
		if(db == null)
		{
			return false;
		}
		
		boolean result = false;
		String select = "camera_uid=?";
		
		Cursor c = db.query("tb_wifideviceinfo", new String[]{"camera_uid" }, select, 
				new String[]{ m_device_id }, null, null, null);
		//有记录，就修改
		if( c.getCount() > 0 )
		{
			c.close();
			if( update() > 0 )
			{
				result = true;
			}
		}
		else //没记录就保存
		{
			c.close();
			if( insert() > 0 )
			{
				result = true;
			}
		}
		
		return result;
	}	
	
	/**
	 * Replaces only the dev_info column of the existing row.
	 */
	private long update()
	{
		ContentValues cv = new ContentValues();
		cv.put("dev_info", m_device_info);
		long ret = -1;
		
		SQLiteDatabase db = Global.m_db.getWritableDatabase();
		if(db == null)
		{
			return ret;
		}
		
		Log.d("SettingUI_About_Wifi", ".update()  m_device_id = "+m_device_id+", dev_info = "+m_device_info);
		String where = "camera_uid=?";		
		ret = db.update("tb_wifideviceinfo", cv, where,
				new String[]{m_device_id});
		
		return ret;
	}

	private long insert()
	{
		ContentValues cv = new ContentValues();
		cv.put("camera_uid", m_device_id);
		cv.put("dev_info", m_device_info);
		
		long ret = -1;
		
		SQLiteDatabase db = Global.m_db.getWritableDatabase();
		if(db == null)
		{
			return ret;
		}
		
		ret = db.insert("tb_wifideviceinfo", null, cv);
		Log.d("SettingUI_About_Wifi", ".insert()  m_device_id = "+m_device_id+", dev_info = "+m_device_info);
		
		return ret;
	}
	
	private String m_device_info;
	/**
	 * Reads the first row for m_device_id and takes column 1 of the "*" projection as the stored
	 * text, caching it in m_device_info. Returns null when there is no database or no row.
	 */
	public String query()
	{
		String ret = null;
		
		SQLiteDatabase db = Global.m_db.getReadableDatabase();
		if(db == null)
		{
			return ret;
		}
		
		String where = "camera_uid=?";
		
		Cursor c = db.query("tb_wifideviceinfo", new String[]{"*"}, where, 
				new String[]{ m_device_id }, null, null, null);
		if( 0== c.getCount() )
		{
			c.close();
			return ret;
		}
		c.moveToFirst();
		
		Log.d("SettingUI_About_Wifi", "query() c.getString(0)="+c.getString(0)+" c.getString(1)="+c.getString(1));
		
		ret = c.getString(1);
		m_device_info = ret;
		c.close();
		return ret;
	}
	
	/**
	 * Handles two stored formats. Text containing RESPONSE_PARAM is parsed again through
	 * onGetSetting, which also saves it again. Any other text is split on blank lines into at
	 * least 12 fields, in the order serial, cloud id, software, hardware, light code, brightness,
	 * audio input, zone, time, network type, APN, IP. With fewer than 12 fields it returns without
	 * refreshing the list.
	 */
	public void laodOfflineInfoData()
	{
		query();
		
		if(m_device_info != null)
		{
			if(m_device_info.contains("RESPONSE_PARAM"))
			{
				onGetSetting(m_device_info);
				getData();
			}
			else
			{
				String[] splitStr = m_device_info.split("\n\n");
				if(splitStr.length < 12)
				{
					return;
				}
				m_device_sn = splitStr[0];
				m_device_cloud_id = splitStr[1];
				m_device_software = splitStr[2];
				m_device_hardware = splitStr[3];
				m_device_light_board = Global.StringToInt2(splitStr[4]);
				m_device_light_bright = splitStr[5];
				m_device_audio_input = splitStr[6];
				m_device_time_zone = splitStr[7];
				m_device_time_ymd = splitStr[8];
				m_device_network_type = splitStr[9];
				m_device_apn = splitStr[10];
				m_device_ip_address = splitStr[11];
			}
		}
		getData();
	}
	
	/**
	 * title and timeout_tip are string resource ids, and timeout is in milliseconds.
	 */
	public void showTipDlg( int title, int timeout, int timeout_tip )
	{
		mTipDlg.setTitle(T(title));
		mTipDlg.setTimeoutToast(T(timeout_tip));
		mTipDlg.show(timeout);
	}

	/**
	 * The 1524 request's return value is ignored; only the 1700 request decides failure. A
	 * non-zero result shows a toast and closes the screen. Otherwise the dialog waits 10000 ms,
	 * and on timeout the list falls back to the copy in the database.
	 */
	public void loadData()
	{
		PlayerDevice d = Global.getDeviceById(m_device_id);

		XmlImpl.IoTSystemControl(false, d, 1524, "");
		int iret = XmlImpl.DevSystemControl(false, d, 1700, "");
		if( iret != 0 )
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
		}
		else
		{
			mTipDlg.setCallback(new ProgressDialog.ICallback()
			{
				@Override
				public void onTimeout()
				{
					laodOfflineInfoData();
				}

				@Override
				public boolean onCancel()
				{
					return false;
				}
			});

			showTipDlg( R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
		}
	}

	@Override
	public void onClick(View v)
	{
		v.getId();
	}

	private ProgressDialog mTipDlg; 
	
	@Override
	public void handleMessage(Message msg)
	{
		// Replies are dropped unless this screen is on top, so a reply that arrives while another
		// screen is showing does not update it.
		if(!isTopActivity(SettingUI_About_Wifi.class.getName()))
		{
			return;
		}

		switch( msg.what )
		{
		// 1524 carries the settings XML and 1700 carries the function code; both rebuild the list
		// afterwards.
		case 1524:
			onGetSetting((String) msg.obj);
			getData();
			break;
		case 1700:
			onGetFuncCode((String) msg.obj);
			getData();
			break;
		}
    }

	/**
	 * Dismisses the dialog first. A null reply shows a toast and closes the screen. Otherwise it
	 * reads only the FuncCode attribute of RESPONSE_PARAM into m_device_func_code.
	 */
	private void onGetFuncCode(String xmlData)
	{
		mTipDlg.dismiss();
		if( xmlData == null )
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return ;
		}

		try{
			// If decoding throws, the undecoded string is parsed as it is.
			xmlData = URLDecoder.decode(xmlData,"utf-8");
		} catch(UnsupportedEncodingException  exception){
			Log.e("saveData", "URLDecoder.decode error");
		}

		Log.i("saveData", "get config 1700, xml="+xmlData);

		try 
		{
			XmlPullParser xmlpull = Xml.newPullParser();
			xmlpull.setInput(
					new ByteArrayInputStream(xmlData.getBytes()) , "UTF-8" );
			
			int eventType = xmlpull.getEventType();
			// Each RESPONSE_PARAM start tag overwrites the field, so the last one in the document
			// wins.
			while ( eventType != XmlPullParser.END_DOCUMENT )
			{
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
				{ 
					if(xmlpull.getName().equals("RESPONSE_PARAM"))
					{
								m_device_func_code = xmlpull.getAttributeValue(null, "FuncCode");
					}
					break;
				}
				}
				eventType = xmlpull.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flow as onGetFuncCode, but it reads the full set of attributes. An absent attribute
	 * yields null from getAttributeValue, and getData then hides that row.
	 */
	private void onGetSetting(String xmlData)
	{
		mTipDlg.dismiss();
		if( xmlData == null )
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return ;
		}

		try{  
			xmlData = URLDecoder.decode(xmlData,"utf-8");  
		} catch(UnsupportedEncodingException  exception){  
			Log.e("saveData", "URLDecoder.decode error");
		} 
		
		Log.i("saveData", "get config 1524, xml="+xmlData);

		try 
		{
			XmlPullParser xmlpull = Xml.newPullParser();
			xmlpull.setInput(
					new ByteArrayInputStream(xmlData.getBytes()) , "UTF-8" );
			
			int eventType = xmlpull.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT )
			{
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
				{ 
					if(xmlpull.getName().equals("RESPONSE_PARAM"))
					{
								m_device_sn = xmlpull.getAttributeValue(null, "Devsn");
								m_device_cloud_id = xmlpull.getAttributeValue(null, "DevYunId");
								m_device_software = xmlpull.getAttributeValue(null, "SoftVersion");
								m_device_hardware = xmlpull.getAttributeValue(null, "HardVersion");
								m_device_ICCID = xmlpull.getAttributeValue(null, "ICCID");
								m_device_SoftVersion4G = xmlpull.getAttributeValue(null, "SoftVersion4G");
								m_device_light_board = Global.StringToInt2(xmlpull.getAttributeValue(null, "LightType"));
								m_device_light_bright = xmlpull.getAttributeValue(null, "LightValue");
								m_device_audio_input = xmlpull.getAttributeValue(null, "MicInput");
								m_device_time_zone = xmlpull.getAttributeValue(null, "TimeZone");
								m_device_time_ymd = xmlpull.getAttributeValue(null, "DevTime");
								m_device_network_type = xmlpull.getAttributeValue(null, "NetworkType");
								m_device_apn = xmlpull.getAttributeValue(null, "DevAPN");
								m_device_ip_address = xmlpull.getAttributeValue(null, "IpAddress");
					}
					break;
				}
				}
				eventType = xmlpull.next();
			}
			// The decoded XML is stored and saved only after the whole document parses. A parse
			// exception can leave some fields already set while nothing is saved.
			m_device_info = xmlData;
			save();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Keys of the per-zone HashMaps that addItem builds and the comparator and grouping read;
	 * HOURS_1 is 3,600,000 ms.
	 */
	private static final String XMLTAG_TIMEZONE = "timezone";
	private static final String KEY_ID = "id";
	private static final String KEY_DISPLAYNAME = "name";
	private static final String KEY_GMT = "gmt";
	private static final String KEY_OFFSET = "offset";
	private static final String KEY_TZ_VALUE = "tz_value";
	private static final String KEY_SUB_NAME = "sub_name";
	private static final int HOURS_1 = 60 * 60000;

	/**
	 * Loads the zones, sorts them by offset and groups zones that share an offset. The first zone
	 * seen for an offset becomes the representative, and the display names of the others are
	 * appended comma-separated to its sub_name. The merged list is sorted again because HashMap
	 * values come back unordered.
	 */
	private void createTimeZone()
	{
		m_timezoneSortedList = getZones();
		MyComparator comparator = new MyComparator(KEY_OFFSET);
		Collections.sort(m_timezoneSortedList, comparator);
		for(int i=0;i<m_timezoneSortedList.size();i++)
		{
			int offset_value = (Integer) m_timezoneSortedList.get(i).get(KEY_OFFSET);
			if(m_timezoneMap.containsKey(offset_value))
			{
				// For example, zones A, B and C at one offset leave A with a sub_name of "" at
				// first, then "B", then "B,C".
				String subName = m_timezoneMap.get(offset_value).get(KEY_SUB_NAME).toString();
				if(!TextUtils.isEmpty(subName))
				{
					subName += ",";
				}
				subName += m_timezoneSortedList.get(i).get(KEY_DISPLAYNAME);
				
				m_timezoneMap.get(offset_value).put(KEY_SUB_NAME, subName);
			}
			else
			{
				m_timezoneSortedList.get(i).put(KEY_SUB_NAME, "");
				m_timezoneMap.put(offset_value, m_timezoneSortedList.get(i));
			}
		}
		m_timezoneMergerSortedList = new ArrayList<HashMap>(m_timezoneMap.values());
		Collections.sort(m_timezoneMergerSortedList, comparator);
	}
	
	/**
	 * Walks the timezones XML resource: it skips to the root start tag, then for each child named
	 * timezone reads the first attribute as the id and the element text as the display name.
	 * Offsets are taken at the current time. On END_DOCUMENT, or on a parse or IO error (which is
	 * logged), it returns whatever was collected so far.
	 */
	private List<HashMap> getZones()
	{
		List<HashMap> myData = new ArrayList<HashMap>();
		long date = Calendar.getInstance().getTimeInMillis();
		try
		{
			final XmlResourceParser xrp = getResources().getXml(R.xml.timezones);
			while (xrp.next() != XmlResourceParser.START_TAG)
			{
				continue;
			}
			xrp.next();
			while (xrp.getEventType() != XmlResourceParser.END_TAG)
			{
				while (xrp.getEventType() != XmlResourceParser.START_TAG)
				{
					if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT)
					{
						return myData;
					}
					xrp.next();
				}
				if (xrp.getName().equals(XMLTAG_TIMEZONE))
				{
					// Takes the first attribute by position, whatever its name.
					String id = xrp.getAttributeValue(0);
					String displayName = xrp.nextText();
					addItem(myData, id, displayName, date);
				}
				// Advances to the next end tag, which skips the rest of any element whose name is
				// not timezone; next() then moves past it.
				while (xrp.getEventType() != XmlResourceParser.END_TAG)
				{
					xrp.next();
				}
				xrp.next();
			}
			xrp.close();
		}
		catch (XmlPullParserException xppe)
		{
			Log.e("About", "Ill-formatted timezones.xml file");
		}
		catch (java.io.IOException ioe)
		{
			Log.e("About", "Unable to read timezones.xml file");
		}

		return myData;
	}

	/**
	 * The offset comes from TimeZone.getOffset at the given time, so daylight saving is included.
	 * For example, -12600000 ms gives p = 12600000, hours 3 and minutes 210 % 60 = 30, so the
	 * label is "GMT-3:30". Hours are not zero-padded.
	 */
	protected void addItem(List<HashMap> data, String id, String name, long date)
	{
		HashMap map = new HashMap();
		map.put(KEY_ID, id);
		map.put(KEY_DISPLAYNAME, name);
		TimeZone tz = TimeZone.getTimeZone(id);
		int offset = tz.getOffset(date); 
		int p = Math.abs(offset);
		StringBuilder name2 = new StringBuilder();
		name2.append("GMT");

		if (offset < 0)
		{
			name2.append('-');
		}
		else
		{
			name2.append('+');
		}

		name2.append(p / (HOURS_1));
		name2.append(':');

		int min = p / 60000;
		min %= 60;

		// Pads the minutes to two digits, so 5 becomes "05".
		if (min < 10)
		{
			name2.append('0');
		}
		name2.append(min);

		map.put(KEY_GMT, name2.toString());
		map.put(KEY_OFFSET, offset);
		// Shifts the offset in minutes by 720, so -12:00 maps to 0, +14:00 maps to 1560, and -3:30
		// maps to 510.
		map.put(KEY_TZ_VALUE, (offset / 60000) + 720);

		data.add(map);
	}
	  
	/**
	 * Orders maps by the value stored under one key. A map whose value is not Comparable (null
	 * included) sorts after any map that has one, and two such maps compare equal. The raw
	 * compareTo needs both values to be of the same type.
	 */
	private static class MyComparator implements Comparator<HashMap>
	{
		private String mSortingKey;

		public MyComparator(String sortingKey)
		{
			this.mSortingKey = sortingKey;
		}

		@Override
		public int compare(HashMap map1, HashMap map2)
		{
			Object fromMap1 = map1.get(mSortingKey);
			Object fromMap2 = map2.get(mSortingKey);

			if (!isComparable(fromMap1))
			{
				return isComparable(fromMap2) ? 1 : 0;
			}
			if (!isComparable(fromMap2))
			{
				return -1;
			}

			Comparable comparable1 = (Comparable) fromMap1;
			Comparable comparable2 = (Comparable) fromMap2;

			return comparable1.compareTo(comparable2);
		}

		private boolean isComparable(Object obj)
		{
			return (obj instanceof Comparable);
		}
	}
	

	/**
	 * One row of the list: a string resource id for the label and the text to display.
	 */
	static class SettingContent
	{
		Integer settingOptionR;
		String settingContentS;

		public SettingContent(Integer settingOptionR, String settingContentS)
		{
			super();
			this.settingOptionR = settingOptionR;
			this.settingContentS = settingContentS;
		}
	}

	/**
	 * Keeps a reference to the activity's list, so it reflects getData's changes once notified.
	 */
	static class Adapter extends BaseAdapter
	{
		LayoutInflater m_inflater;
		Context m_context;

		List<SettingContent> m_data;

		public Adapter(Context context, List<SettingContent> data)
		{
			super();
			m_context = context;
			m_data = data;
			m_inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return m_data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return m_data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is simply the position.
			return position;
		}

		/**
		 * Recycles row views through the ViewHolder stored in the view tag. The label is resolved
		 * from its resource id and the text size is reset to 15 every time a row is bound.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = m_inflater.inflate(R.layout.player_setting_item_about, parent, false);
				holder.deviceSettingOption = (TextView) convertView.findViewById(R.id.device_setting_option);
				holder.deviceSettingContent = (TextView) convertView.findViewById(R.id.device_setting_content);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.deviceSettingOption.setText(TpsBaseActivity.T(m_data.get(position).settingOptionR));
			holder.deviceSettingContent.setText(m_data.get(position).settingContentS);
			holder.deviceSettingContent.setTextSize(15);
			return convertView;
		}

		private static class ViewHolder
		{
			public TextView deviceSettingOption;
			public TextView deviceSettingContent;
		}

	}

}
