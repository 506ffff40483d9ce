/*
 * Adds a device that another user shared, by parsing a share link into an invite code, a device id
 * and a sharer name. The link can come from the share_link intent extra, from the edit box (a
 * TextWatcher re-parses every change) or from the clipboard on each onResume. parseShareLink fills
 * the three fields and two labels. The add button re-parses the box and, on success, calls
 * AddDeviceBySharingCode on a worker thread under a ten-second progress dialog. When that call
 * returns 0, it refreshes device info and closes the screen.
 */
package com.ixletro.app.ixletro.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.aid.TDCodeOnClickListener;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

public class ShareDeviceLinkAddActivity extends TpsBaseActivity
{
    /**
     * Static handler, replaced with a new MyHandler on every onCreate and registered with LibImpl
     * in onResume.
     */
    public static MyHandler mhHandler;

    private ProgressDialog mTipDlg;
    /**
     * Result of AddDeviceBySharingCode: 0 means success, and any other value is shown through
     * ConstantImpl.getShareDevErrText.
     */
    private int mAddState = 0;

    private EditText mLinkEdit;
    private String mShareLink;
    private String mShareInviteCode;
    private String mShareDevID;
    private String mSharer;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mhHandler = new MyHandler(this);
        setContentView(R.layout.activity_share_device_link_add);
        mShareLink = getIntent().getStringExtra("share_link");
        // Parsed after setContentView because parseShareLink writes into the device-id and sharer
        // labels; a failed parse here also shows the parse-error toast.
        if(mShareLink != null) {
            parseShareLink(mShareLink);
        }
        initWidget();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LibImpl.getInstance().addHandler(this.mhHandler);
        // Reading the clipboard on each resume picks up a link copied elsewhere while this screen
        // was in the background.
        getTextFromClip();
    }

    @Override
    protected void onDestroy()
    {
        LibImpl.getInstance().removeHandler(this.mhHandler);
        super.onDestroy();
    }
    
    private void initWidget()
    {
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        
        MyRelativeLayout btnBack = findViewById(R.id.share_device_link_add_back_rl);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	hideInputPanel(null);
                finish();
            }
        });
        mLinkEdit = findViewById(R.id.device_share_link_edit_text);
        // Set before the TextWatcher is attached, so this initial text does not trigger a parse.
        mLinkEdit.setText(mShareLink);
        mLinkEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                Log.e("parseShareLink", "onTextChanged");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                Log.e("parseShareLink", "afterTextChanged");
                mShareLink = mLinkEdit.getText().toString();
                // Every edit is re-parsed, so each partial link typed on the way to a full one
                // clears the labels and shows the parse-error toast.
                parseShareLink(mShareLink);
            }
        });

        
        MyRelativeLayout btnAddLink = findViewById(R.id.device_share_mix_button_share_link);
        btnAddLink.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	hideInputPanel(null);
                // Re-read from the box so the request uses exactly what is shown, then parsed
                // again to refresh the three fields.
                mShareLink = mLinkEdit.getText().toString();
                if(parseShareLink(mShareLink))
                {
                	mTipDlg.setCallback(new ProgressDialog.ICallback()
                	{
						@Override
						public void onTimeout()
						{
							mTipDlg.dismiss();
							toast(R.string.ad_error_timeout);
						}
						
						@Override
						public boolean onCancel()
						{
							return false;
						}
					});
                	// The timeout is 10000 ms; if it fires, onTimeout dismisses the dialog and
                	// shows a timeout toast.
                	mTipDlg.show(10000);
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mAddState = LibImpl.getInstance().getFuncLib().AddDeviceBySharingCode(mShareDevID, mShareInviteCode);
                            Log.e("share", "AddDeviceBySharingCode mShareDevID:" + mShareDevID + " mAddState:"+mAddState);
                            mTipDlg.dismiss();
                            if (mAddState != 0)
                            {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        MyTipDialog.popDialog(ShareDeviceLinkAddActivity.this, R.string.dlg_tip, ConstantImpl.getShareDevErrText(mAddState, true), R.string.close);
                                    }
                                });
                            }
                            else
                            {
                                // On success, the device list is refreshed through the library
                                // before the screen closes.
                                LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                                finish();
                            }
                        }
                    }).start();//添加设备
                }
            }
        });
    }

    /**
     * Accepts only text that isRightShareCode approves, that splits into exactly two pieces on '?'
     * and that has at least three '&'-separated parameters. It reads the first three parameters by
     * position, not by key: "page?Code=AB12&Devid=D7&User=amy" gives code AB12, device D7 and
     * sharer amy. A parameter that does not split into exactly two pieces on '=' leaves its field
     * unchanged, yet the parse still counts as success. On failure the labels are cleared and a
     * toast is shown.
     */
    private boolean parseShareLink(final String linkStr)
    {
        boolean isSuccess = false;
        if(TDCodeOnClickListener.isRightShareCode(linkStr)){
            String[] parts = linkStr.split("\\?");
            if(parts.length == 2){
                String[] params = parts[1].split("&");
                if(params.length>= 3) {
                    if(params[0] != null){
                        String[] keyValue = params[0].split("=");
                        if(keyValue.length == 2){
                            if(keyValue[1] != null)mShareInviteCode =  keyValue[1];
                        }

                        keyValue = params[1].split("=");
                        if(keyValue.length == 2){
                            if(keyValue[1] != null)mShareDevID =  keyValue[1];
                        }

                        keyValue = params[2].split("=");
                        if(keyValue.length == 2){
                            if(keyValue[1] != null)mSharer =  keyValue[1];
                        }
                        isSuccess = true;
                        ((TextView)findViewById(R.id.device_share_device_id)).setText(mShareDevID);
                        ((TextView)findViewById(R.id.device_share_sharer)).setText(mSharer);
                    }else{
                        Log.e("parseShareLink", "params[0] == null");
                    }
                }else{
                    Log.e("parseShareLink", "params.length = "+params.length);
                }
            }else{
                Log.e("parseShareLink", "parts.length = "+parts.length);
            }

        }else{
            Log.e("parseShareLink", "isRightShareCode = false "+linkStr);
        }

        if(!isSuccess){
            Log.e("parseShareLink", "parseShareLink failure!");
            ((TextView)findViewById(R.id.device_share_device_id)).setText("");
            ((TextView)findViewById(R.id.device_share_sharer)).setText("");
            toast(R.string.share_device_add_parse_error);
        }

        return isSuccess;
    }

    public void getTextFromClip() {

        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            boolean hasClip = manager.hasPrimaryClip();
            if(hasClip){
                ClipData clip = manager.getPrimaryClip();
                if(clip != null){
                    ClipData.Item item = clip.getItemAt(0);
                    CharSequence charSequence = item.getText();
                    if (charSequence != null) {
                        String clipShareLink = item.getText().toString();
                        // Only links to the share page are taken, and any containing User=
                        // followed by the current login name is skipped.
                        if (clipShareLink.contains("http://share.vendor.example/share/index.html?") && !clipShareLink.contains("User=" + Global.getLoginUsername())){
                            // setText also fires the TextWatcher, so the link is parsed once there
                            // before the explicit parse below.
                            mLinkEdit.setText(clipShareLink);
                            mShareLink = clipShareLink;
                            parseShareLink(mShareLink);
                            // Replacing the clip with empty text stops the same link from being
                            // loaded again on the next resume.
                            manager.setPrimaryClip(ClipData.newPlainText(null, ""));
                        }
                    }
                }
            }
        }
    }
}
