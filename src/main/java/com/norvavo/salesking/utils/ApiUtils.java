/*
 * Sends the app's backend requests and turns their replies into results: makeHttpRequest sends
 * form-encoded GET or POST data over HttpURLConnection and parses the reply as a JSONObject, while
 * makeGetZip downloads a zip through the shared OkHttp client, saves it under the app's files
 * directory and returns the unzipped text. Both attach the same App-* headers, read from the
 * DeviceInfo, UserInfo and MemberLogin preference wrappers, plus a fresh RandomGUID as the request
 * id. The static mContext, set by the constructor or the deprecated makeGetZip overload, is what
 * those wrappers and the zip directory are built from, so one of them must have run first.
 * makeGetZip saves a RequestInfo of timings and memory after each stage and sends the saved one
 * with the next request. On a socket timeout it starts runSpeedTest, which calls makeGetZip again.
 */
package com.norvavo.salesking.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;
import com.norvavo.salesking.api.ErrorReportAPI;
import com.norvavo.salesking.application.SysApplication;
import com.norvavo.salesking.networking.HttpClientProvider;
import com.norvavo.salesking.sharedpreferences.DeviceInfo;
import com.norvavo.salesking.sharedpreferences.MemberLogin;
import com.norvavo.salesking.sharedpreferences.NetworkMeasure;
import com.norvavo.salesking.sharedpreferences.Token;
import com.norvavo.salesking.sharedpreferences.UserInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用於連線背景所有api方法
 */
public class ApiUtils {

	public static final String GETUNIDYNAMAP = "http://maps.vendor.example/";
	/**
	 * Endpoint paths are appended to AppUtils.DOMAIN. makeGetZip strips DOMAIN back off to get the
	 * api name stored in RequestInfo.
	 */
	public static final String MEMBER_LOGIN = AppUtils.DOMAIN + "member/memberLogin";
	public static final String GOOGLE_LOGIN = AppUtils.DOMAIN + "member/googleLogin";
	public static final String MEMBERLOGOUT = AppUtils.DOMAIN + "member/memberLogout";
	public static final String SETUSERGPS = AppUtils.DOMAIN + "member/setUserGPS";
	public static final String GETUSERINFO = AppUtils.DOMAIN + "member/getUserInfo";
	public static final String SETUSERINFO = AppUtils.DOMAIN + "member/setUserInfo";
	public static final String GETTASK = AppUtils.DOMAIN + "task/getTaskV5";
	public static final String GETTASKZIP = AppUtils.DOMAIN + "task/getTaskZIPV11";
	public static final String SYNCTASK = AppUtils.DOMAIN + "task/syncTask";
	public static final String SETREADTASK = AppUtils.DOMAIN + "task/setReadTask";
	public static final String GETCUSTOMERZIP = AppUtils.DOMAIN + "customer/getCustomerZIPV26";
	public static final String ADDCUSTOMER = AppUtils.DOMAIN + "customer/addCustomer";
	public static final String GETALLBYTIMESTAMP = AppUtils.DOMAIN + "customer/getAllByTimestamp";
	public static final String GETPUSHZIP = AppUtils.DOMAIN + "push/getPushZIP";
	public static final String GETPUSHBYTIMESTAMP = AppUtils.DOMAIN + "push/getPushByTimestamp";
	public static final String GETPRODUCTINSTOCK = AppUtils.DOMAIN + "product/getProductInstock";
	public static final String ADDPRODUCTINFOCOLLECTCOMPETITOR = AppUtils.DOMAIN + "product/addProductInfoCollectCompetitor";
	public static final String GETOrderZIP = AppUtils.DOMAIN + "order/getOrderZIPV6";
	public static final String GETOrderTimestamp = AppUtils.DOMAIN + "order/getOrderByTimestamp";
	public static final String GETVERSION = AppUtils.DOMAIN + "version/getVersion";
	public static final String GETVERSIONDATA = AppUtils.DOMAIN + "version/getVersionData";
	public static final String ERRORREPORT = AppUtils.DOMAIN + "log/apiErrorReport";
	public static final String UploadAppLogFile = AppUtils.DOMAIN + "log/uploadAppLogFile";
	public static final String AUTOUPLOAD = AppUtils.DOMAIN + "log/autoUpload";
	public static final String SETUserLocation = AppUtils.DOMAIN + "log/setUserLocation";
	public static final String UploadApplyFormImage = AppUtils.DOMAIN + "apply/uploadApplyFormImage";
	/**
	 * These are String.format templates. RECORD takes three %s values, for com_name, user_id and
	 * task_proc_det_id in that order. BA adds task_id as a fourth.
	 */
	public static final String RECORD = AppUtils.REPORTURL + "ubmsys_social/appTaskRecordForm?com_name=%s&user_id=%s&task_proc_det_id=%s";
	public static final String BA = AppUtils.REPORTURL + "ubmsys_social/appTaskBACheckinList?com_name=%s&user_id=%s&task_proc_det_id=%s&task_id=%s";
	public static final String TaskRateReach = AppUtils.REPORTURL + "ubmsys_social/appTaskRateReachList?com_name=%s&login_user_id=%s";
	/**
	 * AppUtils.SERVER is used when it is not null, otherwise a fixed host. The string ends in
	 * "id=", so callers append the id value.
	 */
	public static final String FACESHARE = (AppUtils.SERVER != null ? AppUtils.SERVER : AppUtils.http + "emarket.partner.example") + "/fsselect/default.aspx?id=";
	public static final String ORDERLIST = AppUtils.REPORTURL + "ubmsys_social/inventory?com_name=%s&user_id_lv1=%s";

	public static final String RYUSalesOrderSearch = (AppUtils.SERVER != null ? AppUtils.SERVER : "http://203.0.113.68") + "/test_code";

	private static final String TAG = ApiUtils.class.getSimpleName();
	private static final String CHARSET = "UTF-8";
	private static final String FAKE_SUCCESS_RESPONSE = "{\"status_code\":\"0000\",\"data\":{},\"status_msg\":\"成功\"}";
	/**
	 * These are shared static state. The header wrappers and randomGUID are rebuilt on each
	 * request, and every ApiUtils instance overwrites mContext for all static calls.
	 */
	private static Context mContext;
	private static DeviceInfo deviceInfo;
	private static UserInfo userInfo;
	private static NetworkMeasure networkMeasure;
	private static MemberLogin memberLogin;
	private static Token token;
	private static RandomGUID randomGUID;
	// true while the speed test downloads; a timeout meanwhile, its own included, starts no other one
	private static volatile boolean speedTestRunning;
	/**
	 * These zip type codes go to makeGetZip. getZipName maps each one to a fixed file name, so a
	 * new download of a type replaces the previous file of that type.
	 */
	public static final int TASKZIP = 1;
	public static final int CUSTOMERZIP = 2;
	public static final int TASK = 3;
	public static final int PUSHMSGZIP = 4;
	public static final int PRODUCTINSTOCKZIP = 5;
	public static final int ORDERZIP = 6;

	/**
	 * These are key names for the JSON objects the backend returns.
	 */
	public static final String TAG_STATUS = "status_code";
	public static final String TAG_ERROR_MSG = "error_msg";
	public static final String TAG_ERROR_CODE = "error_code";
	public static final String TAG_DATA_LENGTH = "data_length";
	public static final String TAG_DATA = "data";

	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = 0;
	public static final int RETRY_LIMITED = 1;
	/**
	 * TIMEOUT is in milliseconds. The GET branches use TIMEOUT * 2, which is 180000 ms and the
	 * same as the 180 * 1000 used for POST.
	 */
	public static final int TIMEOUT = 90000;

	public static int RetryTimes = 0;
	
	public static String UploadApplyForm = AppUtils.DOMAIN + "apply/uploadApplyForm";

	public static final String HTTP_METHOD_POST = "POST";
	public static final String HTTP_METHOD_GET = "GET";

	private static Gson gson = new Gson();

	/**
	 * The business card endpoints are built on AppUtils.BUSINESSCARD rather than DOMAIN.
	 */
	public static String ADDBUSINESSCARD = AppUtils.BUSINESSCARD + "business_card/addBusinessCard";

	public static String CHECKCARDLIST = AppUtils.BUSINESSCARD + "business_card/getBusinessCardList";

	public static String RECALIBRATION = AppUtils.BUSINESSCARD + "business_card/businessCardRecalibration";

	public static String UPDBUSINESSCARD = AppUtils.BUSINESSCARD + "business_card/updBusinessCard";

	/**
	 * The context is stored in a static field, so it affects every later static call, not just
	 * this instance.
	 */
	public ApiUtils(Context c) {
		mContext = c;
	}

	/**
	 * 取得Post網址
	 *
	 * @param url
	 * @param method
	 *            POST or GET
	 * @return JSONObject
	 */
	public static JSONObject makeHttpRequest(String url, String method,
	                                         HashMap<String, String> postData) {

		// Builds the body, or query string, from postData. Keys are appended as they are, and only
		// values are URL-encoded in UTF-8.
		HttpURLConnection urlConnection = null;

		StringBuilder encodedParams = new StringBuilder();
		DebugUtil.d("" + postData);
		// i counts the keys already written, so "&" goes only between pairs. For example, {a:"1",
		// b:null} gives "a=1&b=null": a null value is sent as the text null. Pair order follows
		// HashMap iteration, not insertion order.
		int i = 0;
		for (String key : postData.keySet()) {
			try {
				if (i != 0) {
					encodedParams.append("&");
				}

				if (postData.get(key) == null) {
					encodedParams.append(key)
							.append("=")
							.append(URLEncoder.encode("null",
									CHARSET));
				} else {
					encodedParams.append(key)
							.append("=")
							.append(URLEncoder.encode(postData.get(key),
									CHARSET));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			i++;
		}

		// 建立JSON物件
		JSONObject jObj = null;
		String apiRequestID = "";

		// 將傳遞方法改成GET模式
		if (method.equals(HTTP_METHOD_GET) && encodedParams.length() != 0)
			url = url + "?" + encodedParams.toString();

		// The preference wrappers are recreated from mContext each call, so the headers carry the
		// currently stored values. Any failure in this block is only logged.
		try {
			// 建立連線
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			deviceInfo = new DeviceInfo(mContext);
			userInfo = new UserInfo(mContext);
			networkMeasure = new NetworkMeasure(mContext);
			memberLogin = new MemberLogin(mContext);
			token = new Token(mContext);

			randomGUID = new RandomGUID(true);

			// The same id goes into the header, the API log lines and any ErrorReportAPI upload
			// for this request.
			apiRequestID = randomGUID.toString();
			urlConnection.setRequestProperty("App-request-id", apiRequestID);
			urlConnection.setRequestProperty("App-version", deviceInfo
					.getDeviceInfo("ver_number"));
			urlConnection.setRequestProperty("App-mobile-os", "Android " + Build.VERSION.RELEASE);
			urlConnection.setRequestProperty("App-mobile-model", deviceInfo
					.getDeviceInfo("user_mob_model"));
			urlConnection.setRequestProperty("App-user-id", userInfo
					.getUserInfo("user_id"));
			urlConnection.setRequestProperty("App-com", memberLogin
					.getMemberLogin("com_ename"));
		} catch (Exception e) {
			DebugUtil.d("POST header Error = "
					+ e.toString());
		}

		// 使用POST傳值
		if (method.equals(HTTP_METHOD_POST)) {
			// Getting the output stream opens the connection, so the body is sent here, before the
			// connect() below. writeBytes keeps only the low byte of each char. URL-encoded values
			// are ASCII, so keys must be ASCII as well to be sent unchanged.
			try {
				urlConnection.setReadTimeout(180 * 1000);
				urlConnection.setConnectTimeout(180 * 1000);
				urlConnection.setRequestMethod(method);
				urlConnection.setDoOutput(true);

				LogUtils.APILog(DateUtils.getDateTime(), url, apiRequestID, encodedParams.toString());

				// 將傳值轉換為Binary格式
				DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
				wr.writeBytes(encodedParams.toString());
				wr.flush();
				wr.close();
			} catch (SocketTimeoutException ste) {
				// On a write timeout the caller gets a JSONObject holding only a status_msg
				// timeout text, not null.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				LogUtils.APIErrorLog(DateUtils.getDateTime(), url, apiRequestID, 0, "Timeout");
				try {
					jObj = new JSONObject("{\"status_msg\":\"超時\"}");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				return jObj;
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (IOException e) {
				DebugUtil.d("Connect Exception = " + e.toString());
			}

			// 使用GET傳值
		} else if (method.equals(HTTP_METHOD_GET)) {

			try {
				// 設定GET通訊協定
				urlConnection.setDoOutput(false);
				// Only the connect timeout is set for GET. The read timeout keeps the
				// HttpURLConnection default.
				urlConnection.setRequestMethod("GET");

				// 設定連線逾時
				urlConnection.setConnectTimeout(TIMEOUT * 2);
				LogUtils.APILog(DateUtils.getDateTime(), url, apiRequestID, encodedParams.toString());
			} catch (IOException e) {
				DebugUtil.c(e);
			}
		}

		// 建立連線
		if (urlConnection != null) {
			try {
				// For any status other than 200, the error body is read, logged and uploaded
				// through ErrorReportAPI. The finally block then disconnects and returns null
				// whatever happened while reading.
				urlConnection.connect();

				// 判斷是否回應失敗訊息
				if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {

					// 取得錯誤訊息
					InputStream in = urlConnection.getErrorStream();
					StringBuffer buffer = new StringBuffer();

					String line = "";
					try {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(in));
						while ((line = reader.readLine()) != null) {
							buffer.append(line);
						}
						reader.close();
						LogUtils.APIErrorLog(DateUtils.getDateTime(), url, apiRequestID, urlConnection.getResponseCode(), buffer.toString());
						new ErrorReportAPI(mContext, apiRequestID, urlConnection.getResponseCode(), buffer.toString()).execute();
						DebugUtil.d("get Error php msg = " + buffer.toString());
					} catch (IOException e) {
						DebugUtil.c(e);
						return null;
					} finally {
						if (urlConnection != null) {
							urlConnection.disconnect();
						}
						return null;
					}
				}
				// 取得回傳資料
				InputStream in = urlConnection.getInputStream();
				// Lines are joined without separators. JSON does not depend on line breaks, so
				// parsing is unaffected.
				StringBuffer buffer = new StringBuffer();

				// data 讀入 buffer
				String line = "";
				String returnData = null;
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					while ((line = reader.readLine()) != null) {
						buffer.append(line);
					}
					reader.close();
					returnData = buffer.toString();
				} catch (IOException e) {
					DebugUtil.c(e);
					return null;
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}

				// 將結果轉換為JSON物件
				try {
					// A body that is not JSON, such as an HTML error page, is logged and reported,
					// and jObj stays null.
					jObj = returnData != null ? new JSONObject(returnData) : null ;
				} catch (JSONException e) {
					DebugUtil.c(e);
					//後台錯誤時回回傳HTML,這邊負責upload
					LogUtils.APIErrorLog(DateUtils.getDateTime(), url, apiRequestID, urlConnection.getResponseCode(), returnData);
					new ErrorReportAPI(mContext, apiRequestID, urlConnection.getResponseCode(), returnData).execute();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The result is the parsed reply, the timeout object, or null.
		return jObj;
	}

	/**
	 * 下載Sever zip檔並解壓縮
	 *
	 * @param url
	 * @param method    POST or GET
	 * @param postData  post參數
	 * @param zipType  ZIP TYPE
	 * @return {@link String} JSON文字檔
	 */
	public static Object makeGetZip(final String url, final String method,
	                                HashMap<String, String> postData, final int zipType) {
		// The api name is the url with DOMAIN removed. For example, DOMAIN + "task/getTaskZIPV11"
		// gives "task/getTaskZIPV11", while a url outside DOMAIN, like the speed test's, is kept
		// whole.
		RequestInfo requestInfo = new RequestInfo(url.replace(AppUtils.DOMAIN, ""));
		deviceInfo = new DeviceInfo(mContext);
		userInfo = new UserInfo(mContext);
		// Used memory is total minus free. For example, total 64 MB and free 16 MB gives 48 MB
		// used. If the snapshot fails, the -1 defaults stay.
		try {
			Runtime rt = SysInfoUtils.getMemoryInfo();
			long freeMem = rt.freeMemory();
			long maxMem = rt.maxMemory();
			requestInfo.setUsedMemory((rt.totalMemory() - freeMem));
			requestInfo.setFreeMemory(freeMem);
			requestInfo.setMaxMemory(maxMem);
		} catch (RuntimeException rte) {
			rte.printStackTrace();
		}

		Request request;
		switch (method) {
			case HTTP_METHOD_GET:
				// HttpUrl.parse returns null for text that is not an http or https url.
				// addQueryParameter encodes each key and value.
				HttpUrl parsedUrl = HttpUrl.parse(url);

				if(parsedUrl == null) {
					DebugUtil.e(TAG, "makeGetZip: ", new IllegalArgumentException("Invalid Url format: " + url));
					return null;
				}

				HttpUrl.Builder urlBuilder = parsedUrl.newBuilder();
				for (Map.Entry<String, String> param: postData.entrySet()) {
					urlBuilder.addQueryParameter(param.getKey(), param.getValue());
				}

				// Add 'last_request_info' parameter.
				try {
					// The RequestInfo saved by the previous makeGetZip call is sent with this one,
					// so each request reports how the one before it went. A JSONException only
					// drops this parameter.
					String previousRequestInfo = deviceInfo.getRequestInfo();
					String requestInfoJsonString = newRequestInfoParamValue(previousRequestInfo);
					urlBuilder.addQueryParameter("last_request_info", requestInfoJsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// App-com is read from UserInfo here, while makeHttpRequest and generateHeaderData
				// read it from MemberLogin.
				Request.Builder getReqBuilder = new Request.Builder()
						.url(urlBuilder.build())
						.addHeader("App-request-id", generateGUID())
						.addHeader("App-version", deviceInfo.getDeviceInfo("ver_number"))
						.addHeader("App-mobile-os", "Android " + Build.VERSION.RELEASE)
						.addHeader("App-mobile-model", deviceInfo.getDeviceInfo("user_mob_model"))
						.addHeader("App-user-id", userInfo.getUserInfo("user_id"))
						.addHeader("App-com", userInfo.getUserInfo("com_ename"))
						.get();

				request = getReqBuilder.build();
				break;
			case HTTP_METHOD_POST:
				FormBody.Builder postDataBuilder = new FormBody.Builder();
				for (Map.Entry<String, String> param : postData.entrySet()) {
					postDataBuilder.add(param.getKey(), param.getValue());
				}

				try {
					// This is the same last_request_info step as in the GET branch, added to the
					// form body instead.
					String previousRequestInfo = deviceInfo.getRequestInfo();
					String requestInfoJsonString = newRequestInfoParamValue(previousRequestInfo);
					postDataBuilder.add("last_request_info", requestInfoJsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Request.Builder reqBuilder = new Request.Builder()
						.url(url)
						.addHeader("App-request-id", generateGUID())
						.addHeader("App-version", deviceInfo.getDeviceInfo("ver_number"))
						.addHeader("App-mobile-os", "Android " + Build.VERSION.RELEASE)
						.addHeader("App-mobile-model", deviceInfo.getDeviceInfo("user_mob_model"))
						.addHeader("App-user-id", userInfo.getUserInfo("user_id"))
						.addHeader("App-com", userInfo.getUserInfo("com_ename"))
						.post(postDataBuilder.build());

				request = reqBuilder.build();
				break;
			default:
				DebugUtil.e(TAG, "makeGetZip: ", new IllegalArgumentException("Invalid method: " + method));
				return null;
		}

		DebugUtil.logTimestamp(url + " send request");

		try {
			Response response = HttpClientProvider.getInstance()
					.newCall(request)
					.execute();

			// The RequestInfo is saved after each stage. If a later stage fails, the stored record
			// shows the stages reached, with -1 for the rest.
			if (response.isSuccessful()) {
				requestInfo.setOnResponseElapsed(DebugUtil.logTimestamp(url + " onResponse success"));
				deviceInfo.setRequestInfo(gson.toJson(requestInfo));

				DebugUtil.logTimestamp(url + " receiving zip file");

				// Get file name by input zip type.
				String filename = getZipName(zipType);

				// The zip goes into the same fixed file for each type, so an old copy is deleted
				// first. A failed delete is only logged.
				File zip = new File(getZipDir(), filename);
				if (zip.exists()) {
					boolean deleted = zip.delete();

					if (!deleted) {
						DebugUtil.d(TAG, "makeGetZip: Can not delete previous download: " + zip);
					}
				}

				// The body is streamed straight to disk instead of being held in memory.
				BufferedSink sink = Okio.buffer(Okio.sink(zip));
				sink.writeAll(Objects.requireNonNull(response.body()).source());
				sink.close();
				response.close();

				requestInfo.setOnZipDownloadElapsed(DebugUtil.logTimestamp(url + " unzip start"));
				deviceInfo.setRequestInfo(gson.toJson(requestInfo));

				// Get full zip file path.
				String zipFullPath = getZipFullName(zipType);
				// getZipFullName rebuilds the same path as zip above. unzip returns the text of
				// the archive's file entries.
				String jsonResult = unzip(zipFullPath, getZipDir());

				requestInfo.setUnzipCompletedElapsed(DebugUtil.logTimestamp(url + " unzip completed"));
				deviceInfo.setRequestInfo(gson.toJson(requestInfo));
				return jsonResult;
			} else {
				// A non-success HTTP status returns null. The timeout text is returned only from
				// the catch below.
				DebugUtil.logTimestamp(url + " onResponse failed");
				DebugUtil.e(TAG, "onResponse: ", new IOException("Failed to get response: " + response.code() + "\n" + url));
				return null;
			}
		} catch (IOException e) {
			// Any IOException returns the timeout text, whether it was a timeout or not. Only a
			// SocketTimeoutException saves the record with all timings at -1 and may start a speed
			// test.
			if (e instanceof SocketTimeoutException) {
				requestInfo.setOnResponseElapsed(-1);
				requestInfo.setOnZipDownloadElapsed(-1);
				requestInfo.setUnzipCompletedElapsed(-1);
				deviceInfo.setRequestInfo(gson.toJson(requestInfo));

				if (!speedTestRunning) {
					runSpeedTest();
				}
			}

			e.printStackTrace();
			return "超時";
		}
	}

	/**
	 * Wraps the saved record under its api name. For example, saved
	 * {"api":"task/getTaskZIPV11",...} gives
	 * {"requestInfo":{"task/getTaskZIPV11":{"api":"task/getTaskZIPV11",...}}}. Null or empty input
	 * gives "no_previous_info". Gson parses the record only to read the api name, and the nested
	 * object is the stored text reparsed.
	 */
	private static String newRequestInfoParamValue(String previousRequestInfoJsonString) throws JSONException {
		if (previousRequestInfoJsonString == null || previousRequestInfoJsonString.isEmpty()) {
			return "no_previous_info";
		}

		RequestInfo requestInfo = gson.fromJson(previousRequestInfoJsonString, RequestInfo.class);

		// Temporary json object for the value of "requestInfo"
		JSONObject requestInfoAPINameValue = new JSONObject();
		requestInfoAPINameValue.put(requestInfo.getApiName(), new JSONObject(previousRequestInfoJsonString));

		JSONObject result = new JSONObject();
		result.put("requestInfo", requestInfoAPINameValue);

		DebugUtil.d(TAG, "generateRequestInfoParam: \n" + result.toString(2));

		return result.toString();
	}

	/**
	 * This is the record Gson saves to DeviceInfo and the server receives as last_request_info.
	 * Its JSON keys are these field names. Each value stays -1 until its stage is reached, and
	 * lastRequestTime is set when the record is created.
	 */
	public static class RequestInfo {

		private String api;
		private long usedMemory;
		private long freeMemory;
		private long maxMemory;
		private long onResponseElapsed;
		private long onZipDownloadElapsed;
		private long unzipCompletedElapsed;
		private String lastRequestTime;

		public RequestInfo(String api) {
			this.api = api;
			this.usedMemory = -1;
			this.freeMemory = -1;
			this.maxMemory = -1;
			this.onResponseElapsed = -1;
			this.onZipDownloadElapsed = -1;
			this.unzipCompletedElapsed = -1;
			this.lastRequestTime = DateUtils.nowYMDHmsString();
		}

		public String getApiName() {
			return api;
		}

		public void setUsedMemory (long usedMemory) {
			this.usedMemory = usedMemory;
		}

		public void setFreeMemory (long freeMemory) {
			this.freeMemory = freeMemory;
		}

		public void setMaxMemory (long maxMemory) {
			this.maxMemory = maxMemory;
		}

		public void setOnResponseElapsed (long onResponseElapsed) {
			this.onResponseElapsed = onResponseElapsed;
		}

		public void setOnZipDownloadElapsed (long onZipDownloadElapsed) {
			this.onZipDownloadElapsed = onZipDownloadElapsed;
		}

		public void setUnzipCompletedElapsed (long unzipCompletedElapsed) {
			this.unzipCompletedElapsed = unzipCompletedElapsed;
		}
	}

	/**
	 * 取得zip檔案複製路徑
	 * @return zip file copy path
	 */
	private static String getZipDir() {
		// The path is "<files dir>/zip". mkdir is enough because the files dir itself exists. The
		// method returns null if the directory is missing and cannot be created.
		String zipDir = mContext.getFilesDir().getAbsolutePath() + File.separator + "zip";
		File zip = new File(zipDir);

		// Try to create zip destination directory if absent.
		if(!zip.exists() && !zip.mkdir()) {
			DebugUtil.d(TAG, "getZipDir: Failed to create dir: " + zipDir);
			return null;
		}

		DebugUtil.d(TAG, "getZipDir: " + zipDir);
		return zipDir;
	}

	/**
	 * 取得zip檔案名稱
	 * @param zipType zip type (STATIC FIELD)
	 * @return zip file name
	 */
	private static String getZipName(int zipType) {
		// An unknown zipType gives an empty file name.
		String fileName = "";
		switch (zipType) {
			case TASKZIP:
				fileName = "task_info.zip";
				break;
			case CUSTOMERZIP:
				fileName = "customer_info.zip";
				break;
			case TASK:
				fileName = "check_info.zip";
				break;
			case PUSHMSGZIP:
				fileName = "pushmsg.zip";
				break;
			case PRODUCTINSTOCKZIP:
				fileName = "product.zip";
				break;
			case ORDERZIP:
				fileName = "order_info.zip";
				break;
		}

		DebugUtil.d(TAG, "getZipName: " + fileName);
		return fileName;
	}

	/**
	 * 取得zip路徑檔案 FORMAT: PATH + "/" + NAME
	 * @param zipType zip type (STATIC FIELD)
	 * @return zip full name
	 */
	private static String getZipFullName(int zipType) {
		String zipDir = getZipDir();
		String zipName = getZipName(zipType);

		String fullName = zipDir + File.separator + zipName;

		DebugUtil.d(TAG, "getZipFullName: " + fullName);
		return fullName;
	}

	/**
	 * 使用RandomGUID 產生GUID
	 * @return GUID
	 */
	private static String generateGUID() {
		// Each call makes a new RandomGUID and so a new id. It also replaces the shared randomGUID
		// field.
		randomGUID = new RandomGUID(true);
		DebugUtil.d("IP = ", randomGUID.valueBeforeMD5);
		DebugUtil.d("rawGUID = ", randomGUID.valueAfterMD5);
		DebugUtil.d("RandomGUID = ", randomGUID.toString());
		return randomGUID.toString();
	}

	/** Read file content to string */
	private static String readStringFromFile(String filePath) throws Exception {
		// Reads a whole file as text. Only the normal path closes fin, because an exception from
		// convertStreamToString skips the close.
		File fl = new File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		//Make sure you close all streams.
		fin.close();
		return ret;
	}

	/**
	 * Each line gets "\n" appended, so the result ends in a newline even if the input does not,
	 * and "\r\n" line ends become "\n". InputStreamReader with no charset uses the platform
	 * default, which is UTF-8 on Android.
	 */
	private static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * 取得Post網址
	 *
	 * @param url
	 * @param method
	 * @return String JSON Data
	 */
	@Deprecated
	public static Object makeGetZip(String url, final String method,
	                            HashMap<String, String> postData, final int zipType, Void v) {

		// The Void parameter only tells this overload apart from the other makeGetZip, so callers
		// pass null. This overload takes the context from SysApplication rather than needing the
		// constructor, and encodes postData the same way makeHttpRequest does.
		mContext = SysApplication.getAppContext();
		StringBuilder encodedParams = new StringBuilder();
		int i = 0;
		for (String key : postData.keySet()) {
			try {
				if (i != 0) {
					encodedParams.append("&");
				}

				if (postData.get(key) == null) {
					encodedParams.append(key)
							.append("=")
							.append(URLEncoder.encode("null",
									CHARSET));
				} else {
					encodedParams.append(key)
							.append("=")
							.append(URLEncoder.encode(postData.get(key),
									CHARSET));
				}
			} catch (UnsupportedEncodingException e) {
				DebugUtil.c(e);
			}
			i++;
		}

		// GET sends the parameters in the url the connection below opens
		if (method.equals(HTTP_METHOD_GET) && encodedParams.length() != 0)
			url = url + "?" + encodedParams.toString();
		HttpURLConnection urlConnection = null;
		String apiRequestID = "";
		// Unlike makeHttpRequest, a failure opening the connection here returns null at once.
		try {
			// 建立連線
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setDoOutput(false);
			urlConnection.setRequestMethod("GET");
			deviceInfo = new DeviceInfo(mContext);
			userInfo = new UserInfo(mContext);
			token = new Token(mContext);
			randomGUID = new RandomGUID(true);
			DebugUtil.d("IP = ", randomGUID.valueBeforeMD5);
			DebugUtil.d("rawGUID = ", randomGUID.valueAfterMD5);
			DebugUtil.d("RandomGUID = ", randomGUID.toString());

			apiRequestID = randomGUID.toString();
			urlConnection.setRequestProperty("App-request-id", apiRequestID);
			urlConnection.setRequestProperty("App-version", deviceInfo.getDeviceInfo("ver_number"));
			urlConnection.setRequestProperty("App-mobile-os", "Android " + Build.VERSION.RELEASE);
			urlConnection.setRequestProperty("App-mobile-model", deviceInfo.getDeviceInfo("user_mob_model"));
			urlConnection.setRequestProperty("App-user-id", userInfo.getUserInfo("user_id"));
			urlConnection.setRequestProperty("App-com", userInfo.getUserInfo("com_ename"));
		} catch (IOException e) {
			DebugUtil.c(e);
			return null;
		}

		if (method.equals(HTTP_METHOD_POST)) {
			// POST sends the body through the output stream, which also opens the connection. A
			// write timeout returns the same timeout text as the newer makeGetZip.
			try {
				urlConnection.setReadTimeout(180 * 1000);
				urlConnection.setConnectTimeout(180 * 1000);
				urlConnection.setRequestMethod(method);
				urlConnection.setUseCaches(false);
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);

				LogUtils.APILog(DateUtils.getDateTime(), url, apiRequestID, encodedParams.toString());

				// data 轉成Binary
				DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
				wr.writeBytes(encodedParams.toString());
				wr.flush();
				wr.close();

			} catch (SocketTimeoutException ste) {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				LogUtils.APIErrorLog(DateUtils.getDateTime(), url, apiRequestID, 0, "Timeout");
				return "超時";
			} catch (IOException e) {
				DebugUtil.c(e);
			}
		} else if (method.equals(HTTP_METHOD_GET)) {
			// 將傳遞方法改成GET模式
			try {
				urlConnection.setDoOutput(false);
				// GET only sets a 180000 ms connect timeout and logs. The parameters are already
				// in the url.
				urlConnection.setRequestMethod("GET");
				// 設定連線逾時
				urlConnection.setConnectTimeout(TIMEOUT * 2);
				LogUtils.APILog(DateUtils.getDateTime(), url, apiRequestID, encodedParams.toString());
			} catch (IOException e) {
				DebugUtil.c(e);
			}
		}

		// 建立連線
		if (urlConnection != null) {
			try {
				// Every status other than 200 ends in null once the error body has been read.
				urlConnection.connect();

				// 判斷是否回應失敗訊息
				if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {

					// 取得錯誤訊息
					InputStream in = urlConnection.getErrorStream();
					StringBuffer buffer = new StringBuffer();

					String line = "";
					try {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(in));
						while ((line = reader.readLine()) != null) {
							buffer.append(line);
						}
						reader.close();
					} catch (IOException e) {
						DebugUtil.c(e);
						return null;
					} finally {
						if (urlConnection != null) {
							urlConnection.disconnect();
						}
						return null;
					}
				}

				// 設定ZIP檔名稱
				String zipDir = mContext.getFilesDir().getAbsolutePath() + "/zip/";
				String fileName = "";
				if (zipType == TASKZIP) {
					fileName = "task_info.zip";
				} else if (zipType == CUSTOMERZIP) {
					fileName = "customer_info.zip";
				} else if (zipType == TASK) {
					fileName = "check_info.zip";
				} else if (zipType == PUSHMSGZIP) {
					fileName = "pushmsg.zip";
				} else if (zipType == PRODUCTINSTOCKZIP) {
					fileName = "product.zip";
				} else if (zipType == ORDERZIP) {
					fileName = "order_info.zip";
				}
				String filePath = FileUtils.getFilePathToString(zipDir, fileName);

				// 取得回傳資料
				InputStream in = urlConnection.getInputStream();

				// 寫入檔案
				FileOutputStream fOut = new FileOutputStream(filePath);
				// Copies the body to the file in 4096-byte chunks. len holds the byte count of
				// each read, and -1 ends the loop.
				byte[] buffer = new byte[4096];
				int len;

				while ((len = in.read(buffer)) != -1) {
					fOut.write(buffer, 0, len);
				}

				// The finally below disconnects on every path out of this try.
				// MalformedURLException, ProtocolException and other IOExceptions are only logged,
				// and fall through to return null.
				return unzip(filePath, zipDir);
			} catch (MalformedURLException e) {
				DebugUtil.d(TAG, "MalformedURLException = " + e.toString());
			} catch (ProtocolException e) {
				DebugUtil.d(TAG, "ProtocolException = " + e.toString());
			} catch (IOException e) {
				DebugUtil.d(TAG, "IOException = " + e.toString());
			} finally {
				urlConnection.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * 解壓縮檔案至指定位置
	 *
	 * @param zipFilePath
	 *            zip檔案位置 TASK & CUSTOMER
	 */
	public static String unzip(String zipFilePath, String targetLocation)
			throws IOException {
		// Nothing is extracted to disk. Every file entry is read into one ByteArrayOutputStream,
		// and close has no effect on that class, so later entries append. After the last entry,
		// msg holds all file entries' text in archive order, decoded as UTF-8. An archive with no
		// file entries gives "".
		String msg = "";
		// create target location folder if not exist
		dirChecker(targetLocation);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream fin = new FileInputStream(zipFilePath);
		ZipInputStream zin = new ZipInputStream(fin);

		try {
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {

				if (ze.isDirectory()) {
					dirChecker(ze.getName());
				} else {
					int size;
					byte[] buffer = new byte[8192];
					try {
						while ((size = zin.read(buffer)) != -1) {
							baos.write(buffer, 0, size);
						}
					} finally {
						// msg is set in finally, so a failed read still leaves the text read so
						// far. The outer catch ignores the exception and returns that text.
						msg = baos.toString("UTF-8");
						baos.close();
					}

				}
			}
		} catch (Exception e) {
		} finally {
			zin.close();
		}

		return msg;
	}

	/**
	 * 新增檔案目錄
	 */
	private static void dirChecker(String dir) {
		// Creates the directory and any missing parents. It does nothing if the directory already
		// exists, and the mkdirs result is not checked.
		File f = new File(dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	/**
	 * Times one download of a fixed customer zip on a background thread. It passes CUSTOMERZIP, so
	 * it writes over the same customer_info.zip file that a customer sync uses.
	 */
	public static void runSpeedTest() {
		DebugUtil.d("SpeedTest", "SyncDataPage");
		new AsyncTask<Void, Void, Void>() {
			long timeStarted;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// onPreExecute runs on the thread that calls execute, before the background work
				// starts.
				timeStarted = System.currentTimeMillis();
				DebugUtil.d("SpeedTest", "onPostExecute: " + timeStarted);
			}

			@Override
			protected Void doInBackground(Void... voids) {
				DebugUtil.d("SpeedTest", "doInBackground");
				// The flag is set only inside the background thread. It is cleared when makeGetZip
				// returns, which it normally does because that method catches IOException.
				speedTestRunning = true;
				makeGetZip((AppUtils.SERVER != null ? AppUtils.SERVER : "http://client.vendor.example") + "/public/app_file/vendor/customer_info.zip", "GET", new HashMap<String, String>(), ApiUtils.CUSTOMERZIP);
				speedTestRunning = false;
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				long timeFinished = System.currentTimeMillis();
				// This is wall-clock milliseconds from onPreExecute to onPostExecute. It includes
				// the thread hand-off, the download and the unzip, so only the timing is logged.
				long timeElapsed = timeFinished - timeStarted;
				DebugUtil.d("SpeedTest", "onPostExecute: " + timeFinished);
				DebugUtil.d("SpeedTest", "onPostExecute: " + timeElapsed);
				DebugUtil.d("SpeedTest", String.format("speed: %.2fMB/s", (float)4188/timeElapsed));
			}
		}.execute();
	}

	/**
	 * Holds the same six values makeHttpRequest sends as App-* headers, for code that builds its
	 * own requests.
	 */
	public static class HeaderData {
		String guid;
		String appVersion;
		String appCompany;
		String userId;
		String devOS;
		String devModel;

		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		public String getAppVersion() {
			return appVersion;
		}

		public void setAppVersion(String appVersion) {
			this.appVersion = appVersion;
		}

		public String getAppCompany() {
			return appCompany;
		}

		public void setAppCompany(String appCompany) {
			this.appCompany = appCompany;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getDevOS() {
			return devOS;
		}

		public void setDevOS(String devOS) {
			this.devOS = devOS;
		}

		public String getDevModel() {
			return devModel;
		}

		public void setDevModel(String devModel) {
			this.devModel = devModel;
		}
	}

	/**
	 * Uses the given context, not mContext. App-com comes from MemberLogin, as in makeHttpRequest.
	 * The GUID is new on each call, and the call also replaces the shared randomGUID.
	 */
	public static HeaderData generateHeaderData(Context context) {
		HeaderData headerData = new HeaderData();

		DeviceInfo deviceInfo = new DeviceInfo(context);
		MemberLogin memberLogin = new MemberLogin(context);
		UserInfo userInfo = new UserInfo(context);

		headerData.setGuid(generateGUID());
		headerData.setDevOS("Android " + Build.VERSION.RELEASE);
		headerData.setDevModel(deviceInfo.getDeviceInfo("user_mob_model"));
		headerData.setAppVersion(deviceInfo.getDeviceInfo("ver_number"));
		headerData.setAppCompany(memberLogin.getMemberLogin("com_ename"));
		headerData.setUserId(userInfo.getUserInfo("user_id"));

		return headerData;
	}
}
