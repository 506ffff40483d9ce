/*
 * Shows the app's modal help and hint popups and handles app shutdown, keeping a static list of
 * registered activities that stopApp finishes before killing the process. Each dialog method
 * inflates a layout through the application context, wraps it in a focusable PopupWindow and shows
 * it centred (or as a drop-down for the calendar). It dims the host window to alpha 0.8 through
 * setBackgroundAlpha, and a dismiss listener sets it back to 1.0. Button handlers call back into
 * specific activity classes by casting the passed Activity or by using static instances such as
 * MainActivity2.m_this and NvrRecordCloud.m_this. Shared static state includes the privacy-dialog
 * flag here, DeviceFragment2.addedDeviceID and NvrRecordCloud.m_this.m_is_show_help_dialog.
 */
package com.ixletro.app.ixletro.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.CloudAnd4gUtils;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.DeviceFragment2;
import com.ixletro.app.ixletro.ui.DeviceListFragment2;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.ModifyPasswordActivity;
import com.ixletro.app.ixletro.ui.NvrRecord;
import com.ixletro.app.ixletro.ui.NvrRecordCloud;
import com.ixletro.app.ixletro.ui.PlayerActivity;
import com.ixletro.app.ixletro.ui.PrivacyPolicyActivity;
import com.ixletro.app.ixletro.ui.WebView4G;
import com.ixletro.app.ixletro.ui.WelcomeActivity;
import com.ixletro.app.ixletro.ui.WifiEtcUI_STEP2;
import com.ixletro.app.ixletro.ui.WifiPlayDeviceUI;
import com.ixletro.app.ixletro.ui.XPermissionUtils;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.File;
import java.util.ArrayList;

public class ActivityUtil {
    private static String TAG = "Utils";

    /**
     * Activities registered through addToList; stopApp walks them in insertion order. Nothing in
     * this class removes entries, and ArrayList keeps duplicates, so an activity added twice is
     * finished twice.
     */
    private static ArrayList<Activity> activityList = new ArrayList<>();
    /**
     * Static, so it is shared by every caller: showHelpDialog_PrivacyPolicy sets it before
     * building its popup and the popup's dismiss listener clears it. While it is true, further
     * calls return at once.
     */
    public static boolean m_isShowHelpDialog_PrivacyPolicy = false; // 是否显示用户协议对话框，避免重复显示

    /**
     * No null or duplicate check is made; the reference is held until the process ends.
     */
    public static void addToList(Activity act) {
        activityList.add(act);
    }

    /* 退出程序 */
    public static void stopApp(){
        // Each finish() only asks the activity to close; the process kill follows straight after
        // in the same call.
        for(Activity a : activityList) {
            a.finish();
        }
        // Killing its own pid ends the app's process; System.exit(0) follows as a second stop if
        // the call returns.
        int pid = android.os.Process.myPid();//获取进程号
        android.os.Process.killProcess(pid);//结束进程
        System.exit(0);//结束程序
    }

    /**
     * 显示操作说明框
     * @param view 父布局,在这布局中显示对话框
     * @param activity 当前Activity
     * @param res 介绍文件的资源
     * @param style 动画
     */
    public static void showHelpDialog(View view, final Activity activity, int res, int style) {
        //获得layouInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(Global.m_ctx);
        //使用layoutInflater加载布局文件
        final View contentView = layoutInflater.inflate(res,null);

        //设置PopupWindow对象属性
        final PopupWindow helpPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // The popup is built with focusable true, so it takes key and touch input ahead of the
        // activity behind it.
        helpPopupWindow.setTouchable(true);
        helpPopupWindow.setOutsideTouchable(true);
        // Touch coordinates are relative to the popup's content view, so a DOWN outside [0,width)
        // x [0,height) counts as outside. With a width of 1080, x = -5 or x = 1080 is outside
        // while x = 1079 is inside. An outside DOWN dismisses and is consumed; every other event
        // is passed on.
        helpPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                // 点击对话框外部时关闭
                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0) || (x >= v.getWidth()) || (y < 0) || (y >= v.getHeight()))) {
                    // Dismissing here fires the dismiss listener, which restores the window alpha.
                    helpPopupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });

        // This pairs with the 0.8 dim applied when the popup is shown, so every way of closing it
        // (outside tap, button) brings the window back to full opacity.
        helpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss(){
                setBackgroundAlpha(1.0f, activity);
            }
        });
        helpPopupWindow.setBackgroundDrawable(new ColorDrawable());// 要为popWindow设置一个背景才有效
        // The style value also acts as a mode switch in the button handler below, so changing the
        // animation passed in changes what the button does.
        helpPopupWindow.setAnimationStyle(style);
        // With a null view the popup is not shown and the window is not dimmed, yet the button
        // listener is still applied.
        if (view != null) {
            helpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);// 设置layout在PopupWindow中显示的位置
            setBackgroundAlpha(0.8f, activity); // 设置背景透明度
        }

        // The layout passed as res must contain a Button with this id; findViewById would
        // otherwise return null and the next line would throw.
        Button helpButton = (Button) contentView.findViewById(R.id.wifi_qrcode_help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                String activityName = activity.getLocalClassName();
                // The popup is dismissed before any follow-up action, so the window alpha is
                // already back to 1.0 when settings or warning screens open.
                Log.i("showHelpDialog", "activityName:" + activityName);
                helpPopupWindow.dismiss();
                // 根据当前UI动作
                if (activityName.contains("WifiEtcUI_STEP2_Lan")) {  // 局域网添加设备
                    // The Lan check must come before the plain STEP2 check, because a name
                    // containing "WifiEtcUI_STEP2_Lan" also contains "WifiEtcUI_STEP2". For this
                    // activity the button only closes the dialog.
                    ;
                } else if (activityName.contains("WifiEtcUI_STEP2")) {  // 走二维码配网流程
                    // help_popup_dialog_animation opens Wi-Fi settings and style 0 opens the
                    // Android 9 AP warning. Any other style only closes the dialog.
                    if (style == R.style.help_popup_dialog_animation) {
                        ((WifiEtcUI_STEP2) activity).openWifiSetting();
                    }
                    else if (style == 0) {
                        ((WifiEtcUI_STEP2)activity).openAPWarningAndroid9();
                    }
                } else if (activityName.contains("WifiPlayDeviceUI")) {
                    // Same style-based choice as the STEP2 branch, applied to WifiPlayDeviceUI.
                    if (style == R.style.help_popup_dialog_animation) {
                        ((WifiPlayDeviceUI)activity).openWifiSetting();
                    }
                    else if (style == 0) {
                        ((WifiPlayDeviceUI)activity).openAPWarningAndroid9();
                    }
                }
            }
        });
    }

    /**
     * 显示操作说明框
     * @param view 父布局,在这布局中显示对话框
     * @param activity 当前Activity
     * @param title_id 介绍标题的ID
     * @param content_id 介绍内容的ID
     * @param style 动画
     */
    public static void showHelpDialog_AddDevice(View view, final Activity activity,int title_id , int content_id, int style){
        //获得layouInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(Global.m_ctx);
        //使用layoutInflater加载布局文件
        final View contentView = layoutInflater.inflate(R.layout.help_dialog_add_device,null);
        // title_id and content_id are string resource ids; setText(int) resolves them, so an id
        // that is not a string resource throws.
        TextView tvTitle = contentView.findViewById(R.id.help_title);
        tvTitle.setText(title_id);
        TextView tvContent = contentView.findViewById(R.id.help_content);
        tvContent.setText(content_id);

        //设置PopupWindow对象属性
        final PopupWindow helpPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        helpPopupWindow.setTouchable(true);
        helpPopupWindow.setOutsideTouchable(true);
        // Same outside-tap rule as showHelpDialog: a DOWN outside the content bounds dismisses and
        // is consumed.
        helpPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0) || (x >= v.getWidth()) || (y < 0) || (y >= v.getHeight()))) {
                    helpPopupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });

        helpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss(){
                setBackgroundAlpha(1f, activity);
            }
        });
        helpPopupWindow.setBackgroundDrawable(new ColorDrawable());// 要为popWindow设置一个背景才有效
        helpPopupWindow.setAnimationStyle(style);
        //设置layout在PopupWindow中显示的位置
        helpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // view must be non-null here, since showAtLocation needs its window token; there is no
        // null guard as in showHelpDialog.
        setBackgroundAlpha(0.8f, activity); // 设置背景透明度

        // The activity name is only logged; the button always just dismisses, which restores the
        // alpha through the listener.
        Button helpButton = (Button) contentView.findViewById(R.id.i_know_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);
                helpPopupWindow.dismiss();
            }
        });
    }

    /**
     * 显示操作说明框
     * @param view 父布局,在这布局中显示对话框
     * @param activity 当前Activity
     * @param title_id 介绍标题的ID
     * @param content_id 介绍内容的ID
     * @param style 动画
     */
    public static void showHelpDialog_Offline(View view, final Activity activity,int title_id , int content_id, int style){
        //获得layouInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(Global.m_ctx);
        //使用layoutInflater加载布局文件
        final View contentView = layoutInflater.inflate(R.layout.help_dialog_offline,null);
        // Same flow as showHelpDialog_AddDevice, with the offline layout; title and content are
        // string resource ids.
        TextView tvTitle = contentView.findViewById(R.id.help_title);
        tvTitle.setText(title_id);
        TextView tvContent = contentView.findViewById(R.id.help_content);
        tvContent.setText(content_id);

        //设置PopupWindow对象属性
        final PopupWindow helpPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        helpPopupWindow.setTouchable(true);
        helpPopupWindow.setOutsideTouchable(true);
        helpPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0) || (x >= v.getWidth()) || (y < 0) || (y >= v.getHeight()))) {
                    helpPopupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });

        helpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss(){
                setBackgroundAlpha(1f, activity);
            }
        });
        helpPopupWindow.setBackgroundDrawable(new ColorDrawable());// 要为popWindow设置一个背景才有效
        helpPopupWindow.setAnimationStyle(style);
        //设置layout在PopupWindow中显示的位置
        helpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.8f, activity); // 设置背景透明度

        // Only dismisses; no other action is tied to this dialog.
        Button helpButton = (Button) contentView.findViewById(R.id.i_know_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);
                helpPopupWindow.dismiss();
            }
        });
    }

    /**
     * 显示操作说明框
     * @param view 父布局,在这布局中显示对话框
     * @param activity 当前Activity
     * @param title_id 介绍标题的ID
     * @param content_id 介绍内容的ID
     * @param style 动画
     * @param devId 设备ID
     */
    public static void showHelpDialog_Offline_4g(View view, final Activity activity, int title_id, int content_id, int style, String devId){
        //获得layouInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(Global.m_ctx);
        //使用layoutInflater加载布局文件
        final View contentView = layoutInflater.inflate(R.layout.help_dialog_offline_4g,null);
        // Uses the 4G offline layout, which also holds a help_hint link handled below.
        TextView tvTitle = contentView.findViewById(R.id.help_title);
        tvTitle.setText(title_id);
        TextView tvContent = contentView.findViewById(R.id.help_content);
        tvContent.setText(content_id);

        //设置PopupWindow对象属性
        final PopupWindow helpPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        helpPopupWindow.setTouchable(true);
        helpPopupWindow.setOutsideTouchable(true);
        helpPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0) || (x >= v.getWidth()) || (y < 0) || (y >= v.getHeight()))) {
                    helpPopupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });

        helpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss(){
                setBackgroundAlpha(1f, activity);
            }
        });
        helpPopupWindow.setBackgroundDrawable(new ColorDrawable());// 要为popWindow设置一个背景才有效
        helpPopupWindow.setAnimationStyle(style);
        //设置layout在PopupWindow中显示的位置
        helpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.8f, activity); // 设置背景透明度

        // The hint link is shown only for devices that CloudAnd4gUtils reports as TST cards.
        TextView helpHintTv = (TextView) contentView.findViewById(R.id.help_hint);
        PlayerDevice device = Global.getDeviceById(devId);
        // When devId matches no known device, the hint keeps whatever visibility the layout
        // declares, but its click handler is still attached.
        if(device != null) {
            if(CloudAnd4gUtils.isTSTCard(device)) {
                helpHintTv.setVisibility(View.VISIBLE);
            }else{
                helpHintTv.setVisibility(View.GONE);
            }
        }
        // setFlags replaces all paint flags with these two, giving an underlined, anti-aliased
        // link look.
        helpHintTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线
        helpHintTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);
                helpPopupWindow.dismiss();
                // The intent is built and started from MainActivity2.m_this, not from the activity
                // argument, so that static must be non-null when the hint is tapped. The device id
                // is passed under Constant.EXTRA_DEVICE_ID along with a "caller" extra.
                Intent intent = new Intent(MainActivity2.m_this, WebView4G.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, devId);
                intent.putExtra("caller", 1);
                MainActivity2.m_this.startActivity(intent);
            }
        });
        Button helpButton = (Button) contentView.findViewById(R.id.i_know_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);
                helpPopupWindow.dismiss();
            }
        });
    }

    /**
     * 显示操作说明框
     * @param view 父布局,在这布局中显示对话框
     * @param activity 当前Activity
     * @param style 动画
     */
    public static void showHelpDialog_RecordColor(View view, final Activity activity, int style){
        //获得layouInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(Global.m_ctx);
        //使用layoutInflater加载布局文件
        final View contentView = layoutInflater.inflate(R.layout.help_dialog_record_color,null);

        //设置PopupWindow对象属性
        final PopupWindow helpPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // Fixed layout with no text arguments; otherwise the same outside-tap dismissal, dimming
        // and alpha restore as the other help dialogs.
        helpPopupWindow.setTouchable(true);
        helpPopupWindow.setOutsideTouchable(true);
        helpPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0) || (x >= v.getWidth()) || (y < 0) || (y >= v.getHeight()))) {
                    helpPopupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });

        helpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss(){
                setBackgroundAlpha(1f, activity);
            }
        });
        helpPopupWindow.setBackgroundDrawable(new ColorDrawable());// 要为popWindow设置一个背景才有效
        helpPopupWindow.setAnimationStyle(style);
        //设置layout在PopupWindow中显示的位置
        helpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.8f, activity); // 设置背景透明度

        // Only dismisses the popup.
        Button helpButton = (Button) contentView.findViewById(R.id.i_know_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);
                helpPopupWindow.dismiss();
            }
        });
    }

    /**
     * 显示操作说明框
     * @param view 父布局,在这布局中显示对话框
     * @param activity 当前Activity
     * @param title_id 介绍标题的ID
     * @param content_id 介绍内容的ID
     * @param style 动画
     * @param devId 设备ID
     */
    public static void showHelpDialog_PasswordError(View view, final Activity activity, int title_id, int content_id, int style, String devId){
        //获得layouInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(Global.m_ctx);
        //使用layoutInflater加载布局文件
        final View contentView = layoutInflater.inflate(R.layout.help_dialog_password_error,null);
        // Title and content come from string resource ids; the modify_password text view is the
        // link to the password page.
        TextView tvTitle = contentView.findViewById(R.id.help_title);
        tvTitle.setText(title_id);
        TextView tvContent = contentView.findViewById(R.id.help_content);
        tvContent.setText(content_id);
        TextView tvModify = contentView.findViewById(R.id.modify_password);
        // setFlags overwrites the existing paint flags with underline plus anti-alias.
        tvModify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线

        //设置PopupWindow对象属性
        final PopupWindow helpPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        helpPopupWindow.setTouchable(true);
        helpPopupWindow.setOutsideTouchable(true);
        helpPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0) || (x >= v.getWidth()) || (y < 0) || (y >= v.getHeight()))) {
                    helpPopupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });

        helpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss(){
                setBackgroundAlpha(1f, activity);
            }
        });
        helpPopupWindow.setBackgroundDrawable(new ColorDrawable());// 要为popWindow设置一个背景才有效
        helpPopupWindow.setAnimationStyle(style);
        //设置layout在PopupWindow中显示的位置
        helpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.8f, activity); // 设置背景透明度

        // This is the same view as tvModify above, looked up again by id.
        TextView helpModifyTv = (TextView) contentView.findViewById(R.id.modify_password);
        helpModifyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                helpPopupWindow.dismiss();
                // 进入修改密码页面
                Intent intent = new Intent(MainActivity2.m_this, ModifyPasswordActivity.class);
                // devId travels to ModifyPasswordActivity under the "modify_password_id" key;
                // starting it goes through MainActivity2.m_this, which must be set.
                intent.putExtra("modify_password_id", devId);
                MainActivity2.m_this.startActivity(intent);

            }
        });
        Button helpButton = (Button) contentView.findViewById(R.id.i_know_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);
                helpPopupWindow.dismiss();
            }
        });
    }

    /**
     * 显示隐私政策对话框
     * @param view 父布局,在这布局中显示对话框
     * @param activity 当前Activity
     * @param title_id 介绍标题的ID
     * @param content_id 介绍内容的ID
     */
    public static void showHelpDialog_PrivacyPolicy(View view, final Activity activity, int title_id , int content_id){
        // The log shows the duplicate-display flag before either early return is checked.
        Log.e("PrivacyPolic", "showHelpDialog_PrivacyPolicy m_isShowHelpDialog_PrivacyPolicy:" + ActivityUtil.m_isShowHelpDialog_PrivacyPolicy);
        // When the global setting says the privacy prompt is not needed, nothing is shown and the
        // flag stays unchanged.
        if(!Global.isHintPrivacyPolicy()) {   // 未开启隐私政策提示，则终止显示
            return;
        }
        // Check and set happen before any inflation, so a second call arriving while this one is
        // still building the popup returns here.
        if(m_isShowHelpDialog_PrivacyPolicy) {  // 避免快速多次重复显示
            return;
        }else {
            // Only the popup's dismiss listener sets this back to false; if anything below throws
            // before the popup is shown, later calls keep returning early.
            m_isShowHelpDialog_PrivacyPolicy = true;
        }
        //获得layouInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(Global.m_ctx);
        //使用layoutInflater加载布局文件
        final View contentView = layoutInflater.inflate(R.layout.help_dialog_privacy_policy,null);
        TextView tvTitle = contentView.findViewById(R.id.help_title);
        tvTitle.setText(title_id);
        TextView tvContent = contentView.findViewById(R.id.help_content);
        tvContent.setText(content_id);

        // Both links open PrivacyPolicyActivity and differ only in the "caller" extra (0 here, 1
        // for the privacy link). The popup stays open underneath.
        TextView tvUserAgreement = contentView.findViewById(R.id.user_agreement);
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                intent.putExtra("caller", 0);
                activity.startActivity(intent);
            }
        });

        // Same target activity as the user-agreement link, with "caller" set to 1.
        TextView tvPrivacyPolicy = contentView.findViewById(R.id.privacy_policy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                intent.putExtra("caller", 1);
                activity.startActivity(intent);
            }
        });

        //设置PopupWindow对象属性
        final PopupWindow helpPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        helpPopupWindow.setTouchable(true);
        helpPopupWindow.setOutsideTouchable(true);
        // Unlike the other help dialogs, an outside DOWN is consumed without dismissing, so
        // outside taps do nothing and the button is the intended way out.
        helpPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                // 拦截对话框外部的点击，不关闭对话框
                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0) || (x >= v.getWidth()) || (y < 0) || (y >= v.getHeight()))) {
                    // Returning true swallows the touch so it reaches neither the popup nor the
                    // activity.
                    return true;
                }

                return false;
            }
        });

        helpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss(){
                setBackgroundAlpha(1.0f, activity);
                // Clearing the flag on dismissal lets the dialog be shown again by a later call.
                m_isShowHelpDialog_PrivacyPolicy = false;
            }
        });
        helpPopupWindow.setBackgroundDrawable(new ColorDrawable());// 要为popWindow设置一个背景才有效
        // The animation is fixed here rather than passed in by the caller.
        helpPopupWindow.setAnimationStyle(R.style.help_popup_dialog_animation);
        //设置layout在PopupWindow中显示的位置
        helpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.8f, activity); // 设置背景透明度

        // activity must be a WelcomeActivity, since each branch below casts it to call login().
        Button helpButton = (Button) contentView.findViewById(R.id.i_know_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                helpPopupWindow.dismiss();

                // The global privacy-prompt state is updated before the permission step, whatever
                // that step's outcome.
                Global.updateHintPrivacyPolicy();

                // 检查权限，未授予则先申请再登录
                if (ContextCompat.checkSelfPermission(Global.m_ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 没有申请过权限,申请
                    XPermissionUtils.requestPermissions(activity, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new XPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Granted: login proceeds.
                            Log.e("PrivacyPolic", "helpButton onPermissionGranted");
                            ((WelcomeActivity) activity).login();
                        }

                        @Override
                        public void onPermissionDenied() {
                            // Denied still leads to login, so refusing storage permission does not
                            // block entry.
                            Log.e("PrivacyPolic", "helpButton onPermissionDenied!");
                            ((WelcomeActivity) activity).login();
                        }
                    });
                }else{
                    // This branch runs when WRITE_EXTERNAL_STORAGE is already granted, so login
                    // starts without a request.
                    Log.e("PrivacyPolic", "helpButton checkSelfPermission no PERMISSION_GRANTED");
                    ((WelcomeActivity) activity).login();
                }
            }
        });
    }

    /**
     * 显示主页各种提示对话框
     * @param view 父布局,在这布局中显示对话框
     * @param activity 当前Activity
     * @param devID  设备ID
     * @param res iconRes 图标ID
     * @param content_id  文本提示ID
     * @param button_id 按钮文本ID
     * @param style 动画
     * @param isAutoPlay 是否播放
     */
    public static void showHelpDialog_Hint(View view, final Activity activity, String devID, int res, int content_id , int button_id, int style, boolean isAutoPlay){
        //获得layouInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(Global.m_ctx);
        //使用layoutInflater加载布局文件
        final View contentView = layoutInflater.inflate(R.layout.help_dialog_hint,null);
        // res is a drawable resource id for the icon.
        ImageView ivHintIcon = contentView.findViewById(R.id.help_icon);
        ivHintIcon.setImageResource(res);
        TextView tvContent = contentView.findViewById(R.id.help_content);
        // The device id is put in front of the resolved string with one space; for devID "A1" and
        // a string "added", the text reads "A1 added".
        tvContent.setText(devID + " " + Global.m_res.getString(content_id));

        //设置PopupWindow对象属性
        final PopupWindow helpPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        helpPopupWindow.setTouchable(true);
        helpPopupWindow.setOutsideTouchable(true);
        helpPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0) || (x >= v.getWidth()) || (y < 0) || (y >= v.getHeight()))) {
                    // An outside tap also clears the new-device marker, matching what the button
                    // does.
                    helpPopupWindow.dismiss();
                    // The dismiss listener does not clear this marker; only the outside tap and
                    // the button do.
                    DeviceFragment2.addedDeviceID = "";
                    return true;
                }

                return false;
            }
        });

        helpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss(){
                setBackgroundAlpha(1.0f, activity);
            }
        });
        helpPopupWindow.setBackgroundDrawable(new ColorDrawable());// 要为popWindow设置一个背景才有效
        helpPopupWindow.setAnimationStyle(style);
        //设置layout在PopupWindow中显示的位置
        helpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.8f, activity); // 设置背景透明度

        Button helpButton = (Button) contentView.findViewById(R.id.i_know_button);
        // The button label comes from button_id, so callers choose the text that matches
        // isAutoPlay.
        helpButton.setText(button_id);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                String activityName = activity.getLocalClassName();
                Log.i("showHelpDialog", "activityName:" + activityName);
                helpPopupWindow.dismiss();
                // With isAutoPlay true the main activity starts playing the device; otherwise the
                // device list is moved to its position. Both paths then clear the marker.
                if(isAutoPlay) {
                    MainActivity2.m_this.playVideoEx(devID);
                }else{
                    DeviceListFragment2.setDeviceListPosition(devID);
                }
                // 清除新添加设备标记
                DeviceFragment2.addedDeviceID = "";
            }
        });
    }

    /**
     * 显示原图
     * @param activity 当前Activity
     * @param imagePath  图像路径
     */
    public static void showHelpDialog_AddPreset(Activity activity, String imagePath){
        // A null activity returns before anything is inflated or sent, so no preset command goes
        // out.
        if(activity == null){
            return;
        }
        //获得layouInflater对象
        final View contentView = LayoutInflater.from(Global.m_ctx).inflate(R.layout.help_dialog_add_preset,null);

        // 解码图像
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size of 1 decodes the file at full resolution.
        option.inSampleSize = 1;    // 原图大小
        Bitmap bm = BitmapFactory.decodeFile(imagePath, option);
        // decodeFile returns null when the file is missing or cannot be decoded; the bundled
        // camera drawable is used instead.
        if(bm == null){ // 图像为空，使用默认图像进行显示
            bm = BitmapFactory.decodeResource(Global.m_ctx.getResources(), R.drawable.camera);
        }

        ImageView alarmImage = (ImageView) contentView.findViewById(R.id.alarm_image);
        if(alarmImage != null && bm != null) {
            alarmImage.setImageBitmap(bm);
        }


        // activity must be a PlayerActivity; its preset tip dialog is closed before this one
        // appears.
        PlayerActivity playerActivity = ((PlayerActivity)activity);
        // 关闭设置预置点对话框
        playerActivity.closeTipDialog();

        final PopupWindow helpPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // No touch interceptor is set here, so closing goes through the buttons or other dismissal
        // paths, all of which reach the dismiss listener.
        helpPopupWindow.setOutsideTouchable(false); // 点击对话框外部不关闭
        // A one-element array lets the anonymous listeners change the value; it records that the
        // preset was saved through the confirm button.
        final boolean[] isSureRLClicked = {false};
        helpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss(){
                setBackgroundAlpha(1.0f, activity);
                // Any dismissal other than a confirmed save runs the cancel handler, which deletes
                // the temporary image and tells the player the add was cancelled. Inside it,
                // isShowing is already false, so it does not call dismiss again.
                if(!isSureRLClicked[0]) {
                    MyRelativeLayout cancelRL = contentView.findViewById(R.id.cancel_rl);
                    cancelRL.callOnClick();
                }
            }
        });

        // Showing the popup and dimming happen on the UI thread, so this method may be called from
        // another thread; the listeners below are attached afterwards on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helpPopupWindow.setBackgroundDrawable(new ColorDrawable());// 要为popWindow设置一个背景才有效
                // No animation is used, and the popup is anchored to the activity's decor view, so
                // no parent view argument is needed.
                helpPopupWindow.setAnimationStyle(0);
                //设置layout在PopupWindow中显示的位置
                helpPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                setBackgroundAlpha(0.8f, activity); // 设置背景透明度
            }
        });

        // Tapping the clear icon empties the name field; the text watcher below then hides the
        // icon.
        final MyRelativeLayout clearRL = contentView.findViewById(R.id.preset_name_cancel_rl);
        clearRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText presetNameEt = contentView.findViewById(R.id.preset_name_et);
                if(presetNameEt != null){
                    presetNameEt.setText("");
                }
            }
        });
        // 监听输入变化，输入有内容才显示小清屏图标
        EditText presetNameEt = contentView.findViewById(R.id.preset_name_et);
        // Moves the cursor to the end of any text the layout puts in the field.
        presetNameEt.setSelection(presetNameEt.length());
        presetNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // onTextChanged runs before afterTextChanged, so deleting the last character first
                // shows the icon and then hides it here; any text left keeps it visible.
                if(presetNameEt.getText().length() == 0) {
                    clearRL.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, including one that empties the field, makes the icon visible first.
                clearRL.setVisibility(View.VISIBLE);
            }
        });

        MyRelativeLayout cancelRL = contentView.findViewById(R.id.cancel_rl);
        cancelRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除图像临时文件
                File file = new File(imagePath);
                // The temporary capture at imagePath is deleted on cancel; a failed delete is only
                // logged and the cancel goes ahead.
                if(file.exists()) {
                    boolean result = file.delete();
                    if(!result) {
                        Log.e("Preset", "addPreset canceled, delete file failure!");
                    }
                }
                PlayerActivity playerActivity = ((PlayerActivity) activity);
                playerActivity.action_addPresetCancel(); // 取消添加预置点
                // The isShowing guard covers both cases: a tap while the popup is open closes it,
                // and a call from the dismiss listener skips dismissing again.
                if(helpPopupWindow.isShowing()) {
                    helpPopupWindow.dismiss();
                }
            }
        });

        MyRelativeLayout sureRL = contentView.findViewById(R.id.sure_rl);
        sureRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerActivity playerActivity = ((PlayerActivity) activity);
                // 保存预置点及图像
                String presetName = presetNameEt.getText().toString();
                // An empty name shows a hint and leaves the dialog open.
                if(presetName.isEmpty()) {
                    playerActivity.toast(R.string.set_preset_empty_hint);
                }else if(Tools.getLenthWithMixString(presetName) > 10) {
                    // A name whose length, as measured by Tools.getLenthWithMixString, exceeds 10
                    // gets a centred toast and the dialog stays open.
                    Toast toast = Toast.makeText(Global.m_ctx, R.string.set_preset_toolong_hint, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 50);
                    toast.show();
                }else {
                    // The name is handed to the player to save the preset and its image.
                    playerActivity.action_addPresetSure(presetName);
                    // This must be set before dismiss, because dismiss runs the listener at once
                    // and would otherwise trigger the cancel path and delete the image.
                    isSureRLClicked[0] = true;
                    helpPopupWindow.dismiss();
                }
            }
        });

        // The add-preset command is sent only after the popup and all its handlers have been set
        // up.
        playerActivity.AddPresetCommand();
    }

    /**
     * 显示操作说明框
     * @param title_id 介绍标题的ID
     * @param content_id 介绍内容的ID
     * @param style 动画
     */
    public static void showHelpDialog_CloudStorage(int title_id, int content_id, int style, String devId){
        // Without a live NvrRecordCloud instance there is nothing to anchor to, so nothing is
        // shown.
        if(NvrRecordCloud.m_this == null) {
            return;
        }
        // The flag on the cloud page marks a help dialog as open; the dismiss listener clears it.
        NvrRecordCloud.m_this.m_is_show_help_dialog = true;

        // Any tip dialog already open on the cloud page is closed first, so the two do not
        // overlap.
        if(NvrRecordCloud.m_this.mTipDlg.isShowing()){
            NvrRecordCloud.m_this.mTipDlg.dismiss();
        }

        //获得layouInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(Global.m_ctx);
        //使用layoutInflater加载布局文件
        final View contentView = layoutInflater.inflate(R.layout.help_dialog_cloud_storage,null);
        TextView tvTitle = contentView.findViewById(R.id.help_title);
        tvTitle.setText(title_id);
        TextView tvContent = contentView.findViewById(R.id.help_content);
        tvContent.setText(content_id);

        //设置PopupWindow对象属性
        final PopupWindow helpPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // This overrides the focusable true passed to the constructor, and outside touches are not
        // handled, so the popup closes through its two buttons.
        helpPopupWindow.setFocusable(false);
        helpPopupWindow.setOutsideTouchable(false);
        // Restores the cloud page's alpha and clears its help-dialog flag.
        helpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss(){
                setBackgroundAlpha(1f, NvrRecordCloud.m_this);
                if(NvrRecordCloud.m_this != null) {
                    NvrRecordCloud.m_this.m_is_show_help_dialog = false;
                }
            }
        });
        helpPopupWindow.setBackgroundDrawable(new ColorDrawable());// 要为popWindow设置一个背景才有效
        helpPopupWindow.setAnimationStyle(style);
        //设置layout在PopupWindow中显示的位置
        helpPopupWindow.showAtLocation(NvrRecordCloud.m_this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.8f, NvrRecordCloud.m_this); // 设置背景透明度

        // Cancel only dismisses; the dismiss listener does the cleanup.
        MyRelativeLayout cancelRL = contentView.findViewById(R.id.cancel_rl);
        cancelRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpPopupWindow.dismiss();
            }
        });

        MyRelativeLayout sureRL = contentView.findViewById(R.id.sure_rl);
        sureRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Tuya devices open the purchase page and close the cloud playback page; for
                // other devices this button only dismisses.
                if(Global.isTuyaDevice(Global.getDeviceById(devId))) {
                    if(NvrRecordCloud.m_this != null) {
                        // 进入云存储购买页面
                        NvrRecordCloud.m_this.openCloudStorageWeb();
                        // 关闭当前云存储播放页面
                        NvrRecordCloud.m_this.finish();
                    }
                }
                helpPopupWindow.dismiss();
            }
        });
    }

    /**
     * Android 7.0及以上，按可见区域计算弹出窗口高度后再显示在anchor下方
     */
    public static void showAsDropDown(PopupWindow popupWin, View anchor, int xOff, int yOff) {
        // From Android 7.0, the height is set to the window's visible bottom minus the anchor's
        // visible bottom, and xOff and yOff are ignored. Below 7.0 the offsets are applied and the
        // height is left as set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getGlobalVisibleRect fills in the anchor's visible bounds in screen coordinates.
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);

            // The anchor's context must be an Activity or this cast throws.
            Activity activity = (Activity)anchor.getContext();
            View decorView = activity.getWindow().getDecorView();
            Rect frame = new Rect();
            decorView.getWindowVisibleDisplayFrame(frame);

            // With a visible frame bottom of 2000 and an anchor bottom of 500, the popup is 1500
            // pixels tall, filling the space below the anchor.
            int height = frame.bottom - visibleFrame.bottom;
            popupWin.setHeight(height);
            // Shown with no offsets, so xOff and yOff are not used on this path.
            popupWin.showAsDropDown(anchor);
        } else {
            // Before Android 7.0 the popup keeps the height it was built with and the offsets are
            // applied.
            popupWin.showAsDropDown(anchor, xOff, yOff);
        }
    }

    /**
     * 显示操作说明框
     * @param view 父布局,在这布局中显示对话框
     * @param activity 当前Activity
     * @param isCloud 是否云录像播放日历,否为本地录像播放日历
     */
    public static void showHelpDialog_Calendar(View view, final Activity activity, boolean isCloud) {
        // A null activity returns before anything is inflated.
        if(activity == null){
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(Global.m_ctx);
        final View calendarView = layoutInflater.inflate(R.layout.my_calendar_cloud,null);
        // The same calendar layout serves both cases; isCloud chooses which activity initializes
        // it, and the activity must be of that type or the cast throws.
        if(isCloud) {
            ((NvrRecordCloud) activity).initialCalendar(calendarView, false);
        }else{
            ((NvrRecord) activity).initialCalendar(calendarView, false);
        }

        //设置PopupWindow对象属性
        final PopupWindow helpPopupWindow = new PopupWindow(calendarView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        // Built with MATCH_PARENT height, but on Android 7.0 and later showAsDropDown replaces it
        // with the space below the anchor.
        helpPopupWindow.setTouchable(true);
        helpPopupWindow.setOutsideTouchable(true);

        helpPopupWindow.setBackgroundDrawable(new ColorDrawable());// 要为popWindow设置一个背景才有效
        // No dismiss listener or dimming is set for the calendar, so the window alpha is left
        // unchanged.
        helpPopupWindow.setAnimationStyle(R.style.calendar_popup_dialog_animation);
        //设置layout在PopupWindow中显示的位置
        showAsDropDown(helpPopupWindow, view,0, 0);

        // The close button dismisses; outside taps also close it because outside touch is enabled
        // with a background set.
        ImageButton closeButton = (ImageButton) calendarView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                helpPopupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window: each dialog applies 0.8 when shown and 1.0 on
     * dismiss. activity must be non-null, since its window is read directly.
     */
    public static void setBackgroundAlpha(float bgAlpha, Activity activity)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // Changing the LayoutParams alone does nothing; they only take effect once written back
        // with setAttributes.
        activity.getWindow().setAttributes(lp);
    }
}
