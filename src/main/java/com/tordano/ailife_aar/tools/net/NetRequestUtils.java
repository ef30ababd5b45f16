/*
 * Wraps Volley so screens can send backend requests through one shared static RequestQueue.
 * initRequestQueue must run before anything else, because every sender and clearRequestCache use
 * the queue without a null check. Each sender builds a request, clears the whole queue cache, and
 * then enqueues it. The JSON POST senders target Config.requestUrl or Config.wxreqUrl. The metro
 * sender builds a signed GET URL for Config.metroUrl. Callbacks read a result code from the reply
 * and route it to the NetRequestLisener. When showLoading is true they also show or stop the
 * BaseView's loading indicator.
 */
package com.tordano.ailife_aar.tools.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tordano.ailife_aar.tools.config.Config;
import com.tordano.ailife_aar.tools.utils.Umeng.UmengEventUtils;
import com.tordano.ailife_aar.tools.utils.Utils;
import com.tordano.ailife_aar.view.BaseView;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequestUtils {

	/**
	 * Volatile, so the double-checked lock in initRequestQueue hands other threads a fully built
	 * queue. The field stays null until that method first runs.
	 */
	private volatile static RequestQueue requestQueue;


	/**
	 * Only the first non-null queue creation uses its context; later calls return the same queue
	 * whatever context they pass.
	 */
	public static RequestQueue initRequestQueue(Context context) {
		// The outer check skips the lock once the queue exists. The inner check stops two threads
		// that both passed the outer check from each creating a queue.
		if (requestQueue == null) {
			synchronized (NetRequestUtils.class) {
				if (requestQueue == null) {
					requestQueue = Volley.newRequestQueue(context);
				}
			}
		}
		// Runs on every call, not only on creation, so all cached responses are dropped each time.
		requestQueue.getCache().clear();
		return requestQueue;
	}

	/**
	 * Read once when the class loads; the verifier below delegates each check to it.
	 */
	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	// https主机名校验使用的策略
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// A host passes only if the platform default verifier exists and accepts it. A null
			// default rejects every host.
			return PLATFORM_HOSTNAME_VERIFIER != null && PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	};


	static String responseResult;

	/*
	 * 发送POST请求，通过listener返回服务器应答信息。
	 */
	public static void call(JSONObject param, final BaseView activity, final boolean showLoading, final NetRequestLisener listener) {

		// When showLoading is true, activity must be non-null. The loading indicator is stopped in
		// both the response and error callbacks.
		if (showLoading)
			activity.showLoading(true);
		// Taken before enqueueing so a timeout can report elapsed milliseconds. For example, a
		// start at 1000 and a timeout at 11000 report "10000".
		final long startTime = System.currentTimeMillis();
		// POSTs param to Config.requestUrl; the listener below receives the reply as a JSONObject.
		MyJsonRequest request = new MyJsonRequest(Method.POST, Config.requestUrl, param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (showLoading)
							activity.stopLoading();
						Utils.print("result  " + response.toString());
						try {
							// Only an exact "000000" counts as success, and success receives the
							// whole reply re-serialized. Any other code goes to error with
							// resp_msg. A missing resp_code, or a missing resp_msg on the error
							// path, throws JSONException and is reported as a parse error instead.
							String resp_code = response.getString("resp_code");
							if (resp_code.equals("000000"))
								listener.success(response.toString());
							else
								listener.error(resp_code, response.getString("resp_msg"));
						} catch (JSONException e) {
							e.printStackTrace();
							listener.error("onErrorResponse", "数据解析异常");
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.print("error--" + error);
				if (showLoading)
					activity.stopLoading();
				// Transport errors fall into three groups: no connection, timeout (which also logs
				// elapsed time), and anything else. The last group includes the error's text in
				// the message.
				if (error instanceof NoConnectionError) {
					Utils.print("error--" + error);
					listener.error("onErrorResponse", "网络异常");
				} else if (error instanceof TimeoutError) {
					Utils.print("TimeoutError --" + error);
					listener.error("onErrorResponse", "连接超时");
					long different = System.currentTimeMillis() - startTime;
					// Unlike the other senders, only this one records how long a timed-out request
					// took.
					UmengEventUtils.toRecallTime(activity, different + "", error.getMessage());
				} else {
					Utils.print("other error--" + error);
					listener.error("onErrorResponse", "请求网络发生异常 : " + error);
				}

			}
		});
		// Timeout is 10 s with zero retries, so the first timeout is final; the backoff multiplier
		// never applies.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Clears the entire shared cache, not just an entry for this request.
		requestQueue.getCache().clear();
		requestQueue.add(request);
	}
	/**
	 * Same flow as call, but it logs the URL, does not time failures, and allows one retry.
	 */
	public static void callNetRequestPost(JSONObject param, final BaseView activity,final boolean showLoading, final NetRequestLisener listener) {

		if (showLoading)
			activity.showLoading(true);
		Utils.print("requesturl:"+ Config.requestUrl);
		MyJsonRequest request = new MyJsonRequest(Method.POST, Config.requestUrl, param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (showLoading)
							activity.stopLoading();

						Utils.print("result  " + response.toString());

						try {
							String resp_code = response.getString("resp_code");
							if (resp_code.equals("000000"))
								listener.success(response.toString());
							else
								listener.error(resp_code, response.getString("resp_msg"));
						} catch (JSONException e) {
							e.printStackTrace();
							listener.error("onErrorResponse", "数据解析异常");
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Utils.print("error--" + error);
				if (showLoading)
					activity.stopLoading();
				if (error instanceof NoConnectionError) {
					Utils.print("error--" + error);
					listener.error("onErrorResponse", "网络异常");
				} else if (error instanceof TimeoutError) {
					Utils.print("TimeoutError --" + error);
					listener.error("onErrorResponse", "连接超时");
				} else {
					Utils.print("other error--" + error);
					listener.error("onErrorResponse", "请求网络发生异常 : " + error);
				}
			}
		});
		// With one retry, Volley grows the timeout by timeout × multiplier. At the default
		// multiplier of 1 the retry waits 20 s, so a request can take about 30 s before failing.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.getCache().clear();
		requestQueue.add(request);
	}

	//	清除缓存
	public static void clearRequestCache(){
		// Throws NullPointerException if initRequestQueue has not run yet.
		Cache cache = requestQueue.getCache();
		cache.clear();
	}

	/**
	 * Differs from callNetRequestPost in three ways. A non-success reply passes the whole response
	 * text as the message. A JSONException only prints its stack trace. Every transport error also
	 * sends a broadcast after calling the listener.
	 */
	public static void callRefundNetRequestPost(JSONObject param, final BaseView activity, final boolean showLoading, final NetRequestLisener listener) {
		if (showLoading)
			activity.showLoading(true);
		MyJsonRequest request = new MyJsonRequest(Method.POST, Config.requestUrl, param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (showLoading)
							activity.stopLoading();

						Utils.print("result  " + response.toString());

						try {
							String resp_code = response.getString("resp_code");
							if (resp_code.equals("000000"))
								listener.success(response.toString());
							else
								listener.error(resp_code, response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (showLoading)
					activity.stopLoading();
				if (error instanceof NoConnectionError) {
					Utils.print("error--" + error);
					listener.error("onErrorResponse", "网络异常");
				} else {
					Utils.print("other error--" + error);
					listener.error("onErrorResponse", "请求网络发生异常 : " + error);
				}
				// Sent through activity for every Volley error, carrying status 6 and an empty
				// balance string.
				Intent intent = new Intent("com.synenor.update");
				intent.putExtra("status", 6);
				intent.putExtra("balance", "");
				activity.sendBroadcast(intent);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.getCache().clear();
		requestQueue.add(request);
	}


	/**
	 * Variant with no UI: no loading indicator, zero retries, and one fixed message for every
	 * transport error.
	 */
	public static void callNetRequestPost(JSONObject param, final NetRequestLisener listener) {
		MyJsonRequest request = new MyJsonRequest(Method.POST, Config.requestUrl, param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Utils.print("result  " + response.toString());

						try {
							String resp_code = response.getString("resp_code");
							if (resp_code.equals("000000"))
								listener.success(response.toString());
							else
								listener.error(resp_code, response.getString("resp_msg"));
						} catch (JSONException e) {
							e.printStackTrace();
							listener.error("onErrorResponse", "数据解析异常");
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error type is not inspected, so no-connection and timeout failures look the
				// same to the listener.
				listener.error("onErrorResponse", "连接服务器异常");
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.getCache().clear();
		requestQueue.add(request);
	}

	/**
	 * Sends a GET instead of a POST. pairList is encoded by NetparamsHelper into p, appkey and
	 * sign, which go in the query string along with token.
	 */
	public static void callMetroNetRequestPost(final String token, List<Pair<String,String>> pairList, final BaseView activity, final boolean showLoading, final NetRequestLisener listener) {
		if (showLoading)
			activity.showLoading();
		/*
		 * 对欲传送的参数进行编码，得到p、appkey、sign
		 */
		NetparamsHelper phelper = new NetparamsHelper();
		// The returned map must contain p, appkey and sign. If any is absent, the replace call on
		// it throws NullPointerException before a request is built.
		Map<String, String> params = phelper.encodeServerReq(pairList);

		// p, appkey and sign have their spaces removed and are then URL-encoded with the platform
		// default charset. token is appended exactly as given.
		String url = Config.metroUrl + "?p=" + URLEncoder.encode(params.get("p").replace(" ", "")) + "&appkey=" + URLEncoder.encode(params.get("appkey").replace(" ", "")) + "&token=" + token + "&sign=" + URLEncoder.encode(params.get("sign").replace(" ", ""));
		Utils.print(url);
		// No retry policy is set, so this request keeps Volley's default, unlike the POST senders.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (showLoading)
					activity.stopLoading();
				try {
					Utils.print("response--" + response);
					JSONObject json = new JSONObject(response);
					// This reply uses code and msg keys, and success is "10000". msg is read
					// before the code is checked, so a reply without msg fails even when the code
					// is "10000".
					String resp_code = json.getString("code");
					String msg = json.getString("msg");
					if (resp_code.equals("10000")) {
						NetparamsHelper phelper = new NetparamsHelper();
						// Only the decoded data field reaches success. Any exception from parsing
						// or decoding is reported as a parse error.
						String datajson = phelper.decodeServerResp(json.getString("data"));
						Utils.print("data--" + datajson);
						listener.success(datajson);

					} else {
						listener.error(resp_code, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.error("onErrorResponse", "数据解析异常");
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (showLoading)
					activity.stopLoading();
				// All transport errors produce the same message here.
				listener.error("onErrorResponse", "网络异常");
			}
		}) {
		};
		Utils.print("request---");
		// Like the other senders, clears the whole cache before enqueueing.
		requestQueue.getCache().clear();
		requestQueue.add(stringRequest);
	}

	/**
	 * POSTs to Config.wxreqUrl with a 20 s timeout. On a transport error it only stops the loading
	 * indicator and does not call the listener. A JSONException only prints its stack trace.
	 */
	public static void callWXRequestPost(final boolean isQueryState, JSONObject param, final BaseView activity, final boolean showLoading, final NetRequestLisener listener) {
		if (showLoading)
			activity.showLoading();
		MyJsonRequest request = new MyJsonRequest(Method.POST, Config.wxreqUrl, param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (showLoading)
							activity.stopLoading();

						Utils.print("result  " + response.toString());

						try {
							String resp_code = response.getString("resp_code");
							if (resp_code.equals("000000"))
								listener.success(response.toString());
							else {
								// In query mode "api888888" also goes to success. Any other code,
								// such as "api000001", still goes to error in this overload.
								if (isQueryState) {
									if (resp_code.equals("api888888"))
										listener.success(response.toString());
									else
										listener.error(resp_code, response.getString("resp_msg"));
								} else
									listener.error(resp_code, response.getString("resp_msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (showLoading)
					activity.stopLoading();
			}
		});
		// The timeout is 20 000 ms with no retry.
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.getCache().clear();
		requestQueue.add(request);
	}

	/**
	 * Variant with no UI. In query mode it accepts "000000", "api888888" and "api000001" as
	 * success. Transport errors trigger no callback.
	 */
	public static void callWXRequestPost(final boolean isQueryState, JSONObject param, final NetRequestLisener listener) {
		MyJsonRequest request = new MyJsonRequest(Method.POST, Config.wxreqUrl, param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Utils.print("result  " + response.toString());

						try {
							String resp_code = response.getString("resp_code");
							if (resp_code.equals("000000"))
								listener.success(response.toString());
							else {
								if (isQueryState) {
									// TextUtils.equals compares safely even when resp_code is
									// null.
									if (resp_code.equals("api888888"))
										listener.success(response.toString());
									else if (TextUtils.equals("api000001", resp_code))
										listener.success(response.toString());
									else
										listener.error(resp_code, response.getString("resp_msg"));
								} else
									listener.error(resp_code, response.getString("resp_msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.getCache().clear();
		requestQueue.add(request);
	}

	/**
	 * Returns the top-level value for name as a string. It returns null when json or name is
	 * empty, the key is absent, or json does not parse. A null json or name throws
	 * NullPointerException when isEmpty is called.
	 */
	public static String ParseJSON(String json, String name) {
		String result = null;
		if (!json.isEmpty() && !name.isEmpty()) {
			try {
				JSONObject myJSobj = new JSONObject(json);
				if (myJSobj.has(name)) {
					// getString converts non-string values to text, so a number 5 comes back as
					// "5".
					result = myJSobj.getString(name);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
