/*
 * Sends GET and POST requests through an OkHttp client and hands each answer string to an
 * HttpClientHandler on the main thread. Each request first calls showProgressBar, enqueues the
 * call so the method returns at once, and calls dismissProgress after the answer is posted. A
 * readable body is stored in shared preferences under its url before it is delivered. On failure,
 * the stored text for that url is delivered instead, or a JSON with resultCode "0" and the
 * exception message when nothing is stored. The client, its cookies and the dialog belong to each
 * instance, while the disk cache is shared by all instances.
 */
package com.seltetra.newgeneration.data.http.get;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.welvilio.agent.android.engine.external.OkHttp2Instrumentation;
import com.github.lzyzsd.jsbridge.util.BridgeUtil;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.interfac.HttpClientHandler;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

	/**
	 * When true, showProgressBar creates no dialog.
	 */
	protected boolean alertResultNull = false;
	/**
	 * Both this and alertResultNull must allow it before showProgressBar creates a dialog.
	 */
	protected boolean showProgressDialog = true;
	/**
	 * Set to true when the back key is pressed on a dialog created by showProgressBar.
	 */
	protected boolean stopped = false;
	/**
	 * May be supplied by a constructor; dismissProgress sets it to null so the next request builds
	 * a new one.
	 */
	public Dialog progressDialog;
	/**
	 * Text passed to BridgeUtil when the dialog is created.
	 */
	protected String prompt;// 等待信息
	protected Context context;
	public String networkType = "";
	/**
	 * Built on the first request and reused by every later request on this instance.
	 */
	protected OkHttpClient mOkHttpClient;
	// One disk cache for its folder, shared by every request that asks for caching.
	private static Cache cache;


	public HttpRequest(Context context) {
		this.context = context;
	}

	/**
	 * showProgressBar does not replace a supplied dialog, because it only creates one when this
	 * field is null.
	 */
	public HttpRequest(Context context, Dialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
	}

	public HttpRequest(Context context, String prompt) {
		this.context = context;
		this.prompt = prompt;
	}

	/**
	 * Passing true here means requests from this instance show no dialog.
	 */
	public HttpRequest(Context context, boolean alertResultNull) {
		this.context = context;
		this.alertResultNull = alertResultNull;
	}

	/**
	 * Creates the client only once per instance. A CookieManager with a null store uses the
	 * default in-memory store, so cookies last only as long as this client. ACCEPT_ORIGINAL_SERVER
	 * accepts a cookie only from the server that set it.
	 */
	private void getOkHttpClientManager() {
		if (mOkHttpClient == null) {
			mOkHttpClient = new OkHttpClient();
			mOkHttpClient.setCookieHandler(new CookieManager(null,CookiePolicy.ACCEPT_ORIGINAL_SERVER));
		}
	}

	/**
     * get请求
     * 
     * @param url 请求地址
     * @param useCache 是否使用缓存
     */
    public void getRequest(final String url,Boolean useCache,final HttpClientHandler clientHandler) {

		// 转菊花............
		showProgressBar();

		getOkHttpClientManager();

		final Request request = new Request.Builder()
		        .get()
		        .url(url)
		        .build();

		// The timeouts are set on the instance's client itself: 30 s to connect, 120 s to read and
		// 35 s to write.
		OkHttpClient httpClient = mOkHttpClient;
		httpClient.setConnectTimeout(30,TimeUnit.SECONDS);
		httpClient.setReadTimeout(120, TimeUnit.SECONDS);
		httpClient.setWriteTimeout(35, TimeUnit.SECONDS);
		// Nothing removes the cache later, so once it is attached, later requests on this instance
		// keep using it even when they pass false.
		if(useCache){
			// A Cache of 5 * 1024 * 1024 = 5,242,880 bytes is opened once and attached on each call
			// that asks for caching.
			if (cache == null) cache = new Cache(new File("data/data/com.rencn.appbasicframework/xintai/data"), 5 * 1024 * 1024);
			httpClient.setCache(cache); // 设置缓存
		}


		Call call = OkHttp2Instrumentation.newCall(httpClient, request);
		call.enqueue(new Callback() {
		    @Override
		    public void onFailure(Request request, IOException e) {
				// This runs on an OkHttp worker thread; deliver hands the answer to the UI thread.
				// It falls back to the last stored response for this exact url.
				String result = Utility.getSharedPreferences(context,url);
				if(result == null || result.equals("")){
					// Double quotes in the message become spaces so the built text stays valid
					// JSON. For example, a message of bad "x" becomes "bad  x ", and a null
					// message becomes "null".
					result = "{\"errorMessage\": \"" + String.valueOf(e.getMessage()).replace("\"", " ") + "\",\"responseObject\": {},\"resultCode\": \"0\"}";
				}

				deliver(clientHandler, result);

				dismissProgress();
		    }

		    @Override
		    public void onResponse(Response response) throws IOException {

				// A null here means the body could not be read. The request then takes the
				// onFailure path, so the stored or built text is delivered instead.
				String requestResult = disposeResponseData(response);
				if (requestResult == null) {
					onFailure(response.request(), new IOException("网络数据Response返回异常"));
					return;
				}

				// The text is stored before it is delivered, so a later failed request to this url
				// receives it. Each success overwrites the earlier entry, including bodies whose
				// resultCode is "0".
				Utility.addSharedPreferences(context,url,requestResult);

				deliver(clientHandler, requestResult);
				// Only the GET path logs the url and result.
				Utility.outPutLog(url, requestResult);


				dismissProgress();
		    }
		});
	}

    /**
     * post请求
     *
     * @param url 请求的url
     */
    public void postRequest(final String url,String putData,Boolean useCache,final HttpClientHandler clientHandler) {
		// The body is always sent with this text/x-markdown, utf-8 media type, whatever putData
		// holds.
		MediaType mediaType = MediaType.parse("text/x-markdown;charset=utf-8");

		// 转菊花............
		showProgressBar();

		RequestBody body = RequestBody.create(mediaType, putData);

		getOkHttpClientManager();
		Request request = new Request.Builder()
		        .url(url)
		        .post(body)
		        .build();

		OkHttpClient httpclient = mOkHttpClient;
		httpclient.setConnectTimeout(30,TimeUnit.SECONDS);
		httpclient.setReadTimeout(120, TimeUnit.SECONDS);
		httpclient.setWriteTimeout(35, TimeUnit.SECONDS);
		if(useCache){
			if (cache == null) cache = new Cache(new File("data/data/com.rencn.appbasicframework/xintai/data"), 5 * 1024 * 1024);
			httpclient.setCache(cache); // 设置缓存
		}
		
		Call call = OkHttp2Instrumentation.newCall(httpclient, request);
		call.enqueue(new Callback() {
		    @Override
		    public void onFailure(Request request, IOException e) {
			String result = Utility.getSharedPreferences(context,url);
				if(result == null || result.equals("")){
					result = "{\"errorMessage\": \"" + String.valueOf(e.getMessage()).replace("\"", " ") + "\",\"responseObject\": {},\"resultCode\": \"0\"}";
				}

				deliver(clientHandler, result);


			dismissProgress();
		    }

		    @Override
		    public void onResponse(Response response) throws IOException {

				String requestResult = disposeResponseData(response);
				if (requestResult == null) {
					onFailure(response.request(), new IOException("网络数据Response返回异常"));
					return;
				}

				Utility.addSharedPreferences(context,url,requestResult);

				deliver(clientHandler, requestResult);

				dismissProgress();
		    }
		});

    }

	/**
	 * 处理网络返回的jsonbject
	 *
	 * @param response 网络返回
	 */
	private String disposeResponseData(Response response) {
		// Returns the raw body text, or null when the body cannot be read; it never throws.
		String errorLoginMessage = "";
		String resultData = "";
		try {
			// A response body can be read only once, so this is the single read of it.
			resultData = response.body().string();

			// An empty body is still returned as "", which onResponse stores and delivers; on a
			// later failure, the fallback treats a stored "" as nothing stored.
			if (resultData != null && !(resultData.equals(""))) {
				try {
					JSONObject object = new JSONObject(resultData);
					// getString throws JSONException when resultCode is missing. That is caught
					// below, and the text is still returned unchanged.
					String resultCode = object.getString("resultCode");
					if(resultCode.equals("0")) {
						String errorMessage = object.getString("errorMessage");
						errorLoginMessage = errorMessage.replace("\"", " ");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					errorLoginMessage = "返回json数据格式错误";
				}
			} else {
				errorLoginMessage = "网络返回数据为空";
			}

		} catch (IOException e) {
			e.printStackTrace();
			errorLoginMessage = "网络数据Response返回异常";
			resultData = null;
		}

		if (errorLoginMessage != null) {
			errorLoginMessage.equals("");
		}

		return resultData;
	}

	/**
	 * okhttp answers on its own thread; the handler gets the answer on the main thread, where it may
	 * show toasts and open pages.
	 */
	private void deliver(final HttpClientHandler clientHandler, final String result) {
		// A new Handler bound to the main looper is made for each delivery and runs the handler's
		// onResponse there.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				clientHandler.onResponse(result);
			}
		});
	}

	/**
	 * Creates a dialog only when both flags allow it and none exists yet; an existing dialog is
	 * left as it is.
	 */
	public void showProgressBar() {
		if (!alertResultNull && showProgressDialog) {
			if (progressDialog == null) {
				progressDialog = new BridgeUtil().showProgressBar(context, prompt);

				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							stopped = true;
						}
						// Returning false leaves the key unconsumed, so the dialog's own back-key
						// handling still runs after stopped is set.
						return false;
					}
				});
			}
		}
	}

	/**
	 * Does nothing unless the dialog is showing; a dialog that exists but is not showing stays
	 * referenced.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// cancel after dismiss also notifies any cancel listener set on the dialog.
			progressDialog.cancel();
			progressDialog = null;
		}
	}

}
