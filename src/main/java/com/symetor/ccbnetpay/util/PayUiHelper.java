/*
 * Keeps the current activity, result callback and payment dialog in one shared singleton. The
 * platforms register the activity and callback with it. handleResult sends each payment result to
 * the callback as onSuccess or onFailed, posted to the UI thread through the activity. So
 * setCallback and setActivity must come before results arrive: with no callback results are
 * ignored, and the notify methods need a non-null activity. It also shows and dismisses a
 * PayDialog, loads drawables and bitmaps from assets, and converts dp to pixels.
 */
package com.symetor.ccbnetpay.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.symetor.ccbnetpay.callback.PayCallback;
import com.symetor.ccbnetpay.dialog.PayDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/*******************************************************************************
 * 自定义弹窗等控件
 ******************************************************************************/

public class PayUiHelper {
	/**
	 * Replaced by a new PayDialog on each showDialog call.
	 */
	public PayDialog dialog;
	private Activity activity;   //当前activity
	private PayCallback callback = null;   //回调

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private PayUiHelper() {}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	//设置回调
	public void setCallback(PayCallback callback) {
		this.callback = callback;
	}
	
	//处理支付结果
	public void handleResult(int jump_from, String response) {
		// With no callback registered, the result is dropped without notice.
		if(callback == null){
			return;
		}
		// Code 0 parses the response into key-value pairs, and a status entry picks success or
		// failure. A missing status sends the raw response to onFailed. Code 1 sends the raw
		// response as the failure message. Code 2 sends a fixed failure message. Any other code
		// does nothing.
		if(jump_from == 0) {
			Map<String, String> map = parseParams(response);
			String status = map.get("");
			if(TextUtils.isEmpty(status)) {
				notifyMessage(response);
			} else if(status.equalsIgnoreCase("")) {
				notifyParams(map);
			} else {
				notifyMessage("");
			}
		} else if(jump_from == 1) {
			notifyMessage(response);
		} else if(jump_from == 2) {
			notifyMessage("");
		}
	}
	//通过参数传递
	private void notifyParams(final Map<String, String> params) {
		// The callback runs on the main thread, so it may touch views.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(params);
			}
		});
	}
	//通过信息传递
	private void notifyMessage(final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onFailed(msg);
			}
		});
	}
	//分解result
	public static Map<String, String> parseParams(String response) {
		// A null response gives an empty map, never null.
		Map<String, String> result = new HashMap<String, String>();
		if(response == null){
			return result;
		}
		String[] arr = response.split("");
		for(String item: arr) {
			String[] kv = item.split("");
			// Only the first value part is kept. A key with no value maps to an empty string. A
			// later duplicate key overwrites an earlier one.
			if(kv.length > 1) {
				result.put(kv[0], kv[1]);
			} else if(!"".equals(kv[0])) {
				result.put(kv[0], "");
			}
		}
		return result;
	}
	/**
	 * 显示弹窗
	 * */
	public void showDialog() {
		// With no activity there is nowhere to show a dialog, so the call is ignored.
		if(activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(dialog == null) {
					dialog = new PayDialog(activity);
				} else {
					// This already runs on the UI thread, and Activity.runOnUiThread then runs the
					// dismiss at once, so the old dialog closes before it is replaced.
					dismissDialog();
					dialog = new PayDialog(activity);
				}
				if(!dialog.isShowing()) {
					dialog.show();
				}
				
			}
		});
		
	}
	/**
	 * 关闭弹窗
	 * */
	public void dismissDialog() {
		if(activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A null or hidden dialog needs no action.
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		
	}
	/**
	 * 从资源获取drawable对象
	 * */
	public Drawable loadDrawable(Context context, String path) {
		// Returns null on any failure, including running out of memory while decoding.
		try {
			AssetManager am = context.getResources().getAssets();
			InputStream is = am.open(path);//assets下文件的路径
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			return d;
		} catch(IOException e) {
			if (e != null) {
				e.printStackTrace();
			}
		}catch (OutOfMemoryError e) {
			if (e != null) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 从资源获取bitmap对象
	 * */
	public Bitmap loadBitmap(Context context, String path) {
		// Only IOException is caught. The result is null if the asset cannot be opened or decoded.
		AssetManager am = context.getResources().getAssets();
		Bitmap bitmap = null;
		try {
			InputStream is = am.open(path);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * dp转px
	 * */
	public int dpToPx(int dp, DisplayMetrics displayMetrics) {
		// The result is truncated toward zero: 16dp at density 2.0 gives 32, and 15dp at density
		// 1.33 gives 19.95, so 19.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}
	/**
	 * The holder class is loaded on the first call, so the instance is created lazily. The JVM's
	 * class initialization makes that creation happen only once across threads.
	 */
	public static final PayUiHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

    private static class SingletonHolder {
	private static final PayUiHelper INSTANCE = new PayUiHelper();
    }
}
