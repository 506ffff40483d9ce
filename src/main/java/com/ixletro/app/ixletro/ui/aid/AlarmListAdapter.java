/*
 * Shows one device's alarm messages as list rows and turns a tap on a row into playback from the
 * alarm's time. setListData dedupes the incoming messages, sorts them newest first and keeps those
 * for the given device id, and getView draws each kept message with its time, description, device
 * name and duration. onItemClick marks the message read, redraws the list and passes the alarm
 * time in milliseconds to whichever of NvrRecord or NvrRecordCloud has a live instance.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.NvrRecord;
import com.ixletro.app.ixletro.ui.NvrRecordCloud;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;
import com.ixletro.app.ixletro.ui.utils.TypeConvUtil;
import com.ixletro.cloud.tuya.utils.TuyaSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    /**
     * Replaced as a whole by setListData and starts empty, so getCount returns 0 until data is
     * set.
     */
    private List<MessageList.Message> m_data = new ArrayList<MessageList.Message>();
    private final LayoutInflater mInflater;

    /**
     * Sets the data but does not notify the list view, so callers need refreshAlarmList afterwards
     * for the rows to redraw. Device ids are matched ignoring case.
     */
    public void setListData(String dev_id, List<MessageList.Message> list)
    {
        List<MessageList.Message> message_list = MessageList.removeDuplicateMessage(list);
        MessageList.sortMessageByTimeDesc(message_list);
        List<MessageList.Message> messages = new ArrayList<>();
        for (MessageList.Message msg: message_list) {

            if(dev_id.equalsIgnoreCase(msg.m_dev_id)){
                messages.add(msg);
            }else{
                return;
            }
        }
        m_data = messages;
    }

    public AlarmListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return m_data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an index at or past the end; getView and onItemClick both return early
        // on that null.
        if (i>=getCount())
            return null;

        return m_data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not follow a message when the list is re-sorted
        // or refiltered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so the findViewById lookups run
        // once per inflated row.
        if (view == null) {
            view = mInflater.inflate(R.layout.alarm_message_item_small, viewGroup, false);
            holder = new ViewHolder();
            holder.btnDelete = (Button) view.findViewById(R.id.btnDelete);
            holder.imgView = (ImageView) view.findViewById(R.id.img_static);
            holder.labDatetime = (TextView) view.findViewById(R.id.lab_datetime);
            holder.labDesc = (TextView) view.findViewById(R.id.lab_desc);
            holder.labDevName = (TextView) view.findViewById(R.id.lab_dev_name);
            holder.imgViewChoose = (ImageView) view.findViewById(R.id.imgChoose);
            // The choose icon is always hidden in this list.
            holder.imgViewChoose.setVisibility(View.GONE);
            holder.labDuration = (TextView) view.findViewById(R.id.replay_duration);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MessageList.Message msg = (MessageList.Message) getItem(i);
        if (msg == null) {
            return view;
        }

        // 显示警报时间
        holder.labDatetime.setText(msg.m_alarm_time);
        String alarm_desc = getAlarmDesc(msg);
        holder.labDesc.setText(alarm_desc);

        String dev_id = msg.m_dev_id;
        PlayerDevice dev = Global.getDeviceById(dev_id);
        if(dev!=null){
            // Rows for Tuya devices hide the static image and keep the attachment URI in the
            // holder. Rows for other devices show the image.
            if(Global.isTuyaDevice(dev)){
                holder.imgView.setVisibility(View.GONE);
                holder.mSnapshotUri = msg.m_alarm_attachment;
                holder.showPicture(msg.m_alarm_attachment);
            }else{
                holder.imgView.setVisibility(View.VISIBLE);
            }
        }

        // Unread messages are drawn in red. onItemClick sets m_readed to 1 and redraws, so a
        // tapped row turns black.
        if (msg.m_readed == 0) {
            holder.labDesc.setTextColor(Global.m_ctx.getResources().getColor(R.color.red));
        } else {
            holder.labDesc.setTextColor(Global.m_ctx.getResources().getColor(R.color.black));
        }

        // 中文使用14, 其他使用12
        Locale locale = Locale.getDefault();
        // The language code is lowercased before the compare, so any Chinese locale gets the
        // larger text.
        if (locale.getLanguage().toLowerCase().equals("zh")) {
            holder.labDesc.setTextSize(14);
        } else {
            holder.labDesc.setTextSize(12);
        }

        // 显示报警设备名称
        String devName = Global.getDeviceAliasForAlarm(dev_id);
        holder.labDevName.setText(devName);
        // The duration is formatted by TypeConvUtil.formatTimeS.
        holder.labDuration.setText(TypeConvUtil.formatTimeS(msg.m_alarm_duration));
        return view;
    }

    public static class ViewHolder {
        public TextView labDatetime;
        public TextView labDesc;
        public TextView labDevName;
        public ImageView imgView;
        public ImageView imgViewChoose;
        public Button btnDelete;
        public TextView labDuration;
        private String mSnapshotUri;

        private void showPicture(String snapshotUrl){

        }

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so nothing else happens on it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The message index is one less than the clicked position, so list position 1 maps to
        // m_data entry 0.
        MessageList.Message msg = (MessageList.Message)getItem(position-1);
        if (msg == null) {
            return;
        }
        // The message is marked read and the list redrawn before the device checks, so the row
        // turns black even when playback does not start.
        updateAlarmMessage(msg);
        refreshAlarmList();
        PlayerDevice device = Global.getDeviceById(msg.m_dev_id);
        if(device==null){
            TuyaSDK.toast("Device is null");
            return;
        }

        // When this helper returns true, playback is not started.
        if(LibImpl.toastHintFor4GDevice(device)){
            return;
        }
        // NvrRecord is checked first and wins if both screens are live. If neither is, the tap
        // only marks the message read.
        if(NvrRecord.m_this!=null){
            // The timestamp is in seconds and is scaled to milliseconds, so 90 becomes 90000. The
            // long literal keeps the product in 64-bit arithmetic.
            long alarm_time = msg.m_alarm_timestamp * 1000L;
            NvrRecord.m_this.startPlayFromAlarmList(alarm_time);
        }else if(NvrRecordCloud.m_this!=null){
            long alarm_time = msg.m_alarm_timestamp * 1000L;
            NvrRecordCloud.m_this.startPlayFromAlarmList(alarm_time);
        }
    }

    /**
     * 获取报警描述信息
     *
     * @param msg 消息
     * @return String 报警描述信息
     */
    private String getAlarmDesc(MessageList.Message msg) {
        String desc = "";
        int alarm_type_id = Global.StringToInt(msg.m_alarm_type_id);
        // 这些报警类型优先使用报警信息内容
        if ((alarm_type_id == 41) || (alarm_type_id == 42) || (alarm_type_id == 75) || (alarm_type_id == 76)) {
            String tmp_desc = msg.m_alarm_info;
            if ((tmp_desc != null) && !tmp_desc.isEmpty()) {
                desc = EncodeDecodeUtil.decodeHexString(tmp_desc);
            } else {
                desc = ConstantImpl.getAlarmTypeDesc(alarm_type_id);
            }
        } else {
            desc = ConstantImpl.getAlarmTypeDesc(alarm_type_id);
        }
        return desc;

    }

    private void updateAlarmMessage(MessageList.Message msg)
    {
        msg.m_readed = 1;
    }

    public void refreshAlarmList()
    {
        notifyDataSetChanged();
    }

}
