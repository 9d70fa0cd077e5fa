/*
 * Wraps each JsonRestClient request variant in a JsonHttpResponseHandler that reduces the outcome
 * to one call of complete.response(code, json). Code 1 comes with the JSON object of a successful
 * response. Code 0 comes with null for either kind of failure, so status codes and error bodies
 * never reach the caller. Every method returns at once and the result arrives later through the
 * callback; when the callback is null the result is dropped. The methods differ only in which
 * client call they use and in what they log.
 */
package com.selberix.bajx.network.utils;

import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * http服务的引擎 返回json的
 */
public class JsonHttpRequestEngine {

	private final static String TAG = "JsonHttpRequestEngine";

	/**
	 * http get请求
	 */
	public static void httpGet(String url, RequestParams params,
			final RequestResponseComplete complete) {
		
		
		// Only the JSONObject success overload is overridden. A success whose body is a JSON array
		// or plain text goes to the library's default overloads, and complete is not called.
		JsonRestClient.get(url, params, new JsonHttpResponseHandler() {
			// This failure overload fires when the body could not be parsed as JSON. The raw text
			// is logged only when a callback is set.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (complete != null) {
					complete.response(0, null);
					if (responseString != null)
						ZBLog.e(TAG, responseString);
				}
			}

			// This overload fires for failures with a JSON error body or with no body at all.
			// errorResponse is discarded, so the caller only sees code 0.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				if (complete != null) {
					complete.response(0, null);
				}
			}

			// Success is reported as code 1 together with the parsed object.
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (complete != null) {
					ZBLog.e("响应数据", response.toString());
					complete.response(1, response);

				}
			}

		});

	}
	
	

	/**
	 * 获取短信验证码
	 */
	public static void httpGetSms(String url, RequestParams params,
			final RequestResponseComplete complete) {
		// params is concatenated into the log message through toString(), so this method needs a
		// non-null params.
		ZBLog.e("获取短信验证码", url + params.toString());
		// Same handling as httpGet, routed through the client's SMS call.
		JsonRestClient.getSMS(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (complete != null) {
					complete.response(0, null);
					if (responseString != null)
						ZBLog.e(TAG, responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				if (complete != null) {
					complete.response(0, null);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (complete != null) {
					ZBLog.e("响应数据", response.toString());
					complete.response(1, response);

				}
			}

		});

	}
	
	
	/**
	 * 获取最新更新版本信息
	 */
	public static void httpGetUpdateApp(String url, RequestParams params,
			final RequestResponseComplete complete) {
		// Same result mapping, using the client's update-check request.
		JsonRestClient.getUpdate(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (complete != null) {
					complete.response(0, null);
					if (responseString != null)
						ZBLog.e(TAG, responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				if (complete != null) {
					complete.response(0, null);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (complete != null) {
					ZBLog.e("响应数据", response.toString());
					complete.response(1, response);

				}
			}

		});

	}
	
	

	/**
	 * http get请求 (web)
	 */
	public static void httpGetWeb(String url, RequestParams params,
			final RequestResponseComplete complete) {
		// Same mapping, through the client's web GET.
		JsonRestClient.getWeb(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (complete != null) {
					complete.response(0, null);
					if (responseString != null)
						ZBLog.e(TAG, responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				if (complete != null) {
					complete.response(0, null);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (complete != null) {
					ZBLog.e("响应数据", response.toString());
					complete.response(1, response);

				}
			}

		});

	}

	/**
	 * http post请求
	 */
	public static void httpPost(String url, RequestParams params,
			final RequestResponseComplete complete) {
		// POST counterpart of httpGet, with the same result mapping.
		JsonRestClient.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (complete != null) {
					complete.response(0, null);
					if (responseString != null)
						ZBLog.e(TAG, responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				if (complete != null) {
					complete.response(0, null);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (complete != null) {
					ZBLog.e("响应数据", response.toString());
					complete.response(1, response);

				}
			}

		});

	}

	/**
	 * 付款 post请求
	 */
	public static void httpPostPay(String url, RequestParams params,
			final RequestResponseComplete complete) {
		JsonRestClient.postPay(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (complete != null) {
					complete.response(0, null);
					if (responseString != null)
						ZBLog.e(TAG, responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				if (complete != null) {
					complete.response(0, null);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Unlike the other methods, the success body is not logged before it is passed on.
				if (complete != null) {
					complete.response(1, response);

				}
			}

		});

	}

	/**
	 * 更新 post请求
	 */
	public static void httpPostUpdate(String url, RequestParams params,
			final RequestResponseComplete complete) {
		// Same mapping, through the client's update POST.
		JsonRestClient.postUpdate(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (complete != null) {
					complete.response(0, null);
					if (responseString != null)
						ZBLog.e(TAG, responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				if (complete != null) {
					complete.response(0, null);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (complete != null) {
					ZBLog.e("响应数据", response.toString());
					complete.response(1, response);

				}
			}

		});

	}

	/**
	 * http post请求 (web)
	 */
	public static void httpPostWeb(String url, RequestParams params,
			final RequestResponseComplete complete) {
		// Same mapping, through the client's web POST.
		JsonRestClient.postWeb(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (complete != null) {
					complete.response(0, null);
					if (responseString != null)
						ZBLog.e(TAG, responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				if (complete != null) {
					complete.response(0, null);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (complete != null) {
					ZBLog.e("响应数据", response.toString());
					complete.response(1, response);

				}
			}

		});
	}

}
