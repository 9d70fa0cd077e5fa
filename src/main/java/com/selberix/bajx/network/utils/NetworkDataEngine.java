/*
 * Runs the app's JSON requests for an Activity. Each method checks connectivity, adds the app
 * version to the params under "v", sends the request to one backend area through JsonRestClient,
 * and turns the asynchronous outcome into a call to ResponseCompleted.onResponseResult. Success
 * passes the JSON object. Failures log, report the throwable to analytics, show a network error
 * alert, dismiss the progress dialog and pass null. With no network, no request is made, the
 * dialog is dismissed and the callback is never called, so callers cannot rely on it to end their
 * own loading state. Methods differ only in route and verb, except logoutFromServer, which skips
 * the connectivity check and all UI handling.
 */
package com.selberix.bajx.network.utils;

import android.app.Activity;

import com.selberix.bajx.R;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.VersionUtils;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class NetworkDataEngine {
	
	
	/**
	 * 从服务器上获取数据 只能用于get请求
	 * @param activity
	 * @param pathUrl
	 * @param params
	 * @param completed
	 */
	public static void getDataFromServer(final Activity activity,String pathUrl,RequestParams params,final ResponseCompleted completed) {
		if (NetworkUtils.isNetworkAvailable(activity)) {	
			// 添加客户端的版本号
			params.put("v", VersionUtils.getVersionName(activity));
			// params must be non-null because put is called on it just above. Passing an anonymous
			// JsonHttpResponseHandler selects the logging get overload, so the logged URL includes
			// "v".
			JsonRestClient.get(pathUrl, params, new JsonHttpResponseHandler() {
				// Called with the raw text body when the failure response was not parsed as JSON.
				// res may be null. The alert, the dialog dismissal and the null callback always
				// happen on this path.
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {	
                    ZBLog.e("Error:", res);
                    MobclickAgent.reportError(activity, t);
                    AppMsgUtils.showAlert(activity, activity.getResources().getString(R.string.network_error2));
                    LoadDialog.dissPressbar();
                    completed.onResponseResult(null);
                }

                // Called with the parsed JSON error body, which may be null. A null throwable
                // skips the log, the report, the alert and the dialog dismissal, but completed is
                // still given null. A caller therefore gets a null result on either failure path.
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    if (t != null) {
                        ZBLog.e("Error:", String.valueOf(t.getMessage()));
                        // 上传错误
                        MobclickAgent.reportError(activity, t);
                        AppMsgUtils.showAlert(activity,  activity.getResources().getString(R.string.network_error2));
                        LoadDialog.dissPressbar();
                    }
                    completed.onResponseResult(null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // instanceof is false for a null body. In that case completed is not called,
                    // and only a report naming the path is sent.
                    if (response instanceof JSONObject) {
                        completed.onResponseResult(response);
                    } else {
                        MobclickAgent.reportError(activity, "postDataToServer" + pathUrl + " is not a JSONObject object");
                    }
                }
			});
		} else {
			// No request is sent and no callback is made; the caller only sees the progress dialog
			// go away.
			LoadDialog.dissPressbar();
		}
	}
	
	/**
	 * 短信接口数据
	 * @param activity
	 * @param pathUrl
	 * @param params
	 * @param completed
	 */
	public static void getDataFromServerSMS(final Activity activity,String pathUrl,RequestParams params,final ResponseCompleted completed) {
		if (NetworkUtils.isNetworkAvailable(activity)) {	
			// 添加客户端的版本号
			params.put("v", VersionUtils.getVersionName(activity));
			// Same flow as getDataFromServer but routed to the SMS base. getSMS does not log the
			// URL.
			JsonRestClient.getSMS(pathUrl, params, new JsonHttpResponseHandler() {
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {	
                    ZBLog.e("Error:", res);
                    MobclickAgent.reportError(activity, t);
                    AppMsgUtils.showAlert(activity, activity.getResources().getString(R.string.network_error2));
                    LoadDialog.dissPressbar();
                    completed.onResponseResult(null);
                }

                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    if (t != null) {
                        ZBLog.e("Error:", String.valueOf(t.getMessage()));
                        // 上传错误
                        MobclickAgent.reportError(activity, t);
                        AppMsgUtils.showAlert(activity,  activity.getResources().getString(R.string.network_error2));
                        LoadDialog.dissPressbar();
                    }
                    completed.onResponseResult(null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response instanceof JSONObject) {
                        completed.onResponseResult(response);
                    } else {
                        // The report text uses the same fixed label in every method here, so only
                        // pathUrl tells the sources apart.
                        MobclickAgent.reportError(activity, "postDataToServer" + pathUrl + " is not a JSONObject object");
                    }
                }
			});
		} else {
			LoadDialog.dissPressbar();
		}
	}
	
	
	/**
	 * 门户系统接口数据获取
	 * @param activity
	 * @param pathUrl
	 * @param params
	 * @param completed
	 */
	public static void getSchoolDataFromServer(final Activity activity,String pathUrl,RequestParams params, final ResponseCompleted completed) {
		if (NetworkUtils.isNetworkAvailable(activity)) {	
			// 添加客户端的版本号
			params.put("v", VersionUtils.getVersionName(activity));
			// Portal route. "v" is added before getWeb so that it appears in the logged URL.
			// pathUrl is joined to a base with no trailing slash.
			JsonRestClient.getWeb(pathUrl, params, new JsonHttpResponseHandler() {
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {	
                    ZBLog.e("Error:", res);
                    MobclickAgent.reportError(activity, t);
                    AppMsgUtils.showAlert(activity, activity.getResources().getString(R.string.network_error2));
                    LoadDialog.dissPressbar();
                    completed.onResponseResult(null);
                }

                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    if (t != null) {
                        ZBLog.e("Error:", String.valueOf(t.getMessage()));
                        // 上传错误
                        MobclickAgent.reportError(activity, t);
                        AppMsgUtils.showAlert(activity,  activity.getResources().getString(R.string.network_error2));
                        LoadDialog.dissPressbar();
                    }
                    completed.onResponseResult(null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response instanceof JSONObject) {
                        completed.onResponseResult(response);
                    } else {
                        MobclickAgent.reportError(activity, "postDataToServer" + pathUrl + " is not a JSONObject object");
                    }
                }
			});
		} else {
			LoadDialog.dissPressbar();
		}
	}
	
	// ----更新应用数据服务器数据通用方法----
	public static void getUpdateAppDataFromServer(final Activity activity,String pathUrl,RequestParams params, final ResponseCompleted completed) {
		if (NetworkUtils.isNetworkAvailable(activity)) {	
			// 添加客户端的版本号
			params.put("v", VersionUtils.getVersionName(activity));
			// Update-check route. getUpdate logs the full URL, params included, before the GET.
			JsonRestClient.getUpdate(pathUrl, params, new JsonHttpResponseHandler() {
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {	
                    ZBLog.e("Error:", res);
                    MobclickAgent.reportError(activity, t);
                    AppMsgUtils.showAlert(activity, activity.getResources().getString(R.string.network_error2));
                    LoadDialog.dissPressbar();
                    completed.onResponseResult(null);
                }

                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    if (t != null) {
                        ZBLog.e("Error:", String.valueOf(t.getMessage()));
                        // 上传错误
                        MobclickAgent.reportError(activity, t);
                        AppMsgUtils.showAlert(activity,  activity.getResources().getString(R.string.network_error2));
                        LoadDialog.dissPressbar();
                    }
                    completed.onResponseResult(null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response instanceof JSONObject) {
                        completed.onResponseResult(response);
                    } else {
                        MobclickAgent.reportError(activity, "postDataToServer" + pathUrl + " is not a JSONObject object");
                    }
                }
			});
		} else {
			LoadDialog.dissPressbar();
		}
	}
	
	/**
	 * 登出数据
	 * 
	 */
	public static void logoutFromServer (String pathUrl,RequestParams params,
            final ResponseCompleted completed) {
				
				// No connectivity check, no version param, and no alert or dialog handling. params
				// is passed unchanged and may be null, because the selected get overload logs it
				// with a null check.
				JsonRestClient.get(pathUrl, params, new JsonHttpResponseHandler() {
				    // Text-body failures only pass null to the callback, with no logging.
				    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {   
                        completed.onResponseResult(null);
                    }

                    // Unlike the other methods, this JSON-failure path only logs and does not call
                    // completed, so a caller waiting here receives no callback.
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                        if (t != null) {
                            ZBLog.e("Error:", String.valueOf(t.getMessage()));
                        }
                    }

                    // Success is passed through without the instanceof check, so completed can
                    // receive null from this method.
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        completed.onResponseResult(response);
                    }

                    
				});
	}
	
	/**
	 * 上传数据
	 * 
	 * @param activity
	 * @param pathUrl
	 * @param params
	 * @param completed
	 */
	public static void postDataToServer(final Activity activity,
			String pathUrl, RequestParams params,
			final ResponseCompleted completed) {
		if (NetworkUtils.isNetworkAvailable(activity)) {

			// 添加客户端的版本号
			params.put("v", VersionUtils.getVersionName(activity));
			// JsonRestClient.post logs params.toString(); params is already required to be
			// non-null by the put above.
			JsonRestClient.post(pathUrl, params,
					new JsonHttpResponseHandler() {
						public void onFailure(int statusCode,
								Header[] headers, String res,
								Throwable t) {
							ZBLog.e("Error:", res);
							MobclickAgent.reportError(activity, t);
							AppMsgUtils
									.showAlert(
											activity,
											activity.getResources()
													.getString(
															R.string.network_error2));
							LoadDialog.dissPressbar();
							completed.onResponseResult(null);
						}

						public void onFailure(int statusCode,
								Header[] headers, Throwable t,
								JSONObject errorResponse) {
							if (t != null) {
								ZBLog.e("Error:", String.valueOf(t.getMessage()));
								// 上传错误
								MobclickAgent.reportError(activity, t);
								AppMsgUtils
										.showAlert(
												activity,
												activity.getResources()
														.getString(
																R.string.network_error2));
								LoadDialog.dissPressbar();
							}
							// Reached even when t is null, so every failed request still produces
							// one null callback.
							completed.onResponseResult(null);
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response) {
							if (response instanceof JSONObject) {
								completed
										.onResponseResult(response);
							} else {
								MobclickAgent
										.reportError(
												activity,
												"postDataToServer"
														+ pathUrl
														+ " is not a JSONObject object");
							}
						}
					});
		} else {
			// Offline: the dialog is dismissed and completed is not called.
			LoadDialog.dissPressbar();
		}
	}
	
	
	/**
	 * 门户系统上传数据
	 * 
	 * @param activity
	 * @param pathUrl
	 * @param params
	 * @param completed
	 */
	public static void postDataToServerS(final Activity activity,
			String pathUrl, RequestParams params,
			final ResponseCompleted completed) {
		if (NetworkUtils.isNetworkAvailable(activity)) {

			// 添加客户端的版本号
			params.put("v", VersionUtils.getVersionName(activity));
			// Portal POST through postWeb, which logs the full URL with params. pathUrl is
			// appended to a base with no trailing slash.
			JsonRestClient.postWeb(pathUrl, params,
					new JsonHttpResponseHandler() {
						public void onFailure(int statusCode,
								Header[] headers, String res,
								Throwable t) {
							ZBLog.e("Error:", res);
							MobclickAgent.reportError(activity, t);
							AppMsgUtils
									.showAlert(
											activity,
											activity.getResources()
													.getString(
															R.string.network_error2));
							LoadDialog.dissPressbar();
							completed.onResponseResult(null);
						}

						public void onFailure(int statusCode,
								Header[] headers, Throwable t,
								JSONObject errorResponse) {
							if (t != null) {
								ZBLog.e("Error:", String.valueOf(t.getMessage()));
								// 上传错误
								MobclickAgent.reportError(activity, t);
								AppMsgUtils
										.showAlert(
												activity,
												activity.getResources()
														.getString(
																R.string.network_error2));
								LoadDialog.dissPressbar();
							}
							// The callback still fires with null after the guarded UI steps,
							// whether or not t was null.
							completed.onResponseResult(null);
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response) {
							if (response instanceof JSONObject) {
								completed
										.onResponseResult(response);
							} else {
								MobclickAgent
										.reportError(
												activity,
												"postDataToServer"
														+ pathUrl
														+ " is not a JSONObject object");
							}
						}
					});
		} else {
			LoadDialog.dissPressbar();
		}
	}
	
	public static void postDataToServerSMS(final Activity activity,
			String pathUrl, RequestParams params,
			final ResponseCompleted completed) {
		if (NetworkUtils.isNetworkAvailable(activity)) {

			// 添加客户端的版本号
			params.put("v", VersionUtils.getVersionName(activity));
			// SMS POST through postSMS, which does not log the URL or params.
			JsonRestClient.postSMS(pathUrl, params,
					new JsonHttpResponseHandler() {
						public void onFailure(int statusCode,
								Header[] headers, String res,
								Throwable t) {
							ZBLog.e("Error:", res);
							MobclickAgent.reportError(activity, t);
							AppMsgUtils
									.showAlert(
											activity,
											activity.getResources()
													.getString(
															R.string.network_error2));
							LoadDialog.dissPressbar();
							completed.onResponseResult(null);
						}

						public void onFailure(int statusCode,
								Header[] headers, Throwable t,
								JSONObject errorResponse) {
							if (t != null) {
								ZBLog.e("Error:", String.valueOf(t.getMessage()));
								// 上传错误
								MobclickAgent.reportError(activity, t);
								AppMsgUtils
										.showAlert(
												activity,
												activity.getResources()
														.getString(
																R.string.network_error2));
								LoadDialog.dissPressbar();
							}
							// One null callback for any JSON-body failure, as in the other
							// methods.
							completed.onResponseResult(null);
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response) {
							if (response instanceof JSONObject) {
								completed
										.onResponseResult(response);
							} else {
								MobclickAgent
										.reportError(
												activity,
												"postDataToServer"
														+ pathUrl
														+ " is not a JSONObject object");
							}
						}
					});
		} else {
			// As in every guarded method here, an offline device returns without calling
			// completed.
			LoadDialog.dissPressbar();
		}
	}
	    
}
