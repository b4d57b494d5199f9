/*
 * Signs the user in with a phone number and a dynamic code, both through one background task. The
 * link asks for a code for the entered number. The confirm button sends the number and the code,
 * and a result of 1 saves the number, sets GlobalApplication.bLogin and closes the screen. Any
 * other result, or an ExceptionUtil thrown by FrameJsonUtil, shows as a toast.
 */
package com.dordazo.product.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordazo.product.photo.GlobalApplication;
import com.dordazo.product.photo.R;
import com.dordazo.product.photo.util.SystemUtil;
import com.dordazo.product.photo.util.wsw_util.ExceptionUtil;
import com.dordazo.product.photo.util.wsw_util.FrameJsonUtil;
import com.dordazo.product.photo.util.wsw_util.ToastUtl;

/**
 * The sign-in before an order: the phone number gets a dynamic code, and the code sent back
 * signs the phone in.
 */
public class OrderDialogActivity extends Activity {
	private EditText phoneEt;
	private EditText confirmEt;

	public static void lunch(Context context) {
		context.startActivity(new Intent(context, OrderDialogActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_dialog);
		phoneEt = (EditText) findViewById(R.id.phone_input);
		confirmEt = (EditText) findViewById(R.id.password_input);
		TextView getPasswordText = (TextView) findViewById(R.id.text_get_password);
		getPasswordText.setText(Html.fromHtml("<u>获取验证码<u>"));
		getPasswordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length of the trimmed text is checked, so any 11 characters pass.
				if (phone().length() != 11) {
					ToastUtl.makeToast(OrderDialogActivity.this, "请输入正确的手机号码");
				} else {
					new SignInTask().execute(phone(), null);
				}
			}
		});
		findViewById(R.id.order_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = confirmEt.getText().toString().trim();
				if (phone().length() != 11 || code.length() == 0) {
					ToastUtl.makeToast(OrderDialogActivity.this, "请输入手机号码和验证码");
				} else {
					new SignInTask().execute(phone(), code);
				}
			}
		});
	}

	private String phone() {
		return phoneEt.getText().toString().trim();
	}

	/** With no code: asks for one. With a code: signs in. */
	private class SignInTask extends AsyncTask<String, Void, Integer> {
		private String phone;
		private boolean login;
		private String error;

		@Override
		protected Integer doInBackground(String... params) {
			phone = params[0];
			// A null second parameter means a request for a code; the confirm path always passes a
			// non-empty code, because empty ones are stopped before the task starts.
			login = params[1] != null;
			try {
				return login ? FrameJsonUtil.requestLoginConfirm(OrderDialogActivity.this, phone, params[1])
						: FrameJsonUtil.requestConfirm(OrderDialogActivity.this, phone);
			} catch (ExceptionUtil e) {
				error = e.getExceptionTag();
				// This 0 is never shown, because onPostExecute checks error first and shows the
				// exception's tag instead.
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (error != null) {
				ToastUtl.makeToast(OrderDialogActivity.this, error);
			} else if (!login) {
				// For a code request, 1 means the code was sent; any other number is shown in
				// brackets, so 3 gives 获取验证码失败(3).
				ToastUtl.makeToast(OrderDialogActivity.this, result == 1 ? "验证码已发送" : "获取验证码失败(" + result + ")");
			} else if (result == 1) {
				// Only a sign-in result of 1 stores the number and sets the shared login flag.
				SystemUtil.savePhoneNum(phone, OrderDialogActivity.this);
				GlobalApplication.bLogin = true;
				ToastUtl.makeToast(OrderDialogActivity.this, "登录成功");
				finish();
			} else {
				ToastUtl.makeToast(OrderDialogActivity.this, "验证码错误，登录失败");
			}
		}
	}
}
