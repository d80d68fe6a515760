package com.privenex.common.register;

import com.privenex.common.util.CMLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The user registration requests of UserRegister: a reachability check, and the registration
 * itself, which sends the user's and the device's data as query parameters and reads the
 * server's status code (1 success, other codes as UserRegister lists them) from the answer.
 */
public class RegisterNetworkConnect {

	private static final String LOG_TAG = "RegisterNetworkConnect";
	private static final int TIMEOUT = 10000;

	/**
	 * The status UserRegister shows as "server does not answer, register later".
	 */
	private static final int RESULT_NO_RESPONSE = 17;

	private boolean m_bConnectNetwork = false;
	/**
	 * Starts as no response, so a registration that never finishes reads as "register later".
	 */
	private int m_nResult = RESULT_NO_RESPONSE;
	private SyncNetworkingStep m_oSyncher = null;

	private String m_strUserName = "";
	private String m_strEmail = "";
	private String m_strLocale = "";
	private String m_strTimeZone = "";
	private String m_strIMEI = "";
	private String m_strBrand = "";
	private String m_strDevice = "";
	private String m_strModel = "";
	private String m_strOSVer = "";

	public void setUserName(String strUserName)	{ m_strUserName = strUserName; }
	public void setEmail(String strEmail)		{ m_strEmail = strEmail; }
	public void setLocale(String strLocale)		{ m_strLocale = strLocale; }
	public void setTimeZone(String strTimeZone)	{ m_strTimeZone = strTimeZone; }
	public void setIMEI(String strIMEI)			{ m_strIMEI = strIMEI; }
	public void setBrand(String strBrand)		{ m_strBrand = strBrand; }
	public void setDevice(String strDevice)		{ m_strDevice = strDevice; }
	public void setModel(String strModel)		{ m_strModel = strModel; }
	public void setOSVer(String strOSVer)		{ m_strOSVer = strOSVer; }
	public void setSyncher(SyncNetworkingStep syncher) { m_oSyncher = syncher; }

	public boolean getConnectNetwork() {
		return m_bConnectNetwork;
	}

	public int getResult() {
		return m_nResult;
	}

	/**
	 * Runs on the calling thread: the network counts as connected when the server at strUrl
	 * answers at all.
	 */
	public void SyncConnectNetworkCheck(String strUrl) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(strUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any HTTP status, even 404 or 500, counts as connected. Only an exception or -1 (no
			// valid HTTP answer) counts as not connected.
			m_bConnectNetwork = connection.getResponseCode() > 0;
		} catch (Exception e) {
			CMLog.e(LOG_TAG, "SyncConnectNetworkCheck: " + e.getMessage());
			m_bConnectNetwork = false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Sends the registration on a thread of its own; the result is ready when the syncher's
	 * waitTurn returns. A server that does not answer gives RESULT_NO_RESPONSE.
	 */
	public void connectNetwork(final String strUrl) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The query is appended as is, so strUrl must end where a query may follow,
					// for example with "?". The write happens before endTurn, whose lock makes it
					// visible to a thread returning from waitTurn.
					m_nResult = request(strUrl + getQuery());
				} finally {
					// Inside finally, so the waiting thread is released even when the request
					// throws.
					if (m_oSyncher != null)
						m_oSyncher.endTurn();
				}
			}
		}, "UserRegister").start();
	}

	private String getQuery() {
		return "name=" + encode(m_strUserName) + "&email=" + encode(m_strEmail) + "&locale=" + encode(m_strLocale)
				+ "&timezone=" + encode(m_strTimeZone) + "&imei=" + encode(m_strIMEI) + "&brand=" + encode(m_strBrand)
				+ "&device=" + encode(m_strDevice) + "&model=" + encode(m_strModel) + "&osver=" + encode(m_strOSVer);
	}

	private static String encode(String strValue) {
		try {
			// A null field is sent as an empty value.
			return URLEncoder.encode(strValue == null ? "" : strValue, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The first number in the server's answer.
	 */
	private int request(String strUrl) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(strUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any status other than 200 is treated as no answer.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return RESULT_NO_RESPONSE;

			StringBuilder answer = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String strLine;
			while ((strLine = reader.readLine()) != null)
				answer.append(strLine).append('\n');
			reader.close();

			// Takes the first integer anywhere in the body, for example 1 from "result=1", or -3.
			// A body with no digits gives no response. A number too large for int makes parseInt
			// throw, which also gives no response.
			Matcher matcher = Pattern.compile("-?\\d+").matcher(answer);
			return matcher.find() ? Integer.parseInt(matcher.group()) : RESULT_NO_RESPONSE;
		} catch (Exception e) {
			CMLog.e(LOG_TAG, "connectNetwork: " + e.getMessage());
			return RESULT_NO_RESPONSE;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
