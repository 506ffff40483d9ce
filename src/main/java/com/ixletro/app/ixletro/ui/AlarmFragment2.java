/*
 * Shows the alarm list: GetLocalDataTask reads local alarm records page by page, MergeMessage
 * stores them in the static m_data map under a device-id plus timestamp key, and
 * AlarmListAdapter.setListData deduplicates, sorts newest first and applies the three spinner
 * filters before display. Pulling down or up also asks for cloud alarms of Tuya devices through
 * startRefreshAlarmCloud, and m_isTuyaAlarmRefreshRequested keeps the refresh arrow spinning until
 * doRefreshComplete clears it. A two-second timer loads newly received alarms while the view
 * exists. An edit mode lets the user choose rows, then delete them or mark them read.
 */
package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;
import com.ixletro.cloud.tuya.PlayerDeviceTuya;
import com.ixletro.cloud.tuya.utils.TuyaSDK;

import ipc.android.sdk.com.TPS_AlarmInfo_UI;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 报警信息
 * 
 * 
 */
public class AlarmFragment2 extends BaseFragment   {

	private PullToRefreshListView mPullRefreshListView;
	private AlarmListAdapter m_adapter;
	/**
	 * Static, so merged messages outlive this fragment's view and are shared by every instance;
	 * keys are "devId_timestamp" strings built in MergeMessage.
	 */
	public static MessageList m_data = new MessageList();
	Button m_clearButton;
	boolean m_choosenMode = false;
	boolean m_bAllChoosed = false;
	private LinearLayout m_operateLayout;
	private TextView m_title_tv;
	Button m_choose_button;

	/**
	 * List size after the previous setListData call; comparing it with the new size tells whether
	 * a pull-up added anything.
	 */
	int m_adapterSize;
	/**
	 * True when the latest cloud refresh came from a pull-up; only then can an unchanged list size
	 * mark the list as fully loaded.
	 */
	private boolean m_queryFromBottom;
	private int m_queryCount = 10;
	private int m_queryOffset = 0;

	Spinner m_alarm_time_spinner;
	Spinner m_alarm_type_spinner;
	Spinner m_alarm_device_spinner;
	ArrayList<String> m_alarm_time_list;
	ArrayList<String> m_alarm_type_list;
	CopyOnWriteArrayList<String> m_alarm_device_list;
	ArrayAdapter<String> m_alarm_time_adapter;
	ArrayAdapter<String> m_alarm_type_adapter;
	ArrayAdapter<String> m_alarm_device_adapter;
	ListView m_lvAlarm;
	/**
	 * Set by setListData when a pull-up brought no new rows; stops the scroll listener from
	 * starting another automatic pull-up.
	 */
	boolean m_isAlarmLoadOver;

	/**
	 * An empty filter string means no filtering on that field; the spinner listeners map each
	 * "All" entry to it.
	 */
	String m_filter_alarm_time = "";
	String m_filter_alarm_type = "";
	String m_filter_alarm_device  = "";
	TextView headerAlarmTimeTV;

    boolean m_isTuyaAlarmRefreshRequested = false;//涂鸦设备是否正在在请求报警数据

	/** Polls for received alarms while the view exists; cancelled in onDestroyView. */
	private Timer m_refreshTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers this fragment with the activity so it can be reached through
		// MainActivity2.m_this.
		MainActivity2.m_this.setAlarmFragment(this);
		View view = inflater.inflate(R.layout.alarm_message, container, false);
		initWidget(view);
        // Snapshot of the stored alarm count, used by GetLocalDataTask to decide how many
        // 20-record pages of old alarms remain.
        m_old_alarm_total = Global.m_alarmMessage.getAlarmCounts();
		// Loads the first page of old records before the timer starts, so the list is not empty
		// until something new arrives.
		new GetLocalDataTask(this, GET_TYPE_OLD_RECORDS).execute();
		startRefreshAlarm();
        // If login has already succeeded the cloud request can be made now; otherwise
        // handleMessage starts the same pull-down when the login message arrives.
        if(TuyaSDK.mIsLoginSuccess)
        {
            //登录成功，作拉下动作，请求报警数据
            pullRefreshAlarmListView();
        }
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		Config.saveData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The polling started with the view ends with it; a new view starts its own.
		m_refreshTimer.cancel();
	}

	private void initWidget(View view) {

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.more_alarm);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Date and time of the pull, shown as the last-updated text of the refresh header.
				String label = DateUtils.formatDateTime(Global.m_ctx, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// A pull-down loads the next local page and requests the newest cloud alarms
				// (fromTop true).
				new GetLocalDataTask(AlarmFragment2.this, GET_TYPE_OLD_RECORDS).execute();
                startRefreshAlarmCloud(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(Global.m_ctx, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-up also pages local records, then requests older cloud alarms (fromTop
				// false), which sets m_queryFromBottom for the load-over check.
				new GetLocalDataTask(AlarmFragment2.this, GET_TYPE_OLD_RECORDS).execute();

                startRefreshAlarmCloud(false);
			}
		});

		// BOTH enables pull from the top and from the bottom, so each of the two listener methods
		// can run.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// initAlarmSpinner
		initAlarmSpinner(view);
		headerAlarmTimeTV = (TextView) view.findViewById(R.id.alarm_list_date);
		m_lvAlarm = mPullRefreshListView.getRefreshableView();
		m_adapter = new AlarmListAdapter(Global.m_ctx);
		m_lvAlarm.setAdapter(m_adapter);
		m_lvAlarm.setOnItemClickListener(m_adapter);
		m_lvAlarm.setOnItemLongClickListener(m_adapter);
		m_lvAlarm.setEmptyView(view.findViewById(R.id.device_list_is_empty_hint));
		m_lvAlarm.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps the date header in step with the first visible row, showing its date part
				// and weekday.
				if (firstVisibleItem < m_adapter.getCount()) {
					MessageList.Message msg = (MessageList.Message) m_adapter.getItem(firstVisibleItem);
					if (msg != null) {
						String strTime = getAlarmTime(msg.m_alarm_time);
						String weekStr = Global.getWeek(Global.getString2Date(msg.m_alarm_time, "yyyy-MM-dd hh:mm:ss"));
						headerAlarmTimeTV.setText(strTime + "  " + weekStr);
						Log.i("updateHeaderView", "m_alarm_time:" + msg.m_alarm_time);
					}
				}
				// When the last row is reached and its bottom meets the list's bottom edge, a
				// pull-up is started automatically unless loading is over or a refresh is already
				// running.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					View v = m_lvAlarm.getChildAt(m_lvAlarm.getChildCount() - 1);
					if (v != null && v.getBottom() == m_lvAlarm.getHeight()) {
						if (!m_isAlarmLoadOver && !mPullRefreshListView.isRefreshing()) {
							Log.e("tuya_tps", "start auto refresh...");
							// Switching to PULL_FROM_END before setRefreshing makes the library
							// run onPullUpToRefresh rather than the pull-down handler.
							mPullRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
							mPullRefreshListView.setRefreshing();// 刷新
						} else {
							Log.e("tuya_tps", "alarm load over, do not auto refresh");
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		// Fills the list from whatever the static map already holds, with bAdd false so the
		// load-over flag is not set.
		List<MessageList.Message> lst = new ArrayList<MessageList.Message>(m_data.m_lstMessage.values());
		m_adapter.setListData(lst, false);

		m_clearButton = (Button) view.findViewById(R.id.alarm_clear);
		m_clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.m_this, R.style.ixletro_dialog);
				AlertDialog dlg = builder.setTitle(T(R.string.dlg_tip))
						.setMessage(T(R.string.tps_alarm_clear_tip))
						.setNegativeButton(T(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton(T(R.string.sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Clearing empties the shared map, the list captured above, the
								// stored records and the spinner entries together; lst is refilled
								// from the now-empty map before being handed to the adapter.
								m_data.m_lstMessage.clear();
								lst.clear();
								lst.addAll(m_data.m_lstMessage.values());
								Global.m_alarmMessage.clearAlarmMessage();
								m_adapter.setListData(lst, true);
								m_adapter.notifyDataSetChanged();
								clearAlarmSpinner();
							}
						})
						.create();

				dlg.show();
				MyTipDialog.dialogTitleLineColor(dlg, 0xffcccccc);
			}
		});
		// The clear button stays hidden whenever any Tuya device is listed; the edit button's exit
		// branch follows the same rule when showing it again.
		if(Global.hasTuyaDeviceInDeviceList())
        {
            //存在涂鸦数据，不显示清除
            m_clearButton.setVisibility(View.GONE);
        }
		m_title_tv = (TextView) view.findViewById(R.id.tvTitle);
		m_operateLayout = (LinearLayout) view.findViewById(R.id.alarm_operate_layout);

		m_choose_button = (Button) view.findViewById(R.id.alarm_choose);
		m_choose_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between choose-all and choose-none; the button text always names the
				// next action, not the current state.
				if (m_bAllChoosed) {
					m_choose_button.setText(R.string.media_choose_all);
					m_bAllChoosed = false;
				} else {
					m_choose_button.setText(R.string.media_choose_none);
					m_bAllChoosed = true;
				}
				setAllChoosed(m_bAllChoosed);
			}
		});
		final Button editButton = (Button) view.findViewById(R.id.alarm_edit);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving edit mode restores the title and clear button and unchecks every row via
				// restoreChooseAll; entering it hides them and shows the delete and mark-read bar.
				if (m_choosenMode) {
					m_choosenMode = false;
                    if(!Global.hasTuyaDeviceInDeviceList())
                    {
                        //存在涂鸦数据，不显示清除
                        m_clearButton.setVisibility(View.VISIBLE);
                    }
					m_title_tv.setVisibility(View.VISIBLE);
					m_operateLayout.setVisibility(View.GONE);
					editButton.setText(R.string.edit);
					m_choose_button.setVisibility(View.GONE);
					restoreChooseAll();
				} else {
					m_choosenMode = true;
					m_clearButton.setVisibility(View.GONE);
					m_title_tv.setVisibility(View.GONE);
					m_operateLayout.setVisibility(View.VISIBLE);
					editButton.setText(R.string.media_edit_ok);
					m_bAllChoosed = false;
					m_choose_button.setVisibility(View.VISIBLE);
				}
				setChoosenMode(m_choosenMode);
			}
		});
		MyRelativeLayout delete_rl = (MyRelativeLayout) view.findViewById(R.id.alarm_delete_rl);
		delete_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.m_this, R.style.ixletro_dialog);
				AlertDialog dlg = builder.setTitle(T(R.string.dlg_tip))
						.setMessage(T(R.string.tps_alarm_delete_tip))
						.setNegativeButton(T(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton(T(R.string.sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
                                // Must run before the loop below: it marks chosen Tuya alarms as
                                // deleted and sends them in one batch per device, so the loop's
                                // deleteAlarmMessage returns early for them instead of deleting
                                // each one again.
                                batchDeleteAlarmCloud();//批量删除选中的云报警
                                Collection<MessageList.Message> vals = m_data.m_lstMessage.values();
								for (MessageList.Message msg : vals) {
									if (msg.m_is_choosed) {
										deleteAlarmMessage(msg);
									}
								}
								// Passing false rebuilds the list without touching the load-over
								// flag.
								refreshAlarmList(false);
								restoreChooseAll();
							}
						})
						.create();
				dlg.show();
				MyTipDialog.dialogTitleLineColor(dlg, 0xffcccccc);
			}
		});

		MyRelativeLayout readed_rl = (MyRelativeLayout) view.findViewById(R.id.alarm_readed_rl);
		readed_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks every chosen message as read and saves it; only rows that are currently
				// chosen are affected.
				Collection<MessageList.Message> vals = m_data.m_lstMessage.values();
				for (MessageList.Message msg : vals) {
					if (msg.m_is_choosed) {
						updateAlarmMessage(msg);
					}
				}
				refreshAlarmList(false);
				restoreChooseAll();
			}
		});
	}


    /**
     * 批量删除选中的云报警
     */
    private void batchDeleteAlarmCloud()
    {
        // Each Tuya device gets the ids of its own chosen alarms.
        Map<PlayerDevice, StringBuilder> idsByDevice = new LinkedHashMap<PlayerDevice, StringBuilder>();
        // Only chosen messages that are not yet deleted and belong to a Tuya device are grouped;
        // other devices are left for deleteAlarmMessage.
        Collection<MessageList.Message> vals = m_data.m_lstMessage.values();
        for (MessageList.Message msg : vals) {
            if(msg.m_is_choosed && !msg.m_is_deleted)
            {
                PlayerDevice playerDevice = Global.getDeviceById(msg.m_dev_id);
                if(Global.isTuyaDevice(playerDevice))
                {
                    // Marked deleted here so setListData hides it and deleteAlarmMessage skips it;
                    // it stays in the map under its key.
                    msg.m_is_deleted = true;
                    if (!idsByDevice.containsKey(playerDevice)) {
                        idsByDevice.put(playerDevice, new StringBuilder());
                    }
                    // Ids are joined with a trailing comma, e.g. ids 5 and 9 give "5,9,".
                    idsByDevice.get(playerDevice).append(msg.m_alarm_id).append(",");
                }
            }
        }
        for (Map.Entry<PlayerDevice, StringBuilder> entry : idsByDevice.entrySet()) {
            StringBuilder builderIds = entry.getValue();
            //删除最后面的“，"
            String strIds = "";
            // Cuts off the trailing comma: for "5,9," the last comma is at index 3, so strIds
            // becomes "5,9"; a builder of just "," has its comma at 0 and sends nothing.
            int lastCommaPosition = builderIds.lastIndexOf(",");
            if (lastCommaPosition > 0){
                strIds = builderIds.substring(0, lastCommaPosition);
                PlayerDeviceTuya playerDeviceTuya = (PlayerDeviceTuya) entry.getKey();
                playerDeviceTuya.alarm_delete(strIds);
            }
            Log.d("tuya_tps", "alarm batchDeleteAlarmCloud TimeRangeBean strIds:" + strIds);
        }
    }




	/**
	 * Resets both the button text and the flag to the not-all-chosen state, then unchecks every
	 * row in the adapter.
	 */
	private void restoreChooseAll() {
		m_choose_button.setText(R.string.media_choose_all);
		m_bAllChoosed = false;
		setAllChoosed(false);
	}

	/**
	 * 加载报警时间、类型、设备筛选下拉框
	 */
	private void initAlarmSpinner(View view) {
		// Alarm time list
		m_alarm_time_list = new ArrayList<String>();
		// Each spinner list starts with its "All" entry at index 0; updateAlarmFilter appends real
		// values after it.
		m_alarm_time_list.add(getResources().getString(R.string.all_alarm_date));

		m_alarm_time_adapter = new ArrayAdapter<String>(MainActivity2.m_this, R.layout.spinner_item_alarm, m_alarm_time_list);

		// 设置所有数据源的下拉框样式
		m_alarm_time_adapter.setDropDownViewResource(R.layout.spinner_dropdown_alarm);
		m_alarm_time_spinner = (Spinner) view.findViewById(R.id.alarm_time_sp);
		m_alarm_time_spinner.setAdapter(m_alarm_time_adapter);
		m_alarm_time_spinner.setOnItemSelectedListener(alarmTimeItemSelectedListener);
		// Alarm type list
		m_alarm_type_list = new ArrayList<String>();
		m_alarm_type_list.add(getResources().getString(R.string.all_alarm_type));

		m_alarm_type_adapter = new ArrayAdapter<String>(MainActivity2.m_this, R.layout.spinner_item_alarm, m_alarm_type_list);

		m_alarm_type_adapter.setDropDownViewResource(R.layout.spinner_dropdown_alarm);

		m_alarm_type_spinner = (Spinner) view.findViewById(R.id.alarm_type_sp);
		m_alarm_type_spinner.setAdapter(m_alarm_type_adapter);
		m_alarm_type_spinner.setOnItemSelectedListener(alarmTypeItemSelectedListener);
		// Alarm device list
		m_alarm_device_list = new CopyOnWriteArrayList<String>();
		m_alarm_device_list.add(getResources().getString(R.string.all_alarm_device));

		m_alarm_device_adapter = new ArrayAdapter<String>(MainActivity2.m_this, R.layout.spinner_item_alarm,
				m_alarm_device_list);
		// 设置所有数据源的下拉框样式
		m_alarm_device_adapter.setDropDownViewResource(R.layout.spinner_dropdown_alarm);
		m_alarm_device_spinner = (Spinner) view.findViewById(R.id.alarm_device_sp);
		m_alarm_device_spinner.setAdapter(m_alarm_device_adapter);
		m_alarm_device_spinner.setOnItemSelectedListener(alarmDeviceItemSelectedListener);
	}

	public void handleMessage(Message msg) {
		// The log line tags this value as the Tuya login message; on it the same pull-down as in
		// onCreateView is started.
		if (msg.what == 128) {

			Log.i("tuya_tps", "handleMessage MSG_TUYA_LOGIN_SUCCESS");
            pullRefreshAlarmListView();//刷新涂鸦报警
		}
	}
	
	public void MergeMessage(List<TPS_AlarmInfo_UI> tmpAlarmList) {
		if (tmpAlarmList == null) {
			return;
		}

		for (TPS_AlarmInfo_UI alarmInfo : tmpAlarmList) {
			MessageList.Message msg = new MessageList.Message();

			// Byte fields are turned into strings and trimmed, so trailing padding does not end up
			// in the id or key.
			msg.m_dev_id = new String(alarmInfo.getSzDevId()).trim();

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			// Timestamps arrive in seconds; the long literal forces long arithmetic before the
			// value becomes milliseconds for Date.
			long timeMillis = alarmInfo.getnTimestamp() * 1000l;
			Date date = new Date(timeMillis);

			msg.m_alarm_id = String.valueOf(alarmInfo.getnAlarmId());
			msg.m_alarm_timestamp =alarmInfo.getnTimestamp();
			msg.m_alarm_time = dateFormat.format(date);
			msg.m_alarm_type_id = String.valueOf(alarmInfo.getnType());
			msg.m_alarm_info = new String(alarmInfo.getSzDesc()).trim();
			msg.m_alarm_attachment = alarmInfo.getSzAttachmentImage();
			msg.m_alarm_attachment_state = alarmInfo.getSzAttachmentVideo();
			msg.m_readed = alarmInfo.getnIsRaise();
			msg.m_alarm_duration = alarmInfo.getnDuration();

			// One entry per device per second: a later alarm with the same device and timestamp
			// replaces the earlier one in the map.
			String aKey = new String(alarmInfo.getSzDevId()).trim() + "_" + alarmInfo.getnTimestamp();
			m_data.m_lstMessage.put(aKey, msg);
			// Each merged message may add a new date, description or device alias to the filter
			// spinners.
			updateAlarmFilter(msg);
		}

	}

	public void setAllChoosed(boolean bChoosed) {
		// Only rows in the adapter's filtered list change, so messages hidden by a filter keep
		// their chosen state.
		m_adapter.setAllChoosed(bChoosed);
		m_adapter.notifyDataSetChanged();
	}

	public void setChoosenMode(boolean bChoosenMode) {
		m_adapter.setChoosenMode(bChoosenMode);
		m_adapter.notifyDataSetChanged();
	}

	private void deleteAlarmMessage(MessageList.Message inMessage) {
		// A message already marked deleted, e.g. by batchDeleteAlarmCloud, is skipped so it is not
		// deleted twice.
		if (inMessage.m_is_deleted) {
			return;
		} else {
            inMessage.m_is_deleted = true;
		}
		PlayerDevice playerDevice = Global.getDeviceById(inMessage.m_dev_id);
		// With no matching device the method returns after marking the message deleted, so it is
		// hidden but stays in the map.
		if(playerDevice == null)
			return;
        // Tuya alarms are deleted in the cloud by alarm id; others are removed from the local
        // store.
        if (Global.isTuyaDevice(playerDevice)) {
            PlayerDeviceTuya playerDeviceTuya = (PlayerDeviceTuya) playerDevice;
            playerDeviceTuya.alarm_delete(inMessage.m_alarm_id);
        } else {
            long result = Global.m_alarmMessage.deleteAlarmMessage(inMessage);
            Log.i("AlarmS", "deleteAlarmMessage devId:" + inMessage.m_dev_id + " msg.m_alarm_id:" + inMessage.m_alarm_id + " result:" + result);
        }

		// Removed under the same "devId_timestamp" key that MergeMessage stores it under.
		MessageList.Message deletedMsg = m_data.m_lstMessage.remove(inMessage.m_dev_id + "_" + inMessage.m_alarm_timestamp);
		if (deletedMsg != null) {
			Log.i("AlarmS", "deletedMsg:" + deletedMsg.m_dev_id);
		}
	}

	private void chooseAlarmMessage(MessageList.Message inMessage) {
		// Flips the row's chosen state; the check icon follows on the next redraw.
		inMessage.m_is_choosed = !inMessage.m_is_choosed;
	}

	private void updateAlarmMessage(MessageList.Message inMessage) {
		// 1 marks the message read; getView draws unread (0) descriptions in red.
		inMessage.m_readed = 1;
		long result = Global.m_alarmMessage.updateAlarmMessage(inMessage);
		Log.i("updateAlarmMessage", "devId:" + inMessage.m_dev_id + " result:" + result);
	}

	public void refreshAlarmList(boolean bAdd) {
		// Rebuilds the list from the shared map; the redraw and the end of the refresh are posted
		// to the UI thread because callers may run elsewhere.
		List<MessageList.Message> lst = new ArrayList<MessageList.Message>(m_data.m_lstMessage.values());
		m_adapter.setListData(lst, bAdd);
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_adapter.notifyDataSetChanged();
					doRefreshComplete();
				}
			});
		}
	}

	private void doRefreshComplete() {
		// Ends the refresh animation and clears the pending cloud flag, letting later local loads
		// close the arrow themselves.
		mPullRefreshListView.onRefreshComplete();
        m_isTuyaAlarmRefreshRequested = false;
	}

	public void startRefreshAlarm() {
		// A new Timer per call; it checks every 2000 ms, starting at once, and is cancelled in
		// onDestroyView.
		m_refreshTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread: when new alarms are counted, a task loads them, then
				// the counter is reset so the same batch is not loaded again.
				if (Global.getAlarmNeedRefreshCounts() > 0) {
					new GetLocalDataTask(AlarmFragment2.this, GET_TYPE_RECEIVED_RECORDS).execute();
					Global.clearAlarmNeedRefreshCounts();
				}
			}
		};
		Log.i("AlarmS", "startRefreshAlarm");
		m_refreshTimer.schedule(timerTask, 0, 2000);
	}

	private class AlarmListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
		private final LayoutInflater mInflater;
		/**
		 * The adapter's own filtered list; inside this class m_data means this field, not the
		 * outer static map.
		 */
		private List<MessageList.Message> m_data = new ArrayList<MessageList.Message>();
		/**
		 * When true each row shows a check icon and a click toggles selection instead of opening
		 * playback.
		 */
		private boolean choosenMode = false;

		public class ViewHolder {
			public TextView labDatetime;
			public TextView labDesc;
			public TextView labDevName;
			public ImageView imgView;
			public ImageView imgViewChoose;
			public Button btnDelete;
			private String mSnapshotUri;

			private void showPicture(MessageList.Message msg) {
			}
		}

		public AlarmListAdapter(Context inContext) {
			mInflater = LayoutInflater.from(inContext);
		}

		public void setChoosenMode(boolean bChoosenMode) {
			choosenMode = bChoosenMode;

		}

		public void setAllChoosed(boolean bChoosed) {
			for (MessageList.Message msg : m_data) {
				msg.m_is_choosed = bChoosed;
			}
		}

		public void setListData(List<MessageList.Message> lst, boolean bAdd) {
			// Duplicates are removed and the rest sorted newest first before filtering, so the
			// shown order does not depend on map order.
			List<MessageList.Message> tmpMessageList = MessageList.removeDuplicateMessage(lst);
			MessageList.sortMessageByTimeDesc(tmpMessageList);
			List<MessageList.Message> tmpFilterList = new ArrayList<MessageList.Message>();
			for (MessageList.Message msg : tmpMessageList) {
				String devName = Global.getDeviceAlias(msg.m_dev_id);
				String alarmTime = getAlarmTime(msg.m_alarm_time);

				// A row is kept only if not deleted and it passes all three filters, each matching
				// on date part, alarm description and device alias.
				if (!msg.m_is_deleted)
				if ((m_filter_alarm_time.isEmpty() || alarmTime.equals(m_filter_alarm_time)))
				if (m_filter_alarm_type.isEmpty() || getAlarmDesc(msg).equals(m_filter_alarm_type)){
					if (m_filter_alarm_device.isEmpty() || devName.equals(m_filter_alarm_device)) {
						tmpFilterList.add(msg);
					}
				}
			}
			m_data = tmpFilterList;
			// Pull-up loading is treated as over when appending left the filtered size unchanged,
			// e.g. 30 rows before and 30 after; any other call clears the flag.
			if (m_data.size() == m_adapterSize && bAdd && m_queryFromBottom) {
				Log.e("tuya_tps", "AlarmFragment2 alarm load over, old:"+m_adapterSize+" new:"+m_data.size());
				m_isAlarmLoadOver = true;
			}else{
				m_isAlarmLoadOver = false;
			}
			m_adapterSize = m_data.size();
			// Called after every rebuild so the filter spinners disappear once both the map and
			// the store are empty.
			showEmptyListHint();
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
			// Positions serve as ids, so ids are not stable across list rebuilds.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled: a new row is inflated and its child views cached in a ViewHolder
			// tag only when no old row is passed in.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.alarm_message_item, parent, false);
				holder = new ViewHolder();
				holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
				holder.imgView = (ImageView) convertView.findViewById(R.id.img_static);
				holder.labDatetime = (TextView) convertView.findViewById(R.id.lab_datetime);
				holder.labDesc = (TextView) convertView.findViewById(R.id.lab_desc);
				holder.labDevName = (TextView) convertView.findViewById(R.id.lab_dev_name);
				holder.imgViewChoose = (ImageView) convertView.findViewById(R.id.imgChoose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MessageList.Message msg = (MessageList.Message) getItem(position);
			if (msg == null) {
				return convertView;
			}
			holder.labDatetime.setText(msg.m_alarm_time);

			// 报警信息描述
			String msgText = getAlarmDesc(msg);

			holder.labDesc.setText(msgText);
			final String devId = msg.m_dev_id;
            PlayerDevice playerDevice = Global.getDeviceById(devId);
			if(playerDevice != null) {
				// Tuya alarms show no thumbnail; other alarms get a clickable image that opens the
				// attachment path in the zoom viewer.
				if (Global.isTuyaDevice(playerDevice)) {
                    holder.imgView.setVisibility(View.GONE);
                    holder.showPicture(msg);
                }else{
                    holder.imgView.setVisibility(View.VISIBLE);
                    final String picturePath = msg.m_alarm_attachment;
                    holder.imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAlarmPicture(picturePath);
                        }
                    });
                }
            }
			if (msg.m_readed == 0) {
				holder.labDesc.setTextColor(Global.m_ctx.getResources().getColor(R.color.red));
			} else {
				holder.labDesc.setTextColor(Global.m_ctx.getResources().getColor(R.color.black));
			}
			// Chinese text is drawn at 14 and every other language at 12.
			if (Locale.getDefault().getLanguage().toLowerCase().equals("zh")) {
				holder.labDesc.setTextSize(14);
			} else {
				holder.labDesc.setTextSize(12);
			}
			String alarmDevName = Global.getDeviceAliasForAlarm(devId);
			holder.labDevName.setText(alarmDevName);

			if (choosenMode) {
				holder.imgViewChoose.setVisibility(View.VISIBLE);
				if (msg.m_is_choosed) {
					holder.imgViewChoose.setImageResource(R.drawable.btn_checked_1);
				} else {
					holder.imgViewChoose.setImageResource(R.drawable.btn_checked_0);
				}
			} else {
				holder.imgViewChoose.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Click positions count the header row the pull-to-refresh list puts before the
			// adapter's rows, so one is subtracted.
			MessageList.Message msg = (MessageList.Message) getItem(position - 1);
			if (msg == null) {
				return;
			}
			if (choosenMode) {
				chooseAlarmMessage(msg);
				refreshAlarmList(false);
			} else {
				// Outside edit mode a click first marks the alarm read, then tries to open
				// playback at the alarm's time.
				updateAlarmMessage(msg);
				refreshAlarmList(false);


				PlayerDevice playerDevice = Global.getDeviceById(msg.m_dev_id);
                if(playerDevice == null)
                {
                    toast( "Device is null");
                    return;
                }
				// 如果4g设备欠费了，则回放图标灰色，点击时toast提示
				if(LibImpl.toastHintFor4GDevice(playerDevice)){
					return;
				}

				// These two alarm types only show a help message and do not open playback.
				int alarmTypeId = Global.StringToInt (msg.m_alarm_type_id);
				if (alarmTypeId == 61) {
					toastLong(R.string.tv_harddisk_full_help);
					return;
				}
				if (alarmTypeId == 62) {
					toastLong(R.string.tv_harddisk_error_help);
					return;
				}
								
				// Playback opens only for ids containing "-CH-", Wi-Fi devices or Tuya devices;
				// any other device gets a not-supported message.
				if (!msg.m_dev_id.contains("-CH-")
                         && !Global.isWifiDevice(playerDevice) && !Global.isTuyaDevice(playerDevice)) {
                    // 非nvr设备，无回放功能
                    toast(R.string.tv_not_support_front_end_record);
                    return;
                }

                Intent intent = null;
                // Tuya devices replay from the cloud screen with SD replay off; the rest use the
                // NVR recording screen.
                if (Global.isTuyaDevice(playerDevice)) {
                    intent = new Intent(Global.m_ctx, NvrRecordCloud.class);
                    intent.putExtra(Constant.EXTRA_IS_SD_REPLAY, false);
                } else {
                    intent = new Intent(Global.m_ctx, NvrRecord.class);
                }
				intent.putExtra(Constant.EXTRA_DEVICE_ID, msg.m_dev_id);
                intent.putExtra(Constant.EXTRA_FROM_ALARM_REPLAY, true);
                //转换为ms
                long alarmTime = msg.m_alarm_timestamp * 1000L;
                intent.putExtra(Constant.EXTRA_ALARM_REPLAY_TIME, alarmTime);
				startActivity(intent);
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Same header offset as onItemClick; a long click deletes one alarm after confirmation
			// and returns true so no normal click follows.
			final MessageList.Message msg = (MessageList.Message) getItem(position - 1);
			if (msg != null) {

				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.m_this, R.style.ixletro_dialog);
				AlertDialog dlg = builder.setTitle(T(R.string.dlg_tip))
						.setMessage(T(R.string.tps_alarm_delete_tip))
						.setNegativeButton(T(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton(T(R.string.sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								deleteAlarmMessage(msg);
								refreshAlarmList(false);
							}
						})
						.create();

				dlg.show();
				MyTipDialog.dialogTitleLineColor(dlg, 0xffcccccc);
			}
			return true;
		}
	}

	private static class GetLocalDataTask extends AsyncTask<Void, Void, List<TPS_AlarmInfo_UI>> {
		/**
		 * Weak reference, so a running task does not hold the fragment alive.
		 */
		private final WeakReference<AlarmFragment2> reference;
		/**
		 * GET_TYPE_OLD_RECORDS pages through old records; GET_TYPE_RECEIVED_RECORDS reads newly
		 * received ones from offset 0.
		 */
		private int getType;
		/** This task's own copy of the page, so a later task's constructor cannot change it. */
		private int queryCount;
		private int queryOffset;

		public GetLocalDataTask(AlarmFragment2 fragment, int type) {
			getType = type;
			reference = new WeakReference<AlarmFragment2>(fragment);
			// The fields are set here, on the calling thread, and copied into this task for
			// doInBackground, so a task started later does not change the page this one reads.
			AlarmFragment2 alarmFragment = reference.get();
			if (getType == GET_TYPE_OLD_RECORDS) {
				// Condition reduces to m_old_index*20 < total. With total 45 the pages start at
				// offset counts+0, +20 and +40; the fourth call fails the test and falls back to
				// 20 records from offset 0.
				if ((alarmFragment.m_old_index+1) * 20 < alarmFragment.m_old_alarm_total + 20) {
					alarmFragment.m_queryCount = 20;
					alarmFragment.m_queryOffset = Global.getAlarmCounts() + alarmFragment.m_old_index*20;
					alarmFragment.m_old_index++;
				} else {
					Log.i("AlarmS", "GetLocalDataTask local alarm load complete!");
					alarmFragment.m_queryCount = 20;
					alarmFragment.m_queryOffset = 0;
				}
			} else if (getType == GET_TYPE_RECEIVED_RECORDS) {
				// Newly received alarms are read from the newest end, at most 128 at a time.
				alarmFragment.m_queryCount = Global.getAlarmNeedRefreshCounts();
				if (alarmFragment.m_queryCount > 128) {
					alarmFragment.m_queryCount = 128;
				}
				alarmFragment.m_queryOffset = 0;
			}
			queryCount = alarmFragment.m_queryCount;
			queryOffset = alarmFragment.m_queryOffset;
			Log.i("AlarmS", "GetLocalDataTask getType:" + getType + " m_queryCount:" + alarmFragment.m_queryCount
					+ " m_queryOffset:" + alarmFragment.m_queryOffset
					+ " m_old_alarm_total:" + alarmFragment.m_old_alarm_total);
		}

		@Override
		protected List<TPS_AlarmInfo_UI> doInBackground(Void... params) {
			// Without own device ids no query is made and an empty list is returned.
			List<String> selfDeviceIdAry = Global.getSelfDeviceIdAry();
			if (selfDeviceIdAry.isEmpty()) {
				return new ArrayList<TPS_AlarmInfo_UI>();
			}
			return Global.m_alarmMessage.getAlarmMessage(selfDeviceIdAry, queryCount, queryOffset);
		}

		@Override
		protected void onPostExecute(List<TPS_AlarmInfo_UI> result) {
			AlarmFragment2 alarmFragment = reference.get();
			// An empty result ends the refresh at once unless a cloud request is still pending.
			if(result.isEmpty()){
				if(!alarmFragment.m_isTuyaAlarmRefreshRequested) {
					alarmFragment.mPullRefreshListView.onRefreshComplete();
				}
			}
			alarmFragment.MergeMessage(result);
			// In this static class m_data is the outer static map, not the adapter's list.
			List<MessageList.Message> lst = new ArrayList<MessageList.Message>(m_data.m_lstMessage.values());
			alarmFragment.m_adapter.setListData(lst, true);
			// The list is redrawn only while the alarm tab is shown or before any old page has
			// been loaded; the merged data is in the adapter either way.
			if((MainActivity2.m_this != null && MainActivity2.m_this.isAlarmTab()) || alarmFragment.m_old_index == 0)
            {
                // 首次报警页面滑动刷新
                alarmFragment.m_adapter.notifyDataSetChanged();
                // 涂鸦报警未做完，不关闭刷新箭头
                if(!alarmFragment.m_isTuyaAlarmRefreshRequested){
                    alarmFragment.mPullRefreshListView.onRefreshComplete();
                }
            }
			super.onPostExecute(result);
		}
	}

	/**
	 * The two values GetLocalDataTask's type field can take.
	 */
	private static final int GET_TYPE_OLD_RECORDS = 1;
	private static final int GET_TYPE_RECEIVED_RECORDS = 0;

	private final AdapterView.OnItemSelectedListener alarmTimeItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String itemValue = (String)parent.getItemAtPosition(position);
			Log.i("AlarmS", "itemValue:"+itemValue);
			// Choosing the "All" label clears the filter; any other label filters on exactly that
			// text.
			if (itemValue.equals(getResources().getString(R.string.all_alarm_date))) // All
			{
				m_filter_alarm_time = "";
			} else {
				m_filter_alarm_time = itemValue;
			}
			manualRefreshAlarmList();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private final AdapterView.OnItemSelectedListener alarmTypeItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String itemValue = (String)parent.getItemAtPosition(position);
			Log.i("AlarmS", "itemValue:"+itemValue);
			if (itemValue.equals(getResources().getString(R.string.all_alarm_type))) // All
			{
				m_filter_alarm_type = "";
			} else {
				m_filter_alarm_type = itemValue;
			}
			manualRefreshAlarmList();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private final AdapterView.OnItemSelectedListener alarmDeviceItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String itemValue = (String)parent.getItemAtPosition(position);
			Log.i("AlarmS", "itemValue:"+itemValue);
			if (itemValue.equals(getResources().getString(R.string.all_alarm_device)))  //All
			{
				m_filter_alarm_device = "";
			} else {
				m_filter_alarm_device = itemValue;
			}
			manualRefreshAlarmList();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private void showEmptyListHint() {
		// Filters and the date header are hidden only when the shared map and the alarm store are
		// both empty.
		if (m_data.m_lstMessage.size() == 0 && Global.m_alarmMessage.getAlarmCounts() == 0) {
			m_alarm_time_spinner.setVisibility(View.GONE);
			m_alarm_type_spinner.setVisibility(View.GONE);
			m_alarm_device_spinner.setVisibility(View.GONE);
			headerAlarmTimeTV.setVisibility(View.GONE);
		} else {
			m_alarm_time_spinner.setVisibility(View.VISIBLE);
			m_alarm_type_spinner.setVisibility(View.VISIBLE);
			m_alarm_device_spinner.setVisibility(View.VISIBLE);
			headerAlarmTimeTV.setVisibility(View.VISIBLE);
		}
	}

	private String getAlarmTime(String alarmTime) {
		String strTime = "";
		// Keeps the date part before the first space; with no space, or a space at index 0, the
		// whole string is returned.
		int idx = alarmTime.indexOf(" ");
		if (idx > 0) {
			strTime = alarmTime.substring(0, idx);
		} else {
			strTime = alarmTime;
		}
		return strTime;
	}

	private String getAlarmDesc(MessageList.Message msg) {
		String msgText = "";
		int alarmTypeId = Global.StringToInt (msg.m_alarm_type_id);
		// 这几类报警优先显示报警信息中携带的描述
		if (alarmTypeId == 41 || alarmTypeId == 42
				|| alarmTypeId == 75 || alarmTypeId == 76) {
			String alarmInfo = msg.m_alarm_info;
			if (alarmInfo != null && !alarmInfo.isEmpty()) {
				msgText = EncodeDecodeUtil.decodeHexString(alarmInfo);
			} else {
				msgText = ConstantImpl.getAlarmTypeDesc(alarmTypeId);
			}
		} else {
			msgText = ConstantImpl.getAlarmTypeDesc(alarmTypeId);
		}
		return msgText;
	}

	/**
	 * isListed is true when the value is already listed. Only new dates, descriptions and
	 * device aliases are appended after the "All" entry.
	 */
	private void updateAlarmFilter(MessageList.Message msg) {
		// Alarm time list
		String strTime = getAlarmTime(msg.m_alarm_time);
		// Each of the three blocks appends the value only when no entry equals it, so repeated
		// alarms do not add duplicate filter options.
		boolean isListed = false;
		for (String valueInList : m_alarm_time_list) {
			if (valueInList.equals(strTime)) {
				isListed = true;
				break;
			}
		}
		if (!isListed) {
			m_alarm_time_list.add(strTime);
			refreshAdapterInUiThread(m_alarm_time_adapter);
		}
		// Alarm type list
		String alarmDesc = getAlarmDesc(msg);
		isListed = false;
		for (String valueInList : m_alarm_type_list) {
			if (valueInList.equals(alarmDesc)) {
				isListed = true;
				break;
			}
		}
		if (!isListed) {
			m_alarm_type_list.add(alarmDesc);
			refreshAdapterInUiThread(m_alarm_type_adapter);
		}
		// Alarm device list
		String deviceAlias = Global.getDeviceAlias(msg.m_dev_id);
		isListed = false;
		for (String valueInList : m_alarm_device_list) {
			if (valueInList.equals(deviceAlias)) {
				isListed = true;
				break;
			}
		}
		if (!isListed) {
			m_alarm_device_list.add(deviceAlias);
			refreshAdapterInUiThread(m_alarm_device_adapter);
		}
	}

	private void refreshAdapterInUiThread(final ArrayAdapter<String> adapter) {
		// Adapter changes are posted to the UI thread; with no attached activity the notify is
		// skipped.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	void manualRefreshAlarmList() {
		List<MessageList.Message> lst = new ArrayList<MessageList.Message>(m_data.m_lstMessage.values());
		// bAdd false, so a filter change never marks pull-up loading as over.
		m_adapter.setListData(lst, false);
		m_adapter.notifyDataSetChanged();
	}

	void clearAlarmSpinner() {
		// Each list gets back only its "All" entry and the filters are reset, matching the state
		// after initAlarmSpinner.
		m_alarm_time_list.clear();
		m_alarm_type_list.clear();
		m_alarm_device_list.clear();

		m_alarm_time_list.add(getResources().getString(R.string.all_alarm_date));
		m_alarm_type_list.add(getResources().getString(R.string.all_alarm_type));
		m_alarm_device_list.add(getResources().getString(R.string.all_alarm_device));
		m_filter_alarm_time = "";
		m_filter_alarm_type = "";
		m_filter_alarm_device = "";

		m_alarm_time_adapter.notifyDataSetChanged();
		m_alarm_type_adapter.notifyDataSetChanged();
		m_alarm_device_adapter.notifyDataSetChanged();
	}

	void showAlarmPicture(String picturePath) {
		Intent intent = new Intent(Global.m_ctx, ZoomImageActivity.class);
		intent.putExtra(Constant.EXTRA_ALARM_PICTURE_PATH, picturePath);
		startActivity(intent);
	}
    /**
     * Stored alarm count read in onCreateView; together with m_old_index it bounds old-record
     * paging.
     */
    long m_old_alarm_total = 0;
    /**
     * Number of 20-record pages of old alarms already requested; 0 means none yet.
     */
    int m_old_index = 0;
    /**
     * 获取云报警数据：目前仅支持涂鸦设备
     * @param fromTop true: 向下滑动刷新，获取最新报警数据；false：向上滑动刷新，获取历史报警数据
     */
    private void startRefreshAlarmCloud(boolean fromTop){
        // Set before the Tuya check, so setListData's load-over test always knows the direction of
        // the last pull.
        m_queryFromBottom = !fromTop;
        if (!Global.hasTuyaDeviceInDeviceList()) return;
        // A device filter limits the cloud request to that device; with no filter, null asks for
        // all devices.
        PlayerDevice playerDevice = m_filter_alarm_device.isEmpty() ? null : Global.getDeviceByAlias(m_filter_alarm_device);
        // A device filter that matches no alias also gives null, and a filtered device that is not
        // a Tuya device gets no cloud request.
        if (playerDevice == null || playerDevice instanceof PlayerDeviceTuya){
            //获取报警列表
            Global.getTuyaDeviceCloudAlarm(1,playerDevice,0,fromTop,0,0,0);
            m_isTuyaAlarmRefreshRequested = true;//接口请求中，得到结果之前不关闭刷新箭头
        }
    }
    /**
     * 拉下动作，请求报警数据
     */
    public void pullRefreshAlarmListView()
    {
        if (mPullRefreshListView != null){
            // Choosing PULL_FROM_START before setRefreshing makes the library run
            // onPullDownToRefresh, which loads local and newest cloud alarms.
            mPullRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.setRefreshing();//刷新
        }
    }

}
