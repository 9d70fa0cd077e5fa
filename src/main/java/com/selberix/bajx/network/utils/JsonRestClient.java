/*
 * Builds full request URLs by putting a fixed base for each backend area (main, SMS, portal,
 * update, pay) in front of the caller's relative path. It then hands each request to one
 * AsyncHttpClient that all methods share. Every public method is a thin wrapper: it picks the
 * base, sometimes logs the full URL with its params, and sends a GET or POST. The result arrives
 * later through the handler that was passed in, so no method waits for or returns a response.
 */
package com.selberix.bajx.network.utils;

import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 此类主要根据请求路径进行封装
 */
public class JsonRestClient {

	private static final String tag = "JsonRestClient";
	/**
	 * Built once by the static initializer and used by every wrapper and by getClient. Proxy
	 * properties set after this class loads are not applied.
	 */
	private static AsyncHttpClient asyncHttpClient = withProxy(new AsyncHttpClient());

	/** Follows the JVM's http.proxyHost/http.proxyPort setting, as HttpURLConnection does by itself. */
	public static AsyncHttpClient withProxy(AsyncHttpClient client) {
		String host = System.getProperty("http.proxyHost");
		// A missing or empty http.proxyHost leaves the client unchanged. When a host is set, the
		// port defaults to 80 if http.proxyPort is absent. A non-numeric port makes
		// Integer.parseInt throw NumberFormatException, and because this runs from the static
		// field it would fail class initialization.
		if (host != null && host.length() > 0) {
			client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
		return client;
	}
	
	public static void get(String urlString, AsyncHttpResponseHandler res)   // 用相对路径获取一个string对象
	{
        asyncHttpClient.get(getAbsoluteUrl(urlString), res);
    }
	
	
	/**
	 * Same request as the AsyncHttpResponseHandler overload without params. It exists so a binary
	 * handler resolves here, and the body is identical.
	 */
	public static void get(String urlString, BinaryHttpResponseHandler res)   // 用相对路径获取一个image对象
	{
        asyncHttpClient.get(getAbsoluteUrl(urlString), res);
    }
	
	
	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res)   // 添加参数
	{
        asyncHttpClient.get(getAbsoluteUrl(urlString), params, res);
    }
	
	
	/**
	 * Java overload resolution picks this overload whenever the handler's static type is
	 * JsonHttpResponseHandler, so JSON callers get the URL logged and plain
	 * AsyncHttpResponseHandler callers do not.
	 */
	public static void get(String urlString, RequestParams params,
			JsonHttpResponseHandler res)   // 添加参数
	{
		// params may be null here; the log then falls back to the bare URL.
		if (null != params) {
			ZBLog.e("路径：", getAbsoluteUrl(urlString) + params.toString());
		} else {
			ZBLog.e("路径：", getAbsoluteUrl(urlString));
		}
        asyncHttpClient.get(getAbsoluteUrl(urlString), params, res);
    }
	
	
	/**
	 * 短信接口请求
	 * @param urlString
	 * @param params
	 * @param res
	 */
    public static void getSMS(String urlString, RequestParams params,
    		AsyncHttpResponseHandler res)   // 添加参数
    {
        // The SMS GET does no logging, so null params never reach toString on this path.
        asyncHttpClient.get(getAbsoluteUrlSMS(urlString), params, res);
    }
	
	
	/**
	 * 拼接完整请求路径
	 * @param relativeUrl 后台传的路径
	 * @return
	 */
	private static String getAbsoluteUrl(String relativeUrl){
		return "http://api.school.example/jxb/" + relativeUrl;
	}
	
	/**
	 * 短信通知
	 * @param relativeUrl
	 * @return
	 */
	private static String getAbsoluteUrlSMS(String relativeUrl){
		return "http://api.school.example/sms/" + relativeUrl;
	}
	
	/**
	 * 门户系统
	 * @param relativeUrl
	 * @return
	 */
	private static String getAbsoluteUrlWeb(String relativeUrl){
		// This base has no trailing slash and the relative part is appended directly, so "news"
		// and "/news" produce different URLs.
		return "http://api.school.example/cms" + relativeUrl;
	}
	
	/**
	 * 检查更新
	 * @param relativeUrl
	 * @return
	 */
	private static String getUpdataAbsoluteUrl(String relativeUrl){
		return "http://api.school.example/jxbm/" + relativeUrl;
	}
	
	public static void getWeb(String urlString, JsonHttpResponseHandler res)   // 门户系统获取一个json对象  
	{  
		asyncHttpClient.get(getAbsoluteUrlWeb(urlString), res);	
    }
	
	/**
	 * 门户系统接口参数提交
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void getWeb(String urlString, RequestParams params, AsyncHttpResponseHandler res)   // 添加参数
	{
		if (null != params) {
			ZBLog.e("路径：", getAbsoluteUrlWeb(urlString) + params.toString());
		} else {
			ZBLog.e("路径：", getAbsoluteUrlWeb(urlString));
		}
        asyncHttpClient.get(getAbsoluteUrlWeb(urlString), params, res);
    }
	
	/**
	 * 检查更新信息
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void getUpdate(String urlString, RequestParams params, JsonHttpResponseHandler res)   // 添加参数
	{
		if (null != params) {
			ZBLog.e("路径：", getUpdataAbsoluteUrl(urlString) + params.toString());
		} else {
			ZBLog.e("路径：", getUpdataAbsoluteUrl(urlString));
		}
        asyncHttpClient.get(getUpdataAbsoluteUrl(urlString), params, res);
    }
	
	/**
	 * params must be non-null, because its toString is called for the log before the request is
	 * sent.
	 */
	public static void post(String urlString, RequestParams params,
			AsyncHttpResponseHandler res)   // 添加参数
	{
		ZBLog.e("路径：", getAbsoluteUrl(urlString) + params.toString());
        asyncHttpClient.post(getAbsoluteUrl(urlString), params, res);
    }
	
	/**
	 * 门户系统接口提交请求
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void postWeb(String urlString, RequestParams params,
			AsyncHttpResponseHandler res)   {
		// Same non-null precondition as post: the log calls params.toString first.
		ZBLog.e("路径：", getAbsoluteUrlWeb(urlString) + params.toString());
        asyncHttpClient.post(getAbsoluteUrlWeb(urlString), params, res);
    }
	
	public static void postSMS(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		// No log here, so unlike post and postWeb this does not call toString on params.
		asyncHttpClient.post(getAbsoluteUrlSMS(urlString), params, res);
	}
	
	public static void postUpdate(String urlString, RequestParams params,
			AsyncHttpResponseHandler res)   // 添加参数
	{
		if (null != params) {
			ZBLog.e("路径：", getUpdataAbsoluteUrl(urlString) + params.toString());
		} else {
			ZBLog.e("路径：", getUpdataAbsoluteUrl(urlString));
		}
        asyncHttpClient.post(getUpdataAbsoluteUrl(urlString), params, res);
    }

    /**
     * Returns the shared instance itself, so any setting changed on it applies to every later
     * request made through this class.
     */
    public static AsyncHttpClient getClient() {
        return asyncHttpClient;
    }
	
	
	 private static String getPayUrl(String relativeUrl){
	        // Like the portal base, this has no trailing slash, so urlString is joined exactly as
	        // given.
	        return "http://pay.vendor.example/bank/alipay"+relativeUrl;
	    }
	    
	    public static void postPay(String urlString, RequestParams params, AsyncHttpResponseHandler res)
	    {
	        // params must be non-null for the log line.
	        ZBLog.e("路径：", getPayUrl(urlString) + params.toString());
	        asyncHttpClient.post(getPayUrl(urlString), params, res);
	    }
	
}
