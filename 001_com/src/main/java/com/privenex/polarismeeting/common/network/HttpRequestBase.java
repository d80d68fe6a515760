/*
 * Base for the app's asynchronous calls to the meeting web server. A subclass sets m_sUrl and its
 * parameters in Do, then calls Get or one of the Post overloads. Each of these checks connectivity
 * and then runs the request on a new thread. The JSON reply must carry resultCode: "200" hands the
 * raw body to the subclass's parseResult, any other code goes to sendResultError, and each network
 * exception maps to its own send*Error. Every outcome ends as a Message whose what code (0 or a
 * negative error code) is sent to m_eventHandler, usually with a long toast posted through that
 * same handler.
 */
package com.privenex.polarismeeting.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarisoffice5.MyApplication;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Hashtable;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public abstract class HttpRequestBase {
	private static final String TAG = "HttpRequestBase";
	/**
	 * Read by the worker thread when it runs, so it must be set before Get or Post is called;
	 * subclasses build it in Do.
	 */
	protected String m_sUrl;
	/**
	 * Every message and toast goes through this handler; once it is null (after cancel, or if the
	 * constructor got null), results are dropped without notice.
	 */
	protected Handler m_eventHandler = null;	//비동기 처리를 위한 리스너 객체
	/**
	 * Form-encoded body for the no-argument Post; it stays null until the first addPostParam call.
	 */
	protected StringBuffer mPostParamBuffer;
	
	//http get
	protected void Get(final Hashtable<String, String> table) 
	{
		// Checked on the caller's thread, so an offline device gets -103 at once and no thread is
		// started.
		if ( !isNetworkConnected() )
		{
			sendNetworkDisconnectedError();
			return;
		}
		
		// A fresh thread per call; parseResult and every send* method below run on this worker
		// thread, not on the handler's thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					HttpData data = HttpRequest.get(m_sUrl, table);
										
					// The body is parsed here only to read resultCode, and parseResult later
					// parses the same raw string again. A non-JSON body or a missing resultCode
					// throws JSONException, which ends in sendHTTPError through the last catch.
					JSONObject jsonObj = new JSONObject(data.content);
					String strResultCode = jsonObj.getString("resultCode");
					
					if( strResultCode.equals("200") )
					{					
						//정상처리, 요청 결과를 넘겨 파싱하도록 한다.
						HttpRequestBase.this.parseResult(data.content);
					}
					else
					{
						//결과코드 오류처리
						HttpRequestBase.this.sendResultError(strResultCode, jsonObj.getString("resultMessage"));
					}
				}
				catch (UnknownHostException e) {
					Debug.log(TAG, "UnknownHostException");
					HttpRequestBase.this.sendUnknownHostError();
				}				
				catch(ConnectException e) {
					Debug.log(TAG, "ConnectException");
					HttpRequestBase.this.sendConnectError();
				}catch( ConnectTimeoutException e ) {
					Debug.log(TAG, "ConnectTimeoutException");		//http 라이브러리의 timeout
					HttpRequestBase.this.sendTimeoutError();
				}catch( SocketTimeoutException e )	{
					Debug.log(TAG, "SocketTimeoutException");	//api의 timeout
					HttpRequestBase.this.sendTimeoutError();
				}catch( SocketException e )	{
					Debug.log(TAG, "SocketException");
					HttpRequestBase.this.sendHTTPError();
				}catch(Exception e ) {
					Debug.log(TAG, "Exception");
					HttpRequestBase.this.sendHTTPError();
				}				
			}			
		}).start();
	}
	
	//http post
	protected void Post(final Hashtable<String, String> table) 
	{
		if ( !isNetworkConnected() )
		{
			sendNetworkDisconnectedError();
			return;
		}
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {					
					HttpData data = HttpRequest.post(m_sUrl, table);
										
					JSONObject jsonObj = new JSONObject(data.content);
					String strResultCode = jsonObj.getString("resultCode");
					
					if( strResultCode.equals("200") )
					{					
						//정상처리, 요청 결과를 넘겨 파싱하도록 한다.
						HttpRequestBase.this.parseResult(data.content);
					}
					else
					{
						//결과코드 오류처리
						HttpRequestBase.this.sendResultError(strResultCode, jsonObj.getString("resultMessage"));
					}
				}
				catch (UnknownHostException e) {
					Debug.log(TAG, "UnknownHostException");
					HttpRequestBase.this.sendUnknownHostError();
				}				
				catch(ConnectException e) {
					Debug.log(TAG, "ConnectException");
					HttpRequestBase.this.sendConnectError();
				}catch( ConnectTimeoutException e ) {
					Debug.log(TAG, "ConnectTimeoutException");
					HttpRequestBase.this.sendTimeoutError();
				}catch( SocketTimeoutException e )	{
					Debug.log(TAG, "SocketTimeoutException");
					HttpRequestBase.this.sendTimeoutError();
				}catch(Exception e ) {
					Debug.log(TAG, "Exception");
					HttpRequestBase.this.sendHTTPError();
				}				
			}			
		}).start();
	}
	
	//uri=속성명1=속성값1&속성명2=속성값2 형태로 구현되어 있어야 한다.
	protected void Post() 
	{
		if ( !isNetworkConnected() )
		{
			sendNetworkDisconnectedError();
			return;
		}
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// If addPostParam was never called, the buffer is null here, and the resulting
					// exception ends in sendHTTPError.
					HttpData data = HttpRequest.post(m_sUrl, mPostParamBuffer.toString() );
										
					JSONObject jsonObj = new JSONObject(data.content);
					
					String strResultCode = jsonObj.getString("resultCode");
					
					if( strResultCode.equals("200") )
					{					
						//정상처리, 요청 결과를 넘겨 파싱하도록 한다.
						HttpRequestBase.this.parseResult(data.content);
					}
					else
					{
						//결과코드 오류처리
						HttpRequestBase.this.sendResultError(strResultCode, jsonObj.getString("resultMessage"));
					}
				}
				catch (UnknownHostException e) {
					Debug.log(TAG, "UnknownHostException");
					HttpRequestBase.this.sendUnknownHostError();
				}				
				catch(ConnectException e) {
					Debug.log(TAG, "ConnectException");
					HttpRequestBase.this.sendConnectError();
				}catch( ConnectTimeoutException e ) {
					Debug.log(TAG, "ConnectTimeoutException");
					HttpRequestBase.this.sendTimeoutError();
				}catch( SocketTimeoutException e )	{
					Debug.log(TAG, "SocketTimeoutException");
					HttpRequestBase.this.sendTimeoutError();
				}catch(Exception e ) {
					Debug.log(TAG, "Exception");
					HttpRequestBase.this.sendHTTPError();
				}				
			}			
		}).start();
	}
	
	//요청한 toServer 내용의 파싱시 파서 정의
	protected abstract void parseResult(String result);
	
	//toServer 요청시 요청 처리 정의
	protected abstract void Do();
	
	//post param add
	protected void addPostParam( String key, String value ) throws Exception
	{
		if( null == mPostParamBuffer )
			mPostParamBuffer = new StringBuffer();
		
		// Pairs are joined with & and each key and value is URL-encoded as UTF-8, so
		// addPostParam("a b", "x&y") followed by addPostParam("k", "v") leaves "a+b=x%26y&k=v".
		if( mPostParamBuffer.length() != 0 )
			mPostParamBuffer.append("&");
		
		mPostParamBuffer.append(URLEncoder.encode(key, "UTF-8"));			
		mPostParamBuffer.append("=");			
		mPostParamBuffer.append(URLEncoder.encode(value, "UTF-8"));
	}
	
	/**
	 * 서버로 부터 받은 결과 코드 값이 오류가 있을때 처리
	 */	
	protected void sendResultError(String strResultCode, String message)
	{
		Debug.log( "HttpResultError : " + strResultCode + ", " + message);
		
		// A non-numeric code throws NumberFormatException; because this runs inside the worker's
		// try, the catch-all turns it into sendHTTPError.
		int iResult = Integer.parseInt(strResultCode);
		
		Message msg = new Message();
		// Default code for server result errors. Only 401 and 5000 are remapped: "5000" gives what
		// -400 and the auth string, while "404" keeps -201 and the server-error string.
		msg.what = -201;
		int resId = R.string.common_network_error_server;
		switch (iResult) {
		case 401:
		case 5000:	//auth error
			msg.what = -400;
			resId = R.string.common_network_error_auth;
			break;
		
		default:
			break;
		}
		
		// The server's resultMessage takes precedence over the local string resource for the
		// toast.
		if (message != null) {
			showMessage(message);
		} else {
			showMessage(resId);
		}
		
		// Both args carry the raw code (for example 401) and obj carries the server message, for
		// receivers that need more than the what code.
		msg.arg1 = Integer.parseInt(strResultCode);
		msg.arg2 = Integer.parseInt(strResultCode);
		msg.obj = message;
		
		if( null == m_eventHandler )
			return;		
		
		m_eventHandler.sendMessage(msg);
	}
	
	/**
	 * Posted to m_eventHandler so the toast shows on that handler's thread rather than on the
	 * worker; with no handler, no toast is shown.
	 */
	private void showMessage(final String message) {
		if (m_eventHandler != null) {
			m_eventHandler.post(new Runnable() {

				@Override
				public void run() {
					SingleToast.showLongToast(MyApplication.getInstance().getApplicationContext(), message);
					
				}
				
			});
		}
	}

	private void showMessage(final int resId) {
		if (m_eventHandler != null) {
			m_eventHandler.post(new Runnable() {

				@Override
				public void run() {
					SingleToast.showLongToast(MyApplication.getInstance().getApplicationContext(), resId);
					
				}
				
			});
		}
	}
	
	/**
	 * 알수없는 호스트 오류 발생시
	 */
	protected void sendUnknownHostError()
	{
		// 비행기 모드일때 unknownHost Error를 발생 할 때 처리
		if ( !isNetworkConnected() )
		{
			sendNetworkDisconnectedError();
			return;
		}
		// Reached only while a network is connected, so this toast covers an unresolved host
		// rather than a dropped link.
		showMessage(R.string.common_network_error_unknownhost);
		Message msg = new Message();
		msg.what = -100;
		
		if( null == m_eventHandler )
			return;
		
		m_eventHandler.sendMessage(msg);
	}
	
	/**
	 * 연결 오류 발생 시
	 */
	protected void sendConnectError()
	{
		// WIFI 연결 끊길때 Connect Error 발생 시 처리
		if ( !isNetworkConnected() )
		{
			sendNetworkDisconnectedError();
			return;
		}
		showMessage(R.string.common_network_error_connect);
		
		Message msg = new Message();
		msg.what = -101;
		
		if( null == m_eventHandler )
			return;
		
		m_eventHandler.sendMessage(msg);
	}
	
	
	/**
	 * timout 발생 시
	 */	
	protected void sendTimeoutError()
	{
		// Unlike the other error paths, this one does not recheck connectivity, so a link lost
		// during the wait still reports -102.
		showMessage(R.string.common_network_error_timeout);
		
		Message msg = new Message();
		msg.what = -102;
		
		if( null == m_eventHandler )
			return;
		
		m_eventHandler.sendMessage(msg);
	}
	
	
	/**
	 * 그외 오류 발생 시
	 */	
	protected void sendHTTPError()
	{
		if ( !isNetworkConnected() )
		{
			sendNetworkDisconnectedError();
			return;
		}
		showMessage(R.string.common_network_error);
		
		Message msg = new Message();
		msg.what = -200;
		
		if( null == m_eventHandler )
			return;
		
		m_eventHandler.sendMessage(msg);
	}
	
	/**
	 * 네트워크 연결 끊김 발생 시
	 */
	protected void sendNetworkDisconnectedError()
	{
		Message msg = new Message();
		msg.what = -103;
		
		if( null == m_eventHandler )
			return;
		
		m_eventHandler.sendMessage(msg);
		
		showMessage(R.string.common_network_error_network_disconnected);
	}
	
	protected Hashtable<String, String> getPostDefaultMap()
	{
		// A new table per call. Hashtable rejects null values, so subclasses check each optional
		// field for null before calling put.
		Hashtable<String,String> ret = new Hashtable<String, String>();
		ret.put("lang", G.getLanguange(MyApplication.getInstance().getApplicationContext() ) );
		
		return ret;
	}
	
	/**
	 * 요청 cancel, 비동기식 처리이므로 응답이 올때까지 대기를 해야하는 경우가 발생.
	 */	
	public void cancel()
	{
		//event handler 의 참조를 끊어야 접근을 하지 않는다.
		m_eventHandler = null;	
	}
	
	//네트워크 상태 체크 후 연결 여부 리턴
	public static boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager)MyApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Only Wi-Fi, mobile and Ethernet networks count; any other active type, or no active
		// network, returns false.
		if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)) {
			return networkInfo.isConnected();
		}
		return false;
	}
	
	protected void sendResultMessage(Message msg) {
		// -300 is the parse-failure code that subclasses send. A String obj is toasted as it is;
		// anything else, including null, falls back to the generic server-error string.
		if(msg.what == -300){
			if(msg.obj instanceof String){
				String str = (String) msg.obj;
				showMessage(str);
			}else{
				showMessage(R.string.common_network_error_server);
			}
		}
		// Messages built by parseResult, including success (what 0), reach the handler here unless
		// the request was cancelled.
		if( null == m_eventHandler )
			return;
		
		m_eventHandler.sendMessage(msg);
	}
}
