package com.alnozo.zxing.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixletro.app.ixletro.ui.AddDeviceBySNActivity;
import com.ixletro.app.ixletro.ui.aid.TDCodeOnClickListener;
import com.ixletro.app.lenovo.R;

import java.io.InputStream;

/**
 * QR code scanner: takes a picture of the code (from the camera app or the gallery), decodes it
 * with zxing and returns its text under TDCodeOnClickListener.RESULT_KEY; a label can also be
 * typed in (AddDeviceBySNActivity).
 */
public class CaptureTDCodeUI extends Activity {
    private static final String TAG = "CaptureTDCodeUI";
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_tdcode);
        findViewById(R.id.tdcode_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPicture();
            }
        });
        // A label that cannot be scanned is typed in by hand.
        findViewById(R.id.tdcode_input_sn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CaptureTDCodeUI.this, AddDeviceBySNActivity.class));
                finish();
            }
        });
        if (savedInstanceState == null) {
            pickPicture();
        }
    }

    private void pickPicture() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String text = null;
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                text = decode(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                Log.e(TAG, "read picture failure: " + e);
            }
            if (text == null) {
                Toast.makeText(this, R.string.tdcode_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        // Without a code the screen stays, to pick another picture or type the label in.
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(TDCodeOnClickListener.RESULT_KEY, text));
            finish();
        }
    }

    /** The text of the QR code in the picture, or null when there is none. */
    public static String decode(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        try {
            return new QRCodeReader().decode(bitmap).getText();
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            Log.e(TAG, "decode failure: " + e);
            return null;
        }
    }
}
