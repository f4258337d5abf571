/*
 * Runs one HTTP form POST per task for a named command on an AsyncTask worker thread and hands the
 * reply back on the UI thread. doInBackground passes the String arguments to executeCommand, which
 * picks the endpoint and form fields from the command in element 0 and calls postForm.
 * onPostExecute then calls handleResult, which shows the optional toast and either posts the reply
 * to callbackHandler under a per-command message code or, with no handler, records upload success
 * in preferences. The command and reply are kept in fields so the result step knows which request
 * produced them.
 */
package com.obvarex.android.familytrackerbd;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ServerRequestTask extends AsyncTask{
	/**
	 * Used for toasts, string resources and preference writes, both on the worker thread and in
	 * handleResult.
	 */
	Context context;
	/**
	 * When null, no reply is delivered anywhere and only the no-handler branch of handleResult
	 * runs.
	 */
	Handler callbackHandler; //在response中处理
	String command; //在request中处理
	/**
	 * Starts empty, so an unknown command, or one whose arguments throw before postForm returns,
	 * yields an empty reply.
	 */
	String response = "";
	String note = "";
	/**
	 * Shown as a short toast after the request, whether or not it succeeded, unless it is the
	 * empty string.
	 */
	String toastText;

	/* 接収环境与回呼的构造器 */
	public ServerRequestTask(Context context, String toastText, Handler callbackHandler) {
		Log.d("FamilyTrackerBD", "Upload: init----");
		this.context = context;
		this.toastText = toastText;
		this.callbackHandler = callbackHandler;
	}


	/* 只接収环境，无回掉的构造器 */
	public ServerRequestTask(Context context, String toastText) {
		this.context = context;
		this.toastText = toastText;
		this.callbackHandler = null;
	}


	/**
	 * Posts params as a URL-encoded form body with a new DefaultHttpClient and returns the
	 * response body decoded as UTF-8. Null params send a POST with no body, as geocoding does. On
	 * any exception the returned text is " Exception" and a network-error toast is posted to the
	 * main looper, because this runs off the UI thread.
	 */
	public String postForm(Context context, String incompleteUrl, List<NameValuePair> params) {
		StringBuilder sBuilder = new StringBuilder();

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost;
			// Only text starting with "http:" is used as a full URL; anything else, including an
			// "https:" URL, is appended to the server's base path.
			if (incompleteUrl.startsWith("http:")) {
				httpPost = new HttpPost(incompleteUrl);
			} else {
				httpPost = new HttpPost("https://www.tracker-host.example/z3/jsp2/" + incompleteUrl);
			}
			//如果输入了参数，设置包括在feed中。
			if (params != null) {
				httpPost.setEntity(new UrlEncodedFormEntity(params));
			}
			Log.d("FamilyTrackerBD", "===submit url(" + httpPost.getURI() + ")");

			sBuilder.append(EntityUtils.toString(httpClient.execute(httpPost).getEntity(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			sBuilder.append(" Exception");
			new Handler(Looper.getMainLooper()).post(() -> AppUtils.showToast(this.context, this.context.getString(R.string.network_error)));
		}
		return sBuilder.toString();
	}


	//The system calls this to perform work in a worker thread and
	//delivers it the parameters given to AsyncTask.execute()
	protected String executeCommand(String... params) {
		// Arguments are positional: element 0 is the command and the rest fill form fields in each
		// branch's fixed order. A short array throws ArrayIndexOutOfBoundsException, which the
		// outer catch swallows, leaving response unchanged. An unrecognised command sends nothing
		// and returns the empty reply.
		this.command = params[0];
		try {
			if ("getEndDates".equals(this.command)) {
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("m", params[1]));
				this.response = this.postForm(context, "getEndDates.jsp", _params);
			} else if ("setEndDates".equals(this.command)) {
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("m", params[1]));
				_params.add(new BasicNameValuePair("f", params[2]));
				_params.add(new BasicNameValuePair("w", params[3]));
				_params.add(new BasicNameValuePair("a", params[4]));
				_params.add(new BasicNameValuePair("p", params[5]));
				this.response = this.postForm(context, "setEndDates.jsp", _params);
			} else if ("UPLOAD_MOBILEINFO_TIME".equals(this.command)) {
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("i", params[1]));
				_params.add(new BasicNameValuePair("l", params[2]));
				_params.add(new BasicNameValuePair("an", params[3]));
				_params.add(new BasicNameValuePair("av", params[4]));
				_params.add(new BasicNameValuePair("p", params[5]));
				_params.add(new BasicNameValuePair("c", params[6]));
				_params.add(new BasicNameValuePair("r", params[7]));
				_params.add(new BasicNameValuePair("d", params[8]));
				_params.add(new BasicNameValuePair("f", params[9]));
				_params.add(new BasicNameValuePair("m", params[10]));
				this.response = this.postForm(context, "uploadMobileInfo.jsp", _params);
			} else if ("NEWGROUP".equals(this.command)) {
				// Field order differs from argument order here: the group name is element 2, while
				// the number and password are elements 3 and 4.
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("ai", params[1]));
				_params.add(new BasicNameValuePair("no", params[3]));
				_params.add(new BasicNameValuePair("pw", params[4]));
				try{
					// Names are percent-encoded here and the form entity encodes the result again,
					// so the server's decoded field value is still the escaped text; if UTF-8 were
					// unavailable the raw text is sent instead.
					_params.add(new BasicNameValuePair("nm", URLEncoder.encode(params[2], "UTF-8")));
					_params.add(new BasicNameValuePair("nn", URLEncoder.encode(params[5], "UTF-8")));
				} catch(UnsupportedEncodingException e){
					Log.e("FamilyTrackerBD", "UTF-8 is not supported.");
					_params.add(new BasicNameValuePair("nm", params[2]));
					_params.add(new BasicNameValuePair("nn", params[5]));
				}
				_params.add(new BasicNameValuePair("ph", params[6]));
				// Marks the coordinates as bd09ll, the Baidu map coordinate type; device and
				// manufacturer come from android.os.Build.
				_params.add(new BasicNameValuePair("lt", "bd09ll"));
				_params.add(new BasicNameValuePair("dv", android.os.Build.DEVICE));
				_params.add(new BasicNameValuePair("mf", android.os.Build.MANUFACTURER));
				this.response = this.postForm(context, "familytracker/NewGroup.jsp", _params);
			} else if ("ADDGROUP".equals(this.command)) {
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("ai", params[1]));
				_params.add(new BasicNameValuePair("no", params[2]));
				_params.add(new BasicNameValuePair("pw", params[3]));
				try{
					_params.add(new BasicNameValuePair("nn", URLEncoder.encode(params[4], "UTF-8")));
				} catch(UnsupportedEncodingException e){
					Log.e("FamilyTrackerBD", "UTF-8 is not supported.");
					_params.add(new BasicNameValuePair("nn", params[4]));
				}
				_params.add(new BasicNameValuePair("ph", params[5]));
				_params.add(new BasicNameValuePair("lt", "bd09ll"));
				_params.add(new BasicNameValuePair("dv", android.os.Build.DEVICE));
				_params.add(new BasicNameValuePair("mf", android.os.Build.MANUFACTURER));
				this.response = this.postForm(context, "familytracker/AddMemberToGroup.jsp", _params);
			} else if ("DOWNLOAD_GROUPS".equals(this.command)) {
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("ai", params[1]));
				this.response = this.postForm(context, "familytracker/GetGroupMembers.jsp", _params);
			} else if ("DOWNLOAD_ROUTE".equals(this.command)) {
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("ai", params[1]));
				_params.add(new BasicNameValuePair("start", params[2]));
				_params.add(new BasicNameValuePair("end", params[3]));
				this.response = this.postForm(context, "familytracker/GetRoute.jsp", _params);
			} else if ("GEOCODE".equals(this.command)) {
				// Locale.CHINA is zh_CN, so only that exact default locale uses the China-specific
				// geocoding host. Elements 1 and 2 are joined as "lat,lng" in the query, and null
				// params mean an empty POST body.
				if (Locale.getDefault().equals(Locale.CHINA)) {
					this.response = this.postForm(context, "http://ditu.google.cn/maps/api/geocode/json?latlng=" +
							params[1] + "," + params[2] , null);
				} else {
					this.response = this.postForm(context, "http://maps.googleapis.com/maps/api/geocode/json?latlng=" +
							params[1] + "," + params[2] , null);
				}
			} else if ("HTTPCOMMAND_DELETE_GROUP".equals(this.command)) {
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("gno", params[1]));
				_params.add(new BasicNameValuePair("gpd", params[2]));
				this.response = this.postForm(context, "familytracker/DeleteGroup.jsp", _params);
			} else if ("HTTPCOMMAND_DELETE_MEMBER".equals(this.command)) {
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("gno", params[1]));
				_params.add(new BasicNameValuePair("gpd", params[2]));
				_params.add(new BasicNameValuePair("ai", params[3]));
				this.response = this.postForm(context, "familytracker/DeleteMember.jsp", _params);
			} else if ("HTTPCOMMAND_EDIT_GROUP".equals(this.command)) {
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("gno", params[1]));
				_params.add(new BasicNameValuePair("gpd", params[2]));
				try{
					_params.add(new BasicNameValuePair("nnm", URLEncoder.encode(params[3], "UTF-8")));
				} catch(UnsupportedEncodingException e){
					Log.e("FamilyTrackerBD", "UploadTask: UTF-8 is not supported.");
					_params.add(new BasicNameValuePair("nnm", params[3]));
				}
				_params.add(new BasicNameValuePair("npd", params[4]));
				this.response = this.postForm(context, "familytracker/EditGroup.jsp", _params);
			} else if ("HTTPCOMMAND_EDIT_MEMBER".equals(this.command)) {
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("gno", params[1]));
				_params.add(new BasicNameValuePair("gpd", params[2]));
				_params.add(new BasicNameValuePair("ai", params[3]));
				try{
					_params.add(new BasicNameValuePair("nnm", URLEncoder.encode(params[4], "UTF-8")));
				} catch(UnsupportedEncodingException e){
					Log.e("FamilyTrackerBD", "UploadTask: UTF-8 is not supported.");
					_params.add(new BasicNameValuePair("nnm", params[4]));
				}
				_params.add(new BasicNameValuePair("ph", params[5]));
				this.response = this.postForm(context, "familytracker/EditMember.jsp", _params);
			} else if ("HTTPCOMMAND_CHECKPAY".equals(this.command)) {
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("im", params[1]));
				_params.add(new BasicNameValuePair("an", params[2]));
				_params.add(new BasicNameValuePair("af", params[3]));
				this.response = this.postForm(context, "checkPay.jsp", _params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("FamilyTrackerBD", "---UploadTask:" + this.response);
		return this.response;
	}


	protected void handleProgress(Integer ... progress) {
	}


	/**
	 * Runs on the UI thread through onPostExecute, with result equal to the response field because
	 * executeCommand returns that field.
	 */
	protected void handleResult(String result) {
		if (!"".equals(toastText)) {
			Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
		}
		// Each command maps to its own message code with the raw reply as obj.
		// UPLOAD_MOBILEINFO_TIME has no code, so with a handler its reply is dropped.
		// HTTPCOMMAND_CHECKPAY uses 14215, the code PaymentHandler forwards to handlePayResult.
		if (callbackHandler != null) {
			if ("getEndDates".equals(this.command)) {
				Message msg = callbackHandler.obtainMessage(14202, this.response);
				callbackHandler.sendMessage(msg);
			} else if ("setEndDates".equals(this.command)) {
				Message msg = callbackHandler.obtainMessage(14203, this.response);
				callbackHandler.sendMessage(msg);
			} else if ("NEWGROUP".equals(this.command)) {
				Message msg = callbackHandler.obtainMessage(14204, this.response);
				callbackHandler.sendMessage(msg);
			} else if ("ADDGROUP".equals(this.command)) {
				Message msg = callbackHandler.obtainMessage(14205, this.response);
				callbackHandler.sendMessage(msg);
			} else if ("DOWNLOAD_GROUPS".equals(this.command)) {
				// Records the latest group-download time before delivering the reply, even when
				// the reply is the " Exception" text.
				AppUtils.setPrefLong(context,
						"PREFS_EVERY_DOWNLOAD_TIME",
						System.currentTimeMillis());
				Message msg = callbackHandler.obtainMessage(14206, this.response);
				callbackHandler.sendMessage(msg);
			} else if ("DOWNLOAD_ROUTE".equals(this.command)) {
				Message msg = callbackHandler.obtainMessage(14207, this.response);
				callbackHandler.sendMessage(msg);
			} else if ("GEOCODE".equals(this.command)) {
				Message msg = callbackHandler.obtainMessage(14208, this.response);
				callbackHandler.sendMessage(msg);
			} else if ("HTTPCOMMAND_DELETE_GROUP".equals(this.command)) {
				Message msg = callbackHandler.obtainMessage(14212, this.response);
				callbackHandler.sendMessage(msg);
			} else if ("HTTPCOMMAND_DELETE_MEMBER".equals(this.command)) {
				Message msg = callbackHandler.obtainMessage(14213, this.response);
				callbackHandler.sendMessage(msg);
			} else if ("HTTPCOMMAND_EDIT_GROUP".equals(this.command)) {
				Message msg = callbackHandler.obtainMessage(14210, this.response);
				callbackHandler.sendMessage(msg);
			} else if ("HTTPCOMMAND_EDIT_MEMBER".equals(this.command)) {
				Message msg = callbackHandler.obtainMessage(14211, this.response);
				callbackHandler.sendMessage(msg);
			} else if ("HTTPCOMMAND_CHECKPAY".equals(this.command)) {
				Message msg = callbackHandler.obtainMessage(14215, this.response);
				callbackHandler.sendMessage(msg);
			}
		} else {
			//没有Handler我们只能按我们的经验猜想回应的目的。
			if ("UPLOAD_MOBILEINFO_TIME".equals(this.command)) {
				// Success is any "1" anywhere in the reply; the failure text " Exception" contains
				// none, so a network error leaves the stored upload time unchanged.
				if (result.contains("1")) {
					AppUtils.setPrefLong(context, "UPLOAD_MOBILEINFO_TIME",
							System.currentTimeMillis());
				} else {
					Log.d("FamilyTrackerBD", "UPLOAD_MOBILEINFO failed:"+result);
				}
			}
		}
		super.onPostExecute(result);
	}


	@Override
	protected Object doInBackground(Object[] arg0) {
		// The cast needs the array handed to execute to be a String[] at runtime, with the command
		// name first.
		return executeCommand((String[]) arg0);
	}


	@Override
	protected void onCancelled(){
		super.onCancelled();
	}


	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);
	}


	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}


	@Override
	protected void onProgressUpdate(Object[] progress) {
		// Progress values must be Integers; handleProgress ignores them.
		handleProgress((Integer[])progress);
	}

}
