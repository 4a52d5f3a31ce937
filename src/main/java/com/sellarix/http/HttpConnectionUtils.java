/*
 * Runs one HTTP request per instance and reports its progress to a Handler as Message codes. Each
 * verb method stores the request kind, URL and body in fields and then pushes the instance to
 * ConnectionManager. run() is the Runnable body: it sends DID_START, executes the request with a
 * fresh DefaultHttpClient, and then sends DID_SUCCEED with the body text or a decoded Bitmap, or
 * DID_ERROR with an Exception. It then reports completion to ConnectionManager and shuts down the
 * client's connections, so the fields must be fully set before the push.
 */
package com.sellarix.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * http连接功能类;
 */
public class HttpConnectionUtils implements Runnable {
	/**
	 * Request kinds stored in method; their order matters, because run() applies the shared status
	 * check after the switch only to kinds below BITMAP (0 to 4).
	 */
	private static final int GET = 0;
	private static final int POST = 1;
	private static final int PUT = 2;
	private static final int DELETE = 3;
	private static final int POST_JSON = 4;
	private static final int BITMAP = 5;

    /**
     * Values of Message.what sent to the handler: DID_START before any network work, then
     * DID_SUCCEED or DID_ERROR, whose obj is the result or the Exception.
     */
    public static final int DID_START = 0;
    public static final int DID_ERROR = 1;
    public static final int DID_SUCCEED = 2;

	private static final String TAG = HttpConnectionUtils.class.getSimpleName();

	private String url;
	/**
	 * Form pairs used by POST and PUT; GET, DELETE and BITMAP requests pass null here.
	 */
	private List<NameValuePair> data;
	/**
	 * Raw request body for POST_JSON, sent as a UTF-8 StringEntity instead of form pairs.
	 */
	private String params;

	private int method;

    private Handler handler;//处理连接信息
	/**
	 * Replaced with a new client on every run(), so it only refers to the latest request's client.
	 */
	public HttpClient httpClient;

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this constructor needs a
	 * thread that has one.
	 */
	public HttpConnectionUtils() {
		this(new Handler());
	}

    public HttpConnectionUtils(Handler _handler) {
        handler = _handler;
    }

	/**
	 * Fields are assigned before the push because run() reads them; a second call on the same
	 * instance overwrites them and queues it again.
	 */
	public void create(int method, String url, List<NameValuePair> data) {
		Log.d(TAG, "method:" + method + " ," + "url:" + url + " ," + "data:"
				+ data);
        this.method = method;
        this.url = url;
        this.data = data;

		ConnectionManager.getInstance().push(this);
	}

    public void createJson(int method, String url, String params) {
        Log.d(TAG, "method:" + method + " ," + "url:" + url + " ," + "params:" + params);
        this.method = method;
        this.url = url;
        this.params = params;

        ConnectionManager.getInstance().push(this);
    }

	public void get(String url) {
		create(GET, url, null);
	}

	/**
	 * The String overload sends a raw-body POST_JSON, while the List overload below sends a
	 * form-encoded POST.
	 */
	public void post(String url, String params) {
		createJson(POST_JSON, url, params);
	}

	public void post(String url, List<NameValuePair> data) {
		create(POST, url, data);
	}

	public void put(String url, List<NameValuePair> data) {
		create(PUT, url, data);
	}

	public void delete(String url) {
		create(DELETE, url, null);
	}

    public void bitmap(String url) {
        create(BITMAP, url, null);
    }

	/*
	 * 线程 run 函数 开始连接,不用调用启动
	 */
	@Override
	public void run() {
		System.out.println("线程 run 开始");
        // The start message goes out before the client is built, so a receiver sees DID_START even
        // when the request later fails.
        handler.sendMessage(Message.obtain(handler, DID_START));
		httpClient = new DefaultHttpClient();

        HttpResponse httpResponse = null;
		// Only the connection timeout of 30000 ms is set here; the socket read timeout keeps the
		// client's default.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
		try {
			switch (method) {
			case GET:
				HttpGet httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);
				break;
			case POST:
				HttpPost httpPost = new HttpPost(url);
				// The pairs are encoded as application/x-www-form-urlencoded in UTF-8, for example
				// name=a b becomes name=a+b.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data,
						HTTP.UTF_8);
                httpPost.setEntity(entity);
                httpResponse = httpClient.execute(httpPost);
				break;
			case PUT:
				HttpPut httpPut = new HttpPut(url);
				UrlEncodedFormEntity put_entity = new UrlEncodedFormEntity(
						data, HTTP.UTF_8);
                httpPut.setEntity(put_entity);
                httpResponse = httpClient.execute(httpPut);
				break;
			case DELETE:
				HttpDelete delete = new HttpDelete(url);
                httpResponse = httpClient.execute(delete);
                break;
            case POST_JSON:
                HttpPost httpPostJson = new HttpPost(url);
                StringEntity post_entity = new StringEntity(params,"utf-8");
                httpPostJson.setEntity(post_entity);
                httpResponse = httpClient.execute(httpPostJson);
                break;
            case BITMAP:
                HttpGet httpGetBitmap = new HttpGet(url);
                httpResponse = httpClient.execute(httpGetBitmap);
                // Like the other requests, a status other than OK is reported as DID_ERROR.
                if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    throw new Exception("response code : "+httpResponse.getStatusLine().getStatusCode());
                }
                // The bitmap is decoded here after its own status check, which is why the shared
                // check below skips BITMAP.
                processBitmapEntity(httpResponse.getEntity());
                break;
			default:
				break;
			}
            // For a kind outside 0 to 5, the switch leaves httpResponse null; a negative kind then
            // fails here with an exception that the catch turns into DID_ERROR.
            if(method<BITMAP){
                Log.d(TAG, "response code : "+httpResponse.getStatusLine().getStatusCode());
                if ((httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
                    processEntity(httpResponse.getEntity());
                }else{
                    // On a non-OK status the body is not read; obj carries an Exception whose text
                    // is the status code, for example "response code : 404".
                    Message msg = Message.obtain(handler,DID_ERROR,new Exception("response code : "+httpResponse.getStatusLine().getStatusCode()));
                    handler.sendMessage(msg);
                }
            }
		} catch (Exception e) {
			System.out.println("错误 e:" + e);
            // Any failure while building, executing or reading the request arrives here and is
            // reported as DID_ERROR, with the exception itself as obj.
            handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		}
		System.out.println("线程 run 结束");
        // This point is reached after both success and failure, so ConnectionManager is always
        // told the request finished before the connections are released.
        ConnectionManager.getInstance().didComplete(this);
        httpClient.getConnectionManager().shutdown();
	}

	/**
	 * 读取返回内容并发送成功消息;
	 * 
	 * @param entity
	 */
	private void processEntity(HttpEntity entity)
			throws IllegalStateException, IOException {
		// No charset is given, so the reader uses the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				entity.getContent()));
		String result = "";
		String line = "";
		// Lines are joined with no separator, so a body of "a\nb" is delivered as "ab".
		while (null != (line = reader.readLine())) {
			result += line;
		}
        Message msg = Message.obtain(handler,DID_SUCCEED,result);
        handler.sendMessage(msg);
	}

    private void processBitmapEntity(HttpEntity entity) throws IOException {
        // BufferedHttpEntity reads the whole body into memory before decoding.
        HttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
        // decodeStream returns null for data it cannot decode, and that null is still sent as
        // DID_SUCCEED.
        Bitmap bitmap = BitmapFactory.decodeStream(bufHttpEntity.getContent());
        handler.sendMessage(Message.obtain(handler, DID_SUCCEED, bitmap));
    }
}
