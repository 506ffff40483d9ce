/*
 * Shows the face alarm types as a list of named switches, each of which toggles that type's enable
 * flag. The list is not copied: the adapter works on FaceSceneSet.m_this.mFaceAlarmTypeList
 * directly, so FaceSceneSet must have been created first. Each toggle writes into the shared
 * FaceAlarmType objects at once, and this screen sends nothing itself.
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
import android.widget.ToggleButton;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.face.FaceSceneSet;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;

import ipc.android.sdk.com.FaceAlarmType;

import java.util.List;

public class SettingUI_Face_Alarm_Type_Choose extends TpsBaseActivity {

    /**
     * These are the values stored in a FaceAlarmType's enable field; only STATUS_ON shows the
     * switch as checked.
     */
    private static final int STATUS_ON = 1;
    private static final int STATUS_OFF = 0;

    String m_device_id;
    public static String TAG = "com.ixletro.app.ixletro.ui.SettingUI_Face_Alarm_Type_Choose";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_alarm_type_choose);

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);

        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(mResources.getString(R.string.scene_alarm_type));

        initWidget();
    }

    ListView m_listView = null;

    protected void initWidget(){
        MyRelativeLayout btnBack_rl = findViewById(R.id.btnLeft_rl);
        btnBack_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        m_listView = findViewById(R.id.device_setting_list);

        // The adapter receives the very list FaceSceneSet holds, so edits made here are visible to
        // that screen after it returns.
        Adapter adapter = new Adapter(this,FaceSceneSet.m_this.mFaceAlarmTypeList);
        m_listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    static class Adapter extends BaseAdapter {

        private LayoutInflater m_inflater;
        List<FaceAlarmType> m_data;
        Context m_context;

        public Adapter(Context context ,List<FaceAlarmType> list) {
            this.m_context = context;
            this.m_data = list;
            m_inflater = LayoutInflater.from(this.m_context);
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in the view's tag is reused.
            if (convertView == null) {


                viewHolder = new ViewHolder();
                convertView = m_inflater.inflate(R.layout.player_setting_item_alarm_type, parent, false);

                viewHolder.deviceSettingOption = convertView.findViewById(R.id.device_setting_option);
                viewHolder.deviceSettingButton = convertView.findViewById(R.id.device_setting_toggle);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Type names are stored as hex-encoded strings and are decoded for display on every
            // bind.
            viewHolder.deviceSettingOption.setText(EncodeDecodeUtil.decodeHexString(m_data.get(position).getAlarmTypeName()));
            viewHolder.deviceSettingButton.setChecked(m_data.get(position).getAlarmTypeEnable()==STATUS_ON);
            // The listener is set again on every bind because a recycled row may now show a
            // different position. The final position makes the click update the entry that this
            // row currently shows.
            viewHolder.deviceSettingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A ToggleButton flips its checked state before its click listener runs, so
                    // isChecked() here is already the new state the user chose.
                    m_data.get(position).setAlarmTypeEnable(viewHolder.deviceSettingButton.isChecked()?STATUS_ON:STATUS_OFF);
                }
            });
            return convertView;
        }

        private static class ViewHolder {
            public TextView deviceSettingOption;
            public ToggleButton deviceSettingButton;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
