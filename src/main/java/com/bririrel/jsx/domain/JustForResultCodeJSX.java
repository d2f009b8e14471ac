/*
 * Lets every response react to its inherited ResultCode on the client: both public overloads
 * funnel into one private method that branches on the code and then returns it unchanged. Codes
 * 10000 and 20001 go to Tools.passwordErrorNeedReLogin, 301 shows a toast and opens
 * RegisterByPhoneNum, and 304 shows an upgrade dialog whose button starts DownLoadService.
 */
package com.bririrel.jsx.domain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.com.zalrifen.utils.domains.JustForResultCode;

import com.bririrel.jsx.BindWeiXiActivity;
import com.bririrel.jsx.R;
import com.bririrel.jsx.RegisterByPhoneNum;
import com.bririrel.jsx.service.DownLoadService;
import com.bririrel.jsx.tools.Tools;

public class JustForResultCodeJSX extends JustForResultCode {
	@Override
	public int getResultCode(final Context context) {
		// Passes a null downUrl, so a 304 reached through this overload puts a null Key_Down_Url
		// extra.
		return getResultCode(context, null);
	}

	/**
	 * downUrl is read only for code 304, where it is cast to the download URL string.
	 */
	public int getResultCode(final Context context, final Object downUrl) {
		return getResultCode(null,context, downUrl);
	}

	private int getResultCode(final View v,final Context context, final Object downUrl) {

		// 10001 needs no handling
		if (ResultCode == 10001)
			;
		else if (ResultCode == 10000
				|| ResultCode == 20001) {

			// A BindWeiXiActivity context skips the re-login handling for both 10000 and 20001.
			if (!(context instanceof BindWeiXiActivity)) {
				// Only 20001 passes true and the server message along.
				if (ResultCode == 20001) {
					Tools.passwordErrorNeedReLogin(context, true,
							getMessage());
				} else {
					Tools.passwordErrorNeedReLogin(context);
				}
			}
		} else if (ResultCode == 301) {

			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, "你的账户已经在其他设备登录,想要继续登录,请验证手机", Toast.LENGTH_SHORT).show();
				}

			});

			// The toast is posted to the UI thread, but RegisterByPhoneNum is started from the
			// calling thread with MULTE_LOGIN_ERROR set to true.
			Intent i = new Intent(context, RegisterByPhoneNum.class);
			i.putExtra("MULTE_LOGIN_ERROR", true);
			context.startActivity(i);
		} else if (ResultCode == 304) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// setCancelable(false) keeps the dialog from being dismissed by back press or
					// an outside touch, so the positive button is its only exit.
					new AlertDialog.Builder(context)
							.setTitle("产品升级")
							.setMessage(
									"这次是我们产品的很重要的一次升级,以前的版本在这次升级之后,将会停止更新,你可以在新的App上使用以前的账号登录,以前的数据也会全部保留下来.")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent i = new Intent(context,
													DownLoadService.class);
											i.putExtra(
													"Key_App_Name",
													context.getResources()
															.getString(
																	R.string.app_name));
											i.putExtra(
													"Key_Down_Url",
													(String) downUrl);
											context.startService(i);
										}
									}).setCancelable(false).create().show();
				}
			});

		}
		return ResultCode;
	}
}
