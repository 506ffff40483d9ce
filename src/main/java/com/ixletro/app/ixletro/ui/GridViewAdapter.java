/*
 * Backs a grid of device cards built from a list of maps whose "device" entry holds a
 * PlayerDevice. getItemViewType picks one of four layouts from the shared "device_list_display"
 * preference and whether the device is an NVR. getView inflates that layout or reuses a recycled
 * view, then fills in the status text, help banner, name and snapshot bitmap and attaches click
 * handlers. In compact mode (preference value 1) a tap on an NVR card waits 300 ms, so that a
 * second tap can expand or collapse the NVR through expandNVRList instead of starting playback.
 * getOneKeyDefendSet requests the defend settings on a background thread.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.Device;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridViewAdapter extends BaseAdapter
{
    /**
     * Log tag used by getOneKeyDefendSet.
     */
    private static String TAG = GridViewAdapter.class.getName();
    /**
     * Backing rows, each read under the "device" key; when null, getCount reports zero and getItem
     * returns null.
     */
    private final ArrayList<HashMap<String, Object>> mList;
    private final Context mContext;
    /**
     * Stored device records, loaded once when the adapter is created; getView matches them by
     * getIp against the device id to pick a label for NVR cards.
     */
    private final List<Device> sqlList = Device.findAll();

    public GridViewAdapter(Context context, ArrayList<HashMap<String, Object>> list)
    {
        this.mContext = context;
        this.mList = list;
    }
    
    @Override
    public int getCount()
    {
        if(mList == null)
        {
            return 0;
        }
        else
        {
            return mList.size();
        }
    }
    
    @Override
    public Object getItem(int position)
    {
        if(mList == null)
        {
            return null;
        }
        else
        {
            return mList.get(position);
        }
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id stays tied to a device only while the list
        // order is unchanged.
        return position;
    }

    /** The card layouts, indexed by view type. */
    private static final int[] LAYOUTS = {R.layout.gridview_item_smallmode_nvr, R.layout.gridview_item_smallmode,
            R.layout.gridview_item_nvr, R.layout.gridview_item};

    /** One view type per layout getView inflates, so a recycled view always has its item's layout. */
    @Override
    public int getViewTypeCount()
    {
        return LAYOUTS.length;
    }

    /**
     * Returns an index into LAYOUTS. In compact mode an NVR gets 0 and any other device gets 1;
     * otherwise an NVR not shown as a single channel gets 2 and everything else gets 3. Example: a
     * plain camera in full mode gives 3, which is gridview_item. A row with no device counts as
     * non-NVR.
     */
    @Override
    public int getItemViewType(int position)
    {
        final PlayerDevice dev=(PlayerDevice) mList.get(position).get("device");
        boolean nvr = dev != null && dev.isNVR();
        if(Global.m_spu.loadIntSharedPreference("device_list_display")==1){
            return nvr ? 0 : 1;
        }
        return nvr && !Global.isShowOneChannel(dev) ? 2 : 3;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        if (mList == null)
        {
            return LayoutInflater.from(mContext).inflate(R.layout.gridview_item, parent, false);
        }

        final PlayerDevice dev=(PlayerDevice) mList.get(position).get("device");
        if(dev == null)
        {
            return null;
        }

        // Referencing UI views
        ViewHolder viewHolder;
        // A fresh view has its children looked up once and stored as its tag; a recycled view
        // reuses that holder, so every visibility and text below must be set on each call, because
        // the view may still carry an earlier device's state.
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(LAYOUTS[getItemViewType(position)], parent, false);

            viewHolder.deviceChosenButton = view.findViewById(R.id.gridview_item_button);
            viewHolder.devicePlay = view.findViewById(R.id.device_play);
            viewHolder.deviceStateBg = view.findViewById(R.id.device_state_bg);
            viewHolder.deviceState = view.findViewById(R.id.device_state);
            viewHolder.deviceName = view.findViewById(R.id.device_name);
            viewHolder.deviceId = view.findViewById(R.id.device_id);
            viewHolder.deviceHelp = view.findViewById(R.id.help_tv);
            viewHolder.deviceHelpBt = view.findViewById(R.id.help_bt);
            viewHolder.deviceHelpRL = view.findViewById(R.id.device_help_rl);
            viewHolder.deviceLock= view.findViewById(R.id.device_lock);
            viewHolder.alarmEntry= view.findViewById(R.id.girdview_alarm_entry);
            viewHolder.alarmEntry.setScaleType(ImageButton.ScaleType.CENTER_INSIDE);
            view.setTag(viewHolder);
        }
        else
        {
            view = convertView;
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Work out which online status to show.
        int onlineState;
        // In compact mode an NVR card shows its channel name and the channel's own online flag
        // only while its NVR is expanded; collapsed NVR cards and non-NVR cards use the NVR-level
        // m_status_nvr. In full mode every card shows its name and the device's own flag.
        if(Global.m_spu.loadIntSharedPreference("device_list_display")==1){
            if(dev.isNVR()) {
                if(Global.isExpandedNvrID(dev.getNvrId())){
                    viewHolder.deviceName.setVisibility(View.VISIBLE);
                    onlineState = dev.m_dev.getOnLine();
                }else{
                    viewHolder.deviceName.setVisibility(View.GONE);
                    onlineState = dev.m_status_nvr;
                }
            }else{
                viewHolder.deviceName.setVisibility(View.GONE);
                onlineState = dev.m_status_nvr;
            }
        }else{
            viewHolder.deviceName.setVisibility(View.VISIBLE);
            onlineState = dev.m_dev.getOnLine();
        }
        // Single-channel display overrides the choice above and always uses the NVR-level status.
        if(Global.isShowOneChannel(dev)){
            onlineState = dev.m_status_nvr;
        }
        // The status codes are read here as 1 online, 2 unconnected and anything else offline.
        if (onlineState == 1)
        {
            // A device found on the LAN reads as nearby instead of online; the other labels are
            // padded with a space on each side.
            if(dev.m_is_lan_device) {
                viewHolder.deviceState.setText(MainActivity2.m_this.getResources().getString(R.string.device_state_nearby));
            }else{
                viewHolder.deviceState.setText( " " + MainActivity2.m_this.getResources().getString(R.string.device_state_on) + " ");
            }
            viewHolder.deviceStateBg.setBackgroundResource(R.drawable.tps_list_online);
            viewHolder.devicePlay.setVisibility(View.VISIBLE);
            viewHolder.alarmEntry.setVisibility(View.VISIBLE);


            // Abilities 1 and 2 select which config request getOneKeyDefendSet sends. If either is
            // present, a fetch starts whenever the device reports no status fetched yet, and the
            // icon shows the on or off state the device currently holds.
            boolean offlinePush = Global.getNvrChanAbility(dev, 1);
            boolean has852Set = Global.getNvrChanAbility(dev, 2);
            if(offlinePush || has852Set){
                if(!dev.is_getOneKeyDefendStatus()){
                    getOneKeyDefendSet(dev);
                }
                if(dev.is_OpenOneKeyDefendStatus()){
                    viewHolder.alarmEntry.setImageResource(R.drawable.tps_device_alarm);
                }else{
                    viewHolder.alarmEntry.setImageResource(R.drawable.tps_device_alarm_off);
                }
                viewHolder.alarmEntry.setVisibility(View.VISIBLE);
            }else{
                viewHolder.alarmEntry.setVisibility(View.GONE);
            }
        }
        else if(onlineState == 2){
            viewHolder.deviceState.setText( " " + MainActivity2.m_this.getResources().getString(R.string.device_state_unconnected) + " ");
            viewHolder.deviceStateBg.setBackgroundResource(R.drawable.tps_list_unconnected);
            viewHolder.devicePlay.setVisibility(View.GONE);
            viewHolder.alarmEntry.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.deviceState.setText( " " + MainActivity2.m_this.getResources().getString(R.string.device_state_off) + " ");
            viewHolder.deviceStateBg.setBackgroundResource(R.drawable.tps_list_offline);
            viewHolder.devicePlay.setVisibility(View.GONE);
            viewHolder.alarmEntry.setVisibility(View.GONE);
        }
        // These are the banner defaults, which the branches below override; the first matching
        // condition wins, in the order auth failure, inactive 4G card, expired 4G plan, NVR-level
        // offline.
        viewHolder.deviceHelp.setVisibility(View.VISIBLE);
        viewHolder.deviceHelpBt.setText(R.string.view_help);
        // Auth failure hides the name, play and alarm icons whatever the status above; TH66E
        // devices get a rebind-and-restart hint instead of the password hint.
        if(dev.m_auth_failed){ //认证失败
            viewHolder.deviceName.setVisibility(View.GONE);
            viewHolder.devicePlay.setVisibility(View.GONE);
            viewHolder.alarmEntry.setVisibility(View.GONE);
            if(dev.isTH66E()){
                viewHolder.deviceHelp.setText(R.string.dlg_login_fail_bind_restart);
                viewHolder.deviceHelpRL.setVisibility(View.VISIBLE);
            }else {
                viewHolder.deviceHelp.setText(R.string.device_password_error);
                viewHolder.deviceHelpRL.setVisibility(View.VISIBLE);
            }
        }
        else if(CloudAnd4gUtils.is4gDeviceBy4GSignal(dev) && (CloudAnd4gUtils.isNotActivationCard(dev))){
            viewHolder.devicePlay.setVisibility(View.GONE);
            viewHolder.alarmEntry.setVisibility(View.GONE);
            if (dev.m_device_owner) {
                viewHolder.deviceHelp.setText(R.string.please_activation);
                viewHolder.deviceHelpBt.setText(R.string.activation);
            }else {
                viewHolder.deviceHelp.setText(R.string.please_activation_share);
            }
            viewHolder.deviceHelpRL.setVisibility(View.VISIBLE);
        }
        else if(CloudAnd4gUtils.is4gDeviceBy4GSignal(dev) && (CloudAnd4gUtils.isComboExpiration(dev))){
            viewHolder.devicePlay.setVisibility(View.GONE);
            viewHolder.alarmEntry.setVisibility(View.GONE);
            viewHolder.deviceHelp.setText(R.string.please_recharge2);
            viewHolder.deviceHelpRL.setVisibility(View.VISIBLE);
        }
        else if(dev.m_status_nvr == 0){
            viewHolder.deviceName.setVisibility(View.GONE);
            // With no last-update time the text is hidden but the banner stays visible; otherwise
            // the offline message carries the last-seen time after conversion by
            // bjTimeToSystemTime.
            if(dev.m_dev.getDevUpdateTime().isEmpty()){
                viewHolder.deviceHelp.setVisibility(View.GONE);
            }else {
                viewHolder.deviceHelp.setText(MainActivity2.m_this.getResources().getString(R.string.device_offline_error) + " " + Global.bjTimeToSystemTime(dev.m_dev.getDevUpdateTime()));
            }
            viewHolder.deviceHelpRL.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.deviceHelpRL.setVisibility(View.GONE);
        }
        //TH66E隐藏帮助图标
        if (dev.isTH66E()){
            if (!dev.m_device_owner || dev.m_auth_failed){
                viewHolder.deviceHelpBt.setVisibility(View.GONE);
            }else {
                viewHolder.deviceHelpBt.setVisibility(View.VISIBLE);
            }
        }else {
            viewHolder.deviceHelpBt.setVisibility(View.VISIBLE);
        }

        // Linear search for a stored record whose getIp equals the device id; if none matches, the
        // fresh Device created here is used, so the NVR label then depends on that object's
        // getUser.
        Device storedDevice = new Device();
        for(int i=0;i<sqlList.size();i++){
            if(dev.m_devId.equals(sqlList.get(i).getIp())){
                storedDevice=sqlList.get(i);
                break;
            }
        }

        // Set the device name.
        if(dev.isNVR()){
            // NVR channels prefer the stored user field as their label; other devices use the SDK
            // alias and never show the alarm icon.
            if(storedDevice != null && storedDevice.getUser() != null){
                viewHolder.deviceName.setText(storedDevice.getUser() + " ");
            }else {
                viewHolder.deviceName.setText(dev.getNvrChannelId() + " ");
            }
        }else{
            viewHolder.deviceName.setText(LibImpl.getInstance().getDeviceAlias(dev.m_dev) + " ");
            viewHolder.alarmEntry.setVisibility(View.GONE);
        }

        // Get the Snapshot of device.
        final String devId = dev.m_dev.getDevId();
        // Snapshot order: an unconnected device gets the shared unconnected bitmap; otherwise the
        // current snapshot folder is tried, then the old folder, then the shared offline or online
        // placeholder. This uses the device's own online flag, not the status chosen above.
        // inSampleSize 4 decodes at a quarter of the width and height, a sixteenth of the pixels.
        String snapshotPath = Global.getSnapshotDir() + "/" + devId + ".jpg";
        String oldSnapshotPath = Global.getOldSnapshotDir() + "/" + devId + ".jpg";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bmp = null;
        try 
        {
            if (dev.m_dev.getOnLine() == 2)
            {
                bmp = Global.m_camera_unconnected_bmp;
            }
            else
            {
                bmp = BitmapFactory.decodeFile(snapshotPath, options);
                if (bmp == null)
                {
                    bmp = BitmapFactory.decodeFile(oldSnapshotPath, options);
                    if (bmp == null)
                    {
                        if(dev.m_dev.getOnLine() == 0)
                        {
                            bmp = Global.m_camera_offline_bmp;
                        }
                        else
                        {
                            bmp = Global.m_camera_online_bmp;
                        }
                    }
                }
            }
        } 
        catch (OutOfMemoryError e) 
        {
            e.printStackTrace();
            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camera);
        }

        // Lock the preview when the channel has no remote preview right.
        viewHolder.deviceLock.setVisibility(View.GONE);
        // This runs after the status branch, so it overrides the alarm icon visibility chosen
        // there.
        if(Global.isNotHasChannelRemotePreview(dev)){
            viewHolder.deviceLock.setVisibility(View.VISIBLE);
            viewHolder.alarmEntry.setVisibility(View.GONE);
            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camera);
        }

        // Showing the snapshot of the device.
        if (viewHolder.deviceChosenButton != null && bmp != null)
        {
            // Each listener keeps its own tap times, and a new listener is attached on every bind,
            // so a rebind between two taps starts the double-tap window over.
            viewHolder.deviceChosenButton.setImageBitmap(bmp);
        	viewHolder.deviceChosenButton.setOnClickListener(new View.OnClickListener() 
        	{
                long mLastTime = 0;
                long mCurTime = 0;
                boolean mDoubleClick = false;

                @Override
                public void onClick(View v)
                {
                    Log.d("GridViewAdapter", "onClick");

                    if((Global.m_spu.loadIntSharedPreference("device_list_display")==1)&& dev.isNVR()){

                        // A tap within 300 ms of the previous one toggles expansion and sets
                        // mDoubleClick, which stops the playback queued by the first tap; the flag
                        // clears 300 ms later. A lone tap plays after 300 ms. Example: taps at 0
                        // and 200 ms expand once and play nothing; taps at 0 and 400 ms play
                        // twice, at 300 and 700 ms.
                        mCurTime = System.currentTimeMillis();
                        if(mCurTime - mLastTime < 300
                        ){
                            mDoubleClick = true;
                            mLastTime = mCurTime;
                            expandNVRList(dev);

                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            mDoubleClick = false;
                                        }
                                    }, 300);

                        }else{
                            mLastTime = mCurTime;
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            if(!mDoubleClick){
                                                MainActivity2.m_this.playVideo(devId);
                                                mDoubleClick = false;
                                            }
                                        }
                                    }, 300);

                        }
                    }else{
                        MainActivity2.m_this.playVideo(devId);
                    }
                }
            });
        	viewHolder.deviceChosenButton.setOnLongClickListener(new View.OnLongClickListener()
        	{
				
				@Override
				public boolean onLongClick(View v)
				{
					// Nearby LAN devices are not deleted, as with the row's long press.
					if (!dev.m_is_lan_device){
						MainActivity2.m_this.deleteDevice(devId);
					}
					return  true;
				}
			});
        }
        // The whole card repeats the button's tap and long-press handling, so a touch outside the
        // snapshot button acts the same. The button is wired only when it exists and a bitmap was
        // found, while these handlers are always set.
        view.setClickable(true);
        view.setLongClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            long mLastTime = 0;
            long mCurTime = 0;
            boolean mDoubleClick = false;
            @Override
            public void onClick(View view) {
                if((Global.m_spu.loadIntSharedPreference("device_list_display")==1)&& dev.isNVR()){
                    mCurTime = System.currentTimeMillis();
                    if(mCurTime - mLastTime < 300
                    ){
                        mDoubleClick = true;
                        mLastTime = mCurTime;
                        expandNVRList(dev);

                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        mDoubleClick = false;
                                    }
                                }, 300);

                    }else{
                        mLastTime = mCurTime;
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        if(!mDoubleClick){
                                            MainActivity2.m_this.playVideo(devId);
                                            mDoubleClick = false;
                                        }
                                    }
                                }, 300);

                    }
                }else{
                    MainActivity2.m_this.playVideo(devId);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!dev.m_is_lan_device){
                    MainActivity2.m_this.deleteDevice(devId);
                }
                return true;
            }
        });

        // Setting up help view.
        if (viewHolder.deviceHelpRL != null)
        {
            // Clicks follow the banner text chosen above. A TH66E auth failure sends the owner to
            // re-add the device through the 4G or wireless flow. Other auth failures open the
            // password help dialog. An inactive or expired 4G card sends the owner to the 4G web
            // page. NVR-level offline opens the offline help for NVR, 4G or IPC. Non-owners get no
            // action in the TH66E and 4G cases.
            viewHolder.deviceHelpRL.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (dev.m_auth_failed){
                        if (dev.isTH66E()){//设备认证失败，提示登录失败
                            if (!dev.m_device_owner){ return;}
                            if(Global.is4gDevice(dev)) //4g
                            {
                                Intent intent = new Intent(MainActivity2.m_this, AddDeviceEntryActivity.class);
                                intent.putExtra("caller", 1);
                                MainActivity2.m_this.startActivity(intent);
                            }else{
                                Intent intent = new Intent(MainActivity2.m_this, AddDeviceEntryWirelessActivity.class);
                                MainActivity2.m_this.startActivity(intent);
                            }
                        }else{
                            ActivityUtil.showHelpDialog_PasswordError(v, MainActivity2.m_this, R.string.device_password_error, R.string.device_password_error_hint, 0, devId);
                        }
                    }else if(CloudAnd4gUtils.is4gDeviceBy4GSignal(dev) && (CloudAnd4gUtils.isNotActivationCard(dev) || CloudAnd4gUtils.isComboExpiration(dev))){
                        if ( !dev.m_device_owner) {return;}
                        //4g没激活，跳转充值页面。充值过期，跳转续费页面
                        Intent intent = new Intent(MainActivity2.m_this, WebView4G.class);
                        intent.putExtra(Constant.EXTRA_DEVICE_ID, dev.m_devId);
                        intent.putExtra("caller", 0);
                        MainActivity2.m_this.startActivity(intent);
                    }else if(dev.m_status_nvr == 0){
                        if (dev.isNVR()){
                            ActivityUtil.showHelpDialog_Offline(v, MainActivity2.m_this, R.string.device_offline_error_title, R.string.device_offline_error_hint, 0);
                        }else {
                            if (dev.isTH66E() && !dev.m_device_owner){return;}
                            if(Global.is4gDevice(dev)) //4g
                                ActivityUtil.showHelpDialog_Offline_4g(v, MainActivity2.m_this, R.string.device_offline_error_title, R.string.device_offline_error_hint_4g, 0, dev.m_devId);
                            else
                                ActivityUtil.showHelpDialog_Offline(v, MainActivity2.m_this, R.string.device_offline_error_title, R.string.device_offline_error_hint_ipc, 0);
                        }
                    }
                }
            });
        }

        // A user with remote authority but without the system-settings right gets a toast; any
        // other user opens the one-key defense settings for this device.
        viewHolder.alarmEntry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(dev.m_hasRemoteAuthority && !dev.m_systemSettings) {
                    Toast.makeText(mContext, R.string.right_manage_no_setting, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent=new Intent(MainActivity2.m_this,SettingUI_OneKeyDefense.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, devId);
                MainActivity2.m_this.startActivity(intent);
            }


        });

        return view;
    }

    /**
     * Acts only in compact mode and only for NVRs, toggling the NVR in the shared expanded set.
     * Collapsing flags DeviceListFragment2 and asks it to move the list to that NVR; expanding
     * posts message 119 to the main activity.
     */
    void expandNVRList(PlayerDevice dev){
        if((Global.m_spu.loadIntSharedPreference("device_list_display")==1)&& dev.isNVR()){
            String nvrId = dev.getNvrId();

            if(Global.isExpandedNvrID(dev.getNvrId())){
                Global.removeExpandedNvrID(nvrId);
                DeviceListFragment2.mAddDeviceIDFromExpandNVRList=true;
                DeviceListFragment2.setDeviceListPosition(dev.getNvrId());
            }else{
                Global.addExpandedNvrID(nvrId);
                MainActivity2.m_this.sendMessage(119,0,0,null);
            }
        }
    }

    /**
     * The abilities are read on the calling thread before the worker starts. The worker sends
     * nothing for non-NVR devices. Ability 1 sends config request 2511 with the channel id, and
     * ability 2 sends request 1492 with an empty body. Nothing is returned to the caller.
     */
    public void getOneKeyDefendSet(final PlayerDevice dev){
        if(dev == null){
            return;
        }
        Log.i(TAG, "getOneKeyDefendSet m_devId:"+dev.m_devId);
        final boolean offlinePush = Global.getNvrChanAbility(dev, 1);
        final boolean has852Set = Global.getNvrChanAbility(dev, 2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(dev == null || !dev.isNVR()){
                    return;
                }
                //GetDevConfig
                String reqxml = "<REQUEST_PARAM ChannelId=\"" + Global.getChannelId(dev.m_devId) + "\"/>";
                if(offlinePush) {
                    XmlImpl.GetDevConfig(dev, 2511, reqxml);
                }
                if(has852Set) {
                    XmlImpl.GetDevConfigWithPte(dev, 1492, "");
                }
            }
        }).start();

    }

    /**
     * Child views of one inflated card, looked up once and kept as the view's tag.
     */
    private static class ViewHolder
    {
        public ImageButton deviceChosenButton;
        public TextView deviceName;
        public TextView deviceState;
        public TextView deviceStateBg;
        public ImageView deviceLock;
        public ImageView devicePlay;
        public TextView deviceId;
        public TextView deviceHelp;
        public TextView deviceHelpBt;
        public MyRelativeLayout deviceHelpRL;
        ImageButton alarmEntry;
    }


}
