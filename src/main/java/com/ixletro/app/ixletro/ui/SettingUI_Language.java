/*
 * Lets the user choose the app language from a fixed list, with a check mark on the current
 * choice. A choice is kept only in this screen until the save button is pressed. If it differs
 * from the stored setting, saveData writes it to Config and restarts the app from WelcomeActivity
 * in a fresh task, so the new language takes effect. If nothing changed, the screen simply closes.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

public class SettingUI_Language extends TpsBaseActivity implements View.OnClickListener {

    /**
     * The array index is the language value kept in Config.m_current_language: 0 is automatic,
     * then Chinese, English and Vietnamese at 1, 2 and 3. Adding a language means appending here
     * and keeping the stored values in step.
     */
    public static int[] m_itemTextRes = {
            R.string.tv_multi_language_auto,
            R.string.tv_multi_language_ch,
            R.string.tv_multi_language_en,
            R.string.tv_multi_language_vi,
    };

    /**
     * Starts as the stored language and changes only with list taps, so the stored setting is left
     * alone until saveData runs.
     */
    private int m_current_language = Config.m_current_language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_ui_language);

        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(mResources.getString(R.string.tv_multi_language_set));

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

    protected void initWidget() {
        //返回按钮
        MyRelativeLayout btnBack_rl = findViewById(R.id.btnLeft_rl);
        btnBack_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //保存按钮
        Button btnFinish = findViewById(R.id.btnRight);
        btnFinish.setVisibility(View.VISIBLE);
        btnFinish.setOnClickListener(this);

        ListView lv = findViewById(R.id.lvLanguageList);
        ListViewAdapter adapter = new ListViewAdapter(lv.getContext());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(adapter);
    }

    //保存数据
    public void saveData()
    {
        // Setting the same language again skips the restart and just closes the screen.
        if (Config.m_current_language != m_current_language) {
            //修改配置数据
            Config.m_current_language = m_current_language;
            Config.saveData();

            // The welcome activity is launched in a cleared new task before the process is killed.
            // The app then starts afresh and reads the new language from the saved config.
            Intent it = new Intent(this, WelcomeActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        // This line is reached only when the language did not change, because a change ends the
        // process above.
        finish();
    }

    @Override
    public void onClick(View v) {
        int rId = v.getId();

        if (rId == R.id.btnRight) {
            onBtnFinish();
        }
    }

    private void onBtnFinish()
    {
        saveData();
    }

    class ListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private LayoutInflater mInflater = null;

        public ListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public class ViewHolder {
            public TextView tvLanguageName;
            public ImageView ivLanguageState;
        }

        @Override
        public int getCount() {
            return m_itemTextRes.length;
        }

        @Override
        public Object getItem(int position) {
            return m_itemTextRes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.setting_ui_language_item, parent, false);

                holder = new ViewHolder();
                holder.tvLanguageName = convertView.findViewById(R.id.tvLanguageName);
                holder.ivLanguageState = convertView.findViewById(R.id.ivLanguageState);
                holder.ivLanguageState.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvLanguageName.setText(m_itemTextRes[position]);

            // The row's position is compared directly with the language value, so the check mark
            // shows on the row whose index matches. With value 2, the English row is marked.
            if (position == m_current_language) {
                holder.ivLanguageState.setVisibility(View.VISIBLE);
            } else {
                holder.ivLanguageState.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap records the row index as the new language. notifyDataSetChanged then redraws
            // the rows so the check mark moves; for example, tapping the first row selects
            // automatic, 0.
            m_current_language = position;
            notifyDataSetChanged();
        }
    }
}
