/*
 * Lets a third-party login choose a new username, confirmed with a password. It shows the current
 * name and checks the new one: it must not be empty and must pass DataCheckUtil.isRightUserName.
 * The password must not be empty. It then calls ModifyThirdLoginUserName on a worker thread. On
 * result 0, back on the UI thread, it saves the new username, sets the is_modify preference to 0,
 * refreshes UserInfoActivity if that screen is open, and closes. Other result codes become a
 * message through ConstantImpl.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;
import com.ixletro.app.ixletro.ui.utils.DataCheckUtil;

public class UserInfoActivity_ModifyUsername extends TpsBaseActivity {

	private static final String TAG = UserInfoActivity_ModifyUsername.class
			.getName();

	private RegexpEditText usernameEdit;
	private RegexpEditText passwordEdit;
	private ImageButton hidePasswordButton;
	/**
	 * Static show/hide state for the password field; onCreate resets it to true so the field
	 * starts masked.
	 */
	private static boolean bHidePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_modify_username);

		bHidePassword = true;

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

	private void initWidget() {
		findViewById(R.id.add_device_back_rl)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideInputPanel(null);
						finish();
					}
				});

		// 显示第三方名称
		String loginUsername = Global.getLoginUsername();

		((TextView) findViewById(R.id.weixin_account)).setText(loginUsername);

		usernameEdit = findViewById(R.id.device_add_account);
		// The \w* pattern allows letters, digits and underscore. An empty name still passes here
		// and is caught in onModifyUsername.
		usernameEdit.setRegexp("\\w*");
		usernameEdit.setRequired(true);
		usernameEdit.setTypeface(Typeface.SANS_SERIF);

		requestFocus(usernameEdit);

		passwordEdit = findViewById(R.id.device_add_password);
		// Same pattern as the username field; the field is masked by default.
		passwordEdit.setRegexp("\\w*");
		passwordEdit.setRequired(true);
		passwordEdit
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		passwordEdit.setTypeface(Typeface.SANS_SERIF);

		hidePasswordButton = findViewById(R.id.register_hide_password);
		final MyRelativeLayout hidePasswordButtonRL = findViewById(R.id.register_hide_password_rl);
		hidePasswordButtonRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips between plain and masked text, swaps the icon and inverts the
				// flag.
				if (bHidePassword) {
					hidePasswordButton
							.setImageResource(R.drawable.password_show);
					passwordEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					bHidePassword = false;
				} else {
					hidePasswordButton
							.setImageResource(R.drawable.password_hide);
					passwordEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					bHidePassword = true;
				}

			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit shows the toggle; afterTextChanged hides it once the field is empty
				// again.
				hidePasswordButtonRL.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// getText() is checked for null before its length is read.
				if (null == passwordEdit.getText()) {
					return;
				}
				if (0 == passwordEdit.getText().length()) {
					hidePasswordButtonRL.setVisibility(View.GONE);
				}

			}
		});

		Button addButton = findViewById(R.id.device_add_add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onModifyUsername();
			}
		});

		addButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View modifyButton = findViewById(R.id.device_add_add);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					modifyButton.getBackground().mutate().setAlpha(150);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					modifyButton.getBackground().mutate().setAlpha(255);
				}
				return false;
			}
		});
	}

	/**
	 * The order of checks decides which message appears: empty name, then bad name format, then
	 * empty password. For example, an empty name with an empty password shows only
	 * register_user_null.
	 */
	private void onModifyUsername() {
		if (null == usernameEdit.getText()) {
			return;
		}

		if (null == passwordEdit.getText()) {
			return;
		}

		String newUsername = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();

		if ("".equals(newUsername)) {
			toast(R.string.register_user_null);
			return;
		}
		
		if(!DataCheckUtil.isRightUserName(newUsername)){
			toast(R.string.username_format_hint);
			return;
		}

		if ("".equals(password)) {
			toast(R.string.register_password_null);
			return;
		}

		// The values are passed as final parameters so the worker thread can still read them after
		// this method returns.
		modifyUsername(newUsername, password);
	}

	private void modifyUsername(final String newUsername,
			final String newPwd) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				final int iRet = LibImpl.getInstance().getFuncLib()
						.ModifyThirdLoginUserName(newUsername, newPwd);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						if (0 == iRet) {
							Global.saveLoginUsername(newUsername);
							// With is_modify at 0, the username row in UserInfoActivity no longer
							// opens this screen after its next loadData, because that row needs
							// isModify == 1.
							Global.m_spu_login.saveSharedPreferences(
									"is_modify", 0);
							toast(R.string.more_weixin_modify_username_success);

							// instance is null once the info screen has been destroyed, so the
							// refresh is skipped in that case.
							if (null != UserInfoActivity.instance) {
								UserInfoActivity.instance.loadData();
							}
							 // Closes only on success; on any other code the user stays here to
							 // retry.
							 UserInfoActivity_ModifyUsername.this.finish();

						} else {
							// Turns the nonzero code into a message; nothing is saved.
							toast(ConstantImpl.getModifyThirdLoginUserNameErrText(iRet));
						}
					}
				});
			}
		});
		thread.start();
	}

}
