/*
 * Gets and stores a license key for the app. It first checks any key already saved on disk and,
 * when needed, runs a three-step server exchange on a background thread. getLicense drives the
 * steps: getBaseCode and getAuth send GET requests through sendGet, postRegist sends an XML body
 * through sendPost, and parseResult reads every reply. The steps share state that must be set in
 * order: mReqType picks the URL and how a reply is read, mCookie carries the first reply's cookie
 * to later requests, and the static Infra_Auth header comes from the first reply. Progress and the
 * final outcome reach the caller as Handler messages.
 */
package com.privenex.office.license;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.license.POLicenseDefine.Length;
import com.privenex.office.license.POLicenseDefine.NetworkState;
import com.privenex.office.license.POLicenseDefine.RequestType;
import com.privenex.office.license.POLicenseDefine.Type;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements the library's encrypted-data callback, so OnGetEncryptedData can also supply
 * m_aEncryptedData.
 */
public class OfficeLicenseManager implements EvListener.LicenseKeyListener {
	
	public	static	String	TAG = "OfficeLicenseManager";
	private	ProgressDialog dialog = null;
	/**
	 * Holds one of the RequestType values. Each step sets it before its request, and sendGet,
	 * parseResult and the error toast all read it, so only one exchange should run on an instance
	 * at a time.
	 */
	public int mReqType = 0;
	public Context mContext = null;
	/**
	 * Static, so it outlives a single request and instance. It is assigned only by a successful
	 * base-code reply and is sent as the Infra-Auth header on the auth and register requests; it
	 * is null until then.
	 */
	public static String Infra_Auth = null;
	
	/**
	 * Ten seconds, used by both sendGet and sendPost as the connect timeout and the read timeout.
	 */
	static	final int CONNECTION_TIME_OUT = 10000;
	static	final int SOCKET_TIME_OUT = 30000;
	
	
	// Session cookie
	public String mCookie = null;
	
	// Library Interface
	public static EvInterface mEvInterface		= null;
	/**
	 * Filled from the library just before the network thread starts; postRegist gives up with
	 * ERROR_ETC while it is null.
	 */
	public String m_aEncryptedData	= null;			// 난독화 번호 저장.

	// return value
	public static final int PARSE_ERROR = 10000;
	public static final int PARSE_SUCCESS = 10001;
	public static final int ERROR_ETC = 10002;
	public static final int ERROR_INVALID_LICENSE_KEY = 10003;
	public static final int ERROR_LICENSE_KEY_EXEEDED = 10004;
	
	public Handler	mHandler = null;
	
	/**
	 * Only makes sure the license directory exists; with no handler set, getLicense does nothing
	 * on this instance.
	 */
	public OfficeLicenseManager() {
		File	dir = new File( getLicenseKeyDir() );
		if (!dir.exists()) dir.mkdir();
	}
	
	public OfficeLicenseManager(Context context, Handler handler) {
		mContext = context;

		// Records the package name first, because getLicenseKeyDir builds its path from it.
		InterfaceManager.getInstance().setPackageName(context.getPackageName());
		mEvInterface = EvInterface.getInterface();
		
		mHandler = handler;
		// directory make
		File	dir = new File( getLicenseKeyDir() );
		if (!dir.exists()) dir.mkdir();
	}
	
	/**
	 * Falls back to a fixed package name when InterfaceManager has none, so the static readers
	 * still resolve a path.
	 */
	private static String getLicenseKeyDir() {
		
		String strPkg = InterfaceManager.getInstance().getPackageName();
		if(strPkg == null)
			strPkg = "com.privenex.orangepolarismeeting.mobile";

		String dir = "/data/data/" + strPkg + "/license/";
		return dir;
	}
	
	private static String getLicenseKeyFile() {
		String file = getLicenseKeyDir() + "licensekey.dat";
		return file;
	}
	
	private void showProgressDialog(){
		dialog = new ProgressDialog(mContext);
	    dialog.setTitle("Wait...");
	    dialog.setMessage( mContext.getString(R.string.license_checking) );
	    dialog.show();
	}
	
	// check Network State 
	public int getNetworkState(Context context){
		int type =0;
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork0 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo activeNetwork1 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		boolean isMobile = (activeNetwork0 != null && activeNetwork0.isConnected());
		boolean isWifi = (activeNetwork1 != null && activeNetwork1.isConnected());
		
		NetworkInfo ni = null;
		if(isMobile||isWifi){
			ni = cm.getActiveNetworkInfo();
			String strTypeName = ni.getTypeName();
			if(strTypeName.equals("MOBILE") == true || strTypeName.equals("mobile") == true )
				type = NetworkState.NETWORK_STATE_3G;
			else
				type = NetworkState.NETWORK_STATE_WIFI;
		}

		return type;
	}
	
	// Check Network State, get a BaseCode if 3g/Wifi is Connected
	public void getLicense() {

		// A saved key that checks valid finishes at once. With the check-activity option off and
		// no network, every other local state also finishes without contacting the server.
		// Otherwise steps 0 to 2 run in order on a new thread, and a failing step dismisses the
		// dialog and ends the chain.
		if(mHandler != null) {

			// Sent first, so it comes before every later 2002 or 2003 message.
			mHandler.sendEmptyMessage( 2000 );

			// Check Option
			if( CMModelDefine.useLicenseCheckActivty() == false ) {

				// Check Local Type
				final int type = getLicenseValue();
				if( type == Type.LICENSE_VALID ) {
					// Send Result Message
					sendMessageFinish(type);
					return;
				}

				// No Network, Finish Activity
				if( getNetworkState(mContext) == NetworkState.NETWORK_STATE_NONE  ) {
					// Any value outside these five, which ICheckLicense could return, falls
					// through to the server exchange.
					switch (type) {
					case Type.LICENSE_INVALID:
					case Type.LICENSE_EXPIRED:
					case Type.NOT_LICENSE:
					case Type.LICENSE_ERROR:
					case Type.LICENSE_UPDATE:
						sendMessageFinish(type);
						return;
					}
				}
			}

			showProgressDialog();

			// Get Data
			m_aEncryptedData = mEvInterface.IGetEncryptedData();

			// Start HTTP Connect
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Each pass reports the step number, runs that step and sleeps 100 ms. Step 2
					// returns on both branches, so the loop runs at most three times.
					for( int nStep=0; ; ++nStep ) {
						// Send ProcessMessage
						sendMessageProcess(nStep);

						// Run Step
						switch (nStep) {
						case 0:	// Get Base Code
							if( getBaseCode() != PARSE_SUCCESS ) {
								dialog.dismiss();
								sendMessageFinish(ERROR_ETC);
								return;
							}
							break;

						case 1:	// Get Auth
							if ( getAuth() != PARSE_SUCCESS ) {
								dialog.dismiss();
								sendMessageFinish(ERROR_ETC);
								return;
							}
							break;

						case 2:	// POST REGIST
							// On success no finish message is sent here, because parseResult has
							// already sent one carrying the ICheckLicense result.
							int result = postRegist();
							if ( result == PARSE_SUCCESS )
								dialog.dismiss();
							else {
								dialog.dismiss();
								sendMessageFinish(result);
								return;
							}
							return;

						default:
							// End Step;
							return;
						}

						// Delay 100ms
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			thread.start();
		}
	}
	
	/**
	 * arg1 carries either a Type value or one of the 10000-range codes.
	 */
	private void sendMessageFinish(int nValue) {
		Message msg = new Message();
		msg.what = 2002;
		msg.arg1 = nValue;	// Type
		mHandler.sendMessage(msg);
	}
	
	private void sendMessageProcess(int step){
		Message msg = new Message();
		msg.what = 2003;
		msg.arg1 = step;		// step
		mHandler.sendMessage(msg); 
	}

	// Get BaseCode Step
	private int getBaseCode(){
		mReqType = RequestType.BASECODE;	// Set Request type
		int result = PARSE_SUCCESS;
		try {
			// Any exception, including a non-200 reply, becomes ERROR_ETC; a parsed reply comes
			// back as parseResult's code.
			result = sendGet();
		} catch (Exception e) {
			e.printStackTrace();
			result = ERROR_ETC;
		}
		return result;
	}
	
	// get AUTH Step
	private int getAuth(){
		mReqType = RequestType.AUTH;		// Set Request type
		int result = PARSE_SUCCESS;
		try {
			result = sendGet();
		} catch (Exception e) {
			e.printStackTrace();
			result = ERROR_ETC;
		}
		return result;
	}
	
	protected int postRegist()  {
		// Posts a deviceinfo body holding the serial key and an empty email and lets parseResult
		// store the key. Transport failures leave ERROR_ETC.
		int result = ERROR_ETC;
		if (m_aEncryptedData == null)
			return ERROR_ETC;
		
		mReqType = RequestType.REGIST;		// Set Request type
		
		try {
			Hashtable<String, String> postParam = new Hashtable<String, String>();
			postParam.put("serialKey", m_aEncryptedData);
			postParam.put("email_address","");
			String data = sendPost(convertHashToXml(postParam));
			result = parseResult(data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Wraps each entry in an element named after its key, inside one deviceinfo root. Keys and
	 * values are URL-encoded rather than XML-escaped, so a value "a b" is sent as "a+b". Element
	 * order follows the Hashtable's enumeration, not insertion order.
	 */
	public static String convertHashToXml(Hashtable<String, String> ht) throws Exception{
		StringBuffer data = new StringBuffer();

		Enumeration<String> keys = ht.keys();
		data.append("<deviceinfo>");
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			data.append("<");
			data.append(URLEncoder.encode(key,"UTF-8"));
			data.append(">");
			data.append(URLEncoder.encode(ht.get(key),"UTF-8"));
			data.append("</");
			data.append(URLEncoder.encode(key,"UTF-8"));
			data.append(">");
		}
		data.append("</deviceinfo>");
		
		return data.toString();
	}
	
	/**
	 * Posts the body through a UTF-8 writer and returns the whole reply text. On any failure it
	 * shows a toast through sendPostErrorMessage and rethrows a plain Exception carrying the
	 * original's text.
	 */
	private String sendPost(String postPara) throws Exception{
		String json;
		HttpURLConnection conn = null;
		StringBuilder result = new StringBuilder();
		try {
			try {
				URL url = new URL( POLicenseDefine.getRegistURL() );

				// For HTTPS, the default socket factory is installed first so the connection
				// opened next picks it up.
				if(url.getProtocol().toLowerCase().equals("https"))
				{
					trustAllHosts();
					HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
					https.setHostnameVerifier(DO_NOT_VERIFY);
					conn = https;
				}
				else
				{
					conn = (HttpURLConnection) url.openConnection();
				}
				
				conn.setReadTimeout(CONNECTION_TIME_OUT);
				conn.setConnectTimeout(CONNECTION_TIME_OUT);

				conn.setDoOutput(true);
				conn.setUseCaches(false);

				conn.setRequestMethod("POST");
				conn.setDoInput(true);

				conn.setRequestProperty("Content-type", "application/xml");
				conn.setRequestProperty("Accept", "application/xml");
				// Null until a base-code step has succeeded.
				conn.setRequestProperty("Infra-Auth",Infra_Auth);
				
				// Attach session cookie
				String cookie = getCookie();            
				if( cookie != null && cookie.compareTo("JSESSIONID") >= 0){
					conn.setRequestProperty("Cookie", cookie);
				}
				
				PrintWriter con = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8")); 

				con.write(postPara);
				con.flush();
				con.close();

				int responseCode = conn.getResponseCode();
				// Any status other than 200 becomes an exception, so the body of an error reply is
				// never read.
				if(responseCode != 200){
					throw new Exception();
				}

				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

				final int BUF_SIZE = 4096;
				char[] buf = new char[BUF_SIZE];

				// Appends only the chars read on each pass; a full pass appends the whole
				// 4096-char buffer.
				for(int bytesRead; (bytesRead = reader.read(buf)) != -1;){
					if(bytesRead == BUF_SIZE) result.append(buf);
					else result.append(buf, 0, bytesRead);
				}

				reader.close();

			} catch (Exception e) {
				sendPostErrorMessage(e);
				throw new Exception(e.toString());
			}

		} finally{
			if (conn != null) {
				conn.getResponseCode();
				conn.disconnect();
		    }
		}

		json = result.toString();
		return json;
	}

	private void setCookie(String cookie){
		mCookie = cookie;
	}
	
	private String getCookie(){
		return mCookie;
	}
	
	/**
	 * Sends the GET for the base-code step (type 0) or the auth step (type 1) and returns
	 * parseResult's code for the body.
	 */
	private int sendGet() throws Exception {
		//get방식 데이터 수신. 모든 http 함수에서 Exception처리 하도록.
		String json = null;
		HttpURLConnection conn = null;
		StringBuilder result = new StringBuilder();
		try {

			// URL setting
			try {
				String path = null;
				if(mReqType == 0)
					path = POLicenseDefine.getBasecodeURL();
				else if(mReqType == 1)
					path = POLicenseDefine.getAuthURL();
				URL url = new URL( path );
			
				if(url.getProtocol().toLowerCase().equals("https"))
				{
					trustAllHosts();
					HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
					https.setHostnameVerifier(DO_NOT_VERIFY);
					conn = https;
				}
				else
				{
					conn = (HttpURLConnection) url.openConnection();
				}

				conn.setReadTimeout(CONNECTION_TIME_OUT); 
				conn.setConnectTimeout(CONNECTION_TIME_OUT);
				conn.setUseCaches(false);

				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				conn.setRequestProperty("Accept", "application/xml"); 
				
				// Store the session cookie on the base code request
				if(mReqType == 0){
					// Reading a header field sends the request. The Set-Cookie value replaces
					// mCookie, even when the header is missing and the value is null.
					String cookie = conn.getHeaderField("Set-Cookie");
					setCookie(cookie);
				}
				// The auth request sends the kept cookie and the Infra-Auth value computed from
				// the base-code reply, so step 0 must run on this instance first.
				if(mReqType == 1){
					String cookie = getCookie();
					if( cookie != null && cookie.compareTo("JSESSIONID") >= 0){
						conn.setRequestProperty("Cookie", cookie);
					}
					conn.setRequestProperty("Infra-Auth",Infra_Auth);
				}
				
				
				int responseCode = conn.getResponseCode();
				if(responseCode != 200){
					throw new Exception();
				}
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

				final int BUF_SIZE = 4096;
				char[] buf = new char[BUF_SIZE]; 

				for(int bytesRead; (bytesRead = reader.read(buf)) != -1;){
					if(bytesRead == BUF_SIZE) result.append(buf);
					else result.append(buf, 0, bytesRead);
				}

				reader.close();

			} catch (Exception e) {
				sendPostErrorMessage(e);
				throw new Exception(e.toString());
			}

		} finally {
			
			if (conn != null) {
				conn.getResponseCode();
		    }
		}

		// SET RESULT STRING
		json = result.toString();
		conn.disconnect();
		return parseResult(json);
	}
	
	/**
	 * Null or empty text gives ERROR_ETC. A reply without a result element keeps the holder's
	 * placeholder code and so counts as a failure. Any code other than 1000 shows a toast and maps
	 * to ERROR_ETC, except during registration, where 4101 gives ERROR_INVALID_LICENSE_KEY and
	 * 4000 or 4001 give ERROR_LICENSE_KEY_EXEEDED.
	 */
	private int parseResult(String xml){
		
		if(xml == null || xml.equals("") == true)
			return ERROR_ETC;
		
		int result = ERROR_ETC;
		Infra_RESULT_CODE_Parser parser = new Infra_RESULT_CODE_Parser();
		Infra_RESULT_CODE_Parser.InfraHolder holder = parser.parse(xml);

		if(holder.resultCode.equalsIgnoreCase("1000") != true){
			
			final String errorCode = holder.resultCode;
			mHandler.post(new Runnable(){
				@Override
				public void run(){
					Toast.makeText(mContext, "errorCode:"+errorCode, Toast.LENGTH_LONG).show();
				}
			});
			
			result = ERROR_ETC;
			if(mReqType == RequestType.REGIST){
				if (holder.resultCode.equalsIgnoreCase("4101"))
					result = ERROR_INVALID_LICENSE_KEY;
				else if (holder.resultCode.equalsIgnoreCase("4000")
						|| holder.resultCode.equals("4001"))
					result = ERROR_LICENSE_KEY_EXEEDED;
			}
		}
		else{
			if(mReqType == RequestType.BASECODE){
				Calendar cal = Calendar.getInstance(Locale.KOREA);
				// Four-digit year, then two digits each for month, day, hour, minute and second,
				// 14 digits in all. Calendar months start at 0, so January's index 0 becomes "01".
				String timeStamp = String.format("%04d%02d%02d%02d%02d%02d", 
						cal.get(Calendar.YEAR), 
						cal.get(Calendar.MONTH)+1, 
						cal.get(Calendar.DATE), 
						cal.get(Calendar.HOUR),
						cal.get(Calendar.MINUTE), 
						cal.get(Calendar.SECOND)); 
				// The MD5 hex of the base code followed by the MD5 hex of the timestamp gives 32 +
				// 32 = 64 chars, which the check below expects. The value is assigned before the
				// checks, so it stays set even when a check fails.
				Infra_Auth = getMD5Hash((holder.baseCode))+getMD5Hash(timeStamp);
				if(holder.baseCode.length() != Length.BASECODE){
					return ERROR_ETC;
				}
				if(Infra_Auth.length() != Length.INFRA_AUTH){
					return ERROR_ETC;
				}
			}
			if(mReqType == RequestType.REGIST){
				if(holder.licenseKey == null){
					return ERROR_ETC;
				}
				
				// The library checks the received key, and the finish message carries its Type
				// value.
				int nCheckValue = mEvInterface.ICheckLicense(holder.licenseKey);

				// Store the key unless the check activity is used and the key is not valid
				if(CMModelDefine.useLicenseCheckActivty() == false || nCheckValue == Type.LICENSE_VALID)
					writeLicenseKey(holder.licenseKey);
				
				sendMessageFinish(nCheckValue);
			}
			result = PARSE_SUCCESS;
		}
		return result;
	}
	
	/**
	 * Returns the hex MD5 of the string, or null if MD5 is unavailable. BigInteger drops leading
	 * zero digits, so the loop pads back to 32: a digest whose first byte is 0x0f gives 31 digits
	 * before padding.
	 */
	private String getMD5Hash(String strToHash){
		BigInteger bi = null; 
		MessageDigest m = null;
		try {
			 m = MessageDigest.getInstance("MD5");
			 m.update(strToHash.getBytes(),0,strToHash.length());
			 bi = new BigInteger(1, m.digest());
			 String strMD5Hash = bi.toString(16);
			 while( strMD5Hash.length() < 32 ){	// 앞 0 빠진경우 예외처리
				 strMD5Hash = "0" + strMD5Hash; 
			 }
			 return strMD5Hash;
			}catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		return null;
	}

	/**
	 * Posts the toast to the handler's thread, so the worker thread can call this. It shows the
	 * request type and the exception's class name.
	 */
	private void sendPostErrorMessage(final Exception e) {
		mHandler.post(new Runnable(){		
			@Override
			public void run(){
				Toast.makeText( mContext, "req:" + mReqType + "\n[" + e.getClass().getName() + "]", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private String getMacAddress()
	{
		String strMacAddress = null;
		WifiManager wifi = (WifiManager)mContext.getSystemService( Context.WIFI_SERVICE );
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null)
			strMacAddress = info.getMacAddress();
		return strMacAddress;
	}
	
	// verify the host name with the platform's default verifier
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() 
	{
		public boolean verify(String hostname, SSLSession session)
		{
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	/**
	 * Use the platform's default certificate validation
	 */
	private static void trustAllHosts()
	{
		// Install a TLS context with the platform's default trust managers
		try 
		{
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new java.security.SecureRandom());
			// This replaces the default socket factory for every later HttpsURLConnection in the
			// process, not only for this class's connections.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	// EV Library interface 
	@Override
	public void OnGetEncryptedData(String aEncryptedData) {
		// Called back by the library; postRegist sends whatever value is here.
		m_aEncryptedData = aEncryptedData;
	}
	
	/**
	 * Deletes any old file first, so the file holds only the new key. A write failure is only
	 * logged.
	 */
	public void writeLicenseKey(String aLicenseKey)
	{
		File	file = new File( getLicenseKeyFile() );
		if (file.exists()) file.delete();

	    // license key write, over write
		try {
		    FileOutputStream fos = new FileOutputStream(file);
		    fos.write(aLicenseKey.getBytes());
		    fos.flush();
		    fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteLicenseFile()
	{
		File	file = new File( getLicenseKeyFile() );
		if (file.exists()) file.delete();
	}
	
	/**
	 * Returns null when no file exists or the read returns -1. Otherwise it decodes the file's
	 * bytes with the default charset; an empty file gives an empty string, because reading into a
	 * zero-length buffer returns 0.
	 */
	public static String getLicenseKey() {
		File file = new File( getLicenseKeyFile() );
		String str = null;
		if (file.exists()) { 
			int buflen = (int)file.length(); 
			byte buffer[] = new byte[buflen]; 

			try {
				FileInputStream fis = new FileInputStream(file);
				int res = fis.read(buffer);
				if (res != -1) fis.close();
				else return str;
			 } catch (Exception e) {
				 e.printStackTrace();
				 return str;
			 } 
			str = new String(buffer);
		}
		return str;
	}

	/**
	 * NOT_LICENSE when no key is stored; otherwise whatever the library's check returns for the
	 * stored key.
	 */
	public static int getLicenseValue() {
		int chkType  = Type.NOT_LICENSE;
		
		String strLicenseKey = getLicenseKey();
		if( strLicenseKey != null )
			chkType = EvInterface.getInterface().ICheckLicense( strLicenseKey );
		
		return chkType;
	}
	
/**
 * Takes the text of result, resultMessage, baseCode and licenseKey elements wherever they occur in
 * the reply; a later element with the same name overwrites an earlier one. parse returns null on
 * any parse error.
 */
public class Infra_RESULT_CODE_Parser{	
		private static final String TAG_result = "result";
		private static final String TAG_resultMessage = "resultMessage";
		private static final String TAG_baseCode = "baseCode";
		private static final String TAG_licenseKey = "licenseKey";
		public class InfraHolder {
			public String resultMessage;
			/**
			 * These placeholders stay when an element is missing or empty. The 7-char baseCode
			 * placeholder fails parseResult's 32-char length check.
			 */
			public String baseCode = "no data";
			public String licenseKey = " no data";
			public String resultCode ="no data";
		}
		
		public InfraHolder parse( String xml ){
			XmlPullParser xpp;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				xpp = factory.newPullParser();
				xpp.setInput( new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8" );
				int eventType = xpp.getEventType();
				InfraHolder holder = new InfraHolder();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						// When no text follows, re-examine the current event without advancing eventType
						if (xpp.getName().equals(TAG_result)) {
							if( XmlPullParser.TEXT != xpp.next() ) {
								continue;
							}
							holder.resultCode = xpp.getText();
						} else if (xpp.getName().equals(TAG_resultMessage)) {
							if( XmlPullParser.TEXT != xpp.next() ) {
								continue;
							}
							holder.resultMessage = xpp.getText();
						}else if (xpp.getName().equals(TAG_baseCode)) {
							if( XmlPullParser.TEXT != xpp.next() ) {
								continue;
							}
							holder.baseCode = xpp.getText();
						}
						else if (xpp.getName().equals(TAG_licenseKey)) {
							if( XmlPullParser.TEXT != xpp.next() ) {
								continue;
							}
							holder.licenseKey = xpp.getText();
						}
						
					}
					eventType = xpp.next();
				}
				return holder;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
	}

}
