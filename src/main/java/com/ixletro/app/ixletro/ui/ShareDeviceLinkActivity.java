/*
 * Shows a QR code and a share link that let another account add this device, and offers to send
 * that link to WeChat or copy it to the clipboard. onCreate reads the device id and
 * share-permission extras, wires the buttons, registers the inherited m_handler with LibImpl and
 * starts loadData. loadData asks the library for a sharing code on a worker thread. The code
 * itself arrives later as an XML string in handleMessage, which swaps the spinner for the QR view
 * and has createShareQR build and draw the link. Both share buttons do nothing until that has
 * happened.
 */
package com.ixletro.app.ixletro.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.alnozo.zxing.encode.QRCodeUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShareDeviceLinkActivity extends TpsBaseActivity
{
    /**
     * Return value of GetDeviceSharingCode: 0 means the request was accepted, and any other value
     * is turned into error text by ConstantImpl.getShareDevErrText.
     */
    private int mSharingCodeResult = 0;
    /**
     * Text of the first code element in the sharing-code response, embedded as the Code parameter
     * of mShareLink.
     */
    private String mShareInviteCode;
    
    private ProgressBar qrCodeWaiting;
    private TextView qrCodeWaitingTV;
    private ImageView qrCodeIV;
    /**
     * Null until createShareQR runs with a logged-in user, and both share actions skip their work
     * while it is null.
     */
    private String mShareLink;
    private String deviceId = null;
    private String m_share_pers;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_link);
        this.deviceId = getIntent().getStringExtra("device_id");
        // Passed unchanged as the third argument of GetDeviceSharingCode.
        this.m_share_pers=getIntent().getStringExtra("share_pers");
        initWidget();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        LibImpl.getInstance().addHandler(this.m_handler);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        LibImpl.getInstance().removeHandler(this.m_handler);
    }

    private void initWidget()
    {
        MyRelativeLayout btnBack = findViewById(R.id.share_device_link_back_rl);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	hideInputPanel(null);
                finish();
            }
        });
        
        findViewById(R.id.device_share_weixin_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				onDeviceShare();
			}
		});
        
        findViewById(R.id.device_share_text_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onDeviceShareByOther();
            }
        });

        this.qrCodeWaiting = this.findViewById(R.id.qrCodeWaiting);
        this.qrCodeWaitingTV = this.findViewById(R.id.qrCodeWaitingTV);
        this.qrCodeIV = this.findViewById(R.id.share_link_qrcode);

        // Registering before loadData puts the handler in place before the sharing-code request is
        // sent; onResume registers it again.
        LibImpl.getInstance().addHandler(this.m_handler);

        loadData();
    }

    /**
     * Builds the version tag sent with the request by cutting versionName at its first underscore
     * and prefixing "and": "3.2.1_r5" and "3.2.1" both give "and3.2.1". An underscore at index 0
     * is not a cut point, so "_x" gives "and_x".
     */
    private String getAppVersion()
    {
        String appVersion = Global.m_pkg_info.versionName;
        if(appVersion.indexOf("_") >0 ){
            appVersion = "and" + appVersion.substring(0, appVersion.indexOf("_"));
        }else{
            appVersion = "and" + appVersion;
        }
        return appVersion;
    }

    /**
     * Runs the blocking GetDeviceSharingCode call off the UI thread. Its return value only reports
     * whether the request failed, and a non-zero result is shown in a dialog back on the UI
     * thread.
     */
    public void loadData()
    {
        final String appVer = getAppVersion();

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mSharingCodeResult = LibImpl.getInstance().getFuncLib().GetDeviceSharingCode(deviceId, appVer,m_share_pers);
                if (mSharingCodeResult != 0)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            MyTipDialog.popDialog(ShareDeviceLinkActivity.this, R.string.dlg_tip, ConstantImpl.getShareDevErrText(mSharingCodeResult, true), R.string.close);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fills mShareInviteCode from the XML, then builds a link carrying the code, this device id
     * and the login name, and renders it as a 480 by 480 QR bitmap. With no logged-in user it
     * returns before setting mShareLink, so the image stays empty and both share buttons stay
     * inactive.
     */
    private void createShareQR(String response)
    {
        onGetInviteCode(response);
        String user = Global.getLoginUsername();
        if (user == null) return;
        mShareLink = "http://share.vendor.example/share/index.html?Code="+mShareInviteCode+"&Devid="+deviceId+"&User="+user;
        Log.e("share mShareLink", "share link created");
        ImageView qrCode = this.findViewById(R.id.share_link_qrcode);
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(mShareLink, 480, 480);
        qrCode.setImageBitmap(bitmap);
    }

    /**
     * Sends mShareLink to WeChat as a webpage message with a localized title, a localized subtitle
     * and the launcher-share icon as thumbnail.
     */
    private void onDeviceShare()
    {
        String url = mShareLink;
        if (url != null)
        {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

            WXTextObject textObj = new WXTextObject();
            textObj.text = url;

            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = mShareLink;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = T(R.string.weixin_share_device_title);
            msg.description = T(R.string.weixin_share_device_subtitle);
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ico_launcher_share);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is the current time in milliseconds, giving each request its own
            // tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            api.sendReq(req);
        }
    }

    /**
     * Puts mShareLink on the clipboard as plain text and shows a hint dialog. Nothing happens when
     * the link is not built yet or when no clipboard service is returned.
     */
    private void onDeviceShareByOther()
    {
        String url = mShareLink;
        if (url != null)
        {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboardManager != null){
                Log.e("onDeviceShareByOther","share link copied to clipboard");
                ClipData clipData = ClipData.newPlainText(null, mShareLink);
                clipboardManager.setPrimaryClip(clipData);
                MyTipDialog.popDialog(ShareDeviceLinkActivity.this, R.string.dlg_tip, T(R.string.share_device_method3_hint), R.string.sure);
            }
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        // 检查是否在本页面
        if (!isTopActivity(ShareDeviceLinkActivity.class.getName()))
        {
            return;
        }
        // Only the sharing-code response is handled, and any other arg1 value falls through.
        switch (msg.arg1)
        {
        case 8272:
            // The spinner and its text are hidden and the QR view is shown before the link is
            // built into it.
            qrCodeWaiting.setVisibility(View.GONE);
            qrCodeWaitingTV.setVisibility(View.GONE);
            qrCodeIV.setVisibility(View.VISIBLE);

            // The payload is the XML string carried in the MsgObject's recvObj.
            LibImpl.MsgObject obj = (LibImpl.MsgObject) msg.obj;
            String response = (String) obj.recvObj;
            Log.e("share", "TPS_MSG_RSP_GET_DEVICE_SHARING_CODE received");
            createShareQR(response);
            //显示二维码
            break;
        }
    }
    
    /**
     * Walks the XML with a pull parser and stores the text of the first code start tag, then
     * returns at once so later elements are ignored. For example, "<r><code>ABC</code></r>" sets
     * mShareInviteCode to "ABC". If no code tag is found, or parsing throws, the exception is only
     * printed and mShareInviteCode keeps its previous value.
     */
    private void onGetInviteCode(String result)
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(result.getBytes()),"UTF-8");
            int event_type = parser.getEventType();
            while (event_type != XmlPullParser.END_DOCUMENT)
            {
                switch(event_type)
                {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals("code"))
                        {
                            String code = parser.nextText();
                            mShareInviteCode = code;
                            Log.i("share", "get invite code");
                            return;
                        }
                        break;
                    default:
                    break;
                }
                event_type = parser.next();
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
}
