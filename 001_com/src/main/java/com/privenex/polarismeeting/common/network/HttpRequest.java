/*
 * Sends HTTP GET and POST requests and returns the UTF-8 response text wrapped in an HttpData.
 * Parameter tables are turned into URL-encoded key=value pairs by convertHashToStringParam. They
 * are then handed to the private get, which appends them as a query string, or to sendPostOnly,
 * which writes them as the request body. Both open an HTTPS connection with the shared hostname
 * verifier when the scheme is https, apply the same timeouts, read the body in 4096-char chunks
 * and disconnect in finally. They differ on failure: get logs errors and returns what it read,
 * while sendPostOnly logs and rethrows.
 */
package com.privenex.polarismeeting.common.network;

import com.privenex.polarismeeting.common.util.Debug;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequest
{
    private static final String TAG = "HttpRequest";
    /**
     * Result codes other than RESULT_OK are negative and grouped by hundreds: -100s for network
     * failures, -200s for server replies, -300 for parsing and -400 for auth.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_CONNECT_ERROR = -101;
    public static final int RESULT_TIMEOUT_ERROR = -102;
    public static final int RESULT_NETWORK_CONNECTIVITY_ERROR = -103;
    // Infra Server 통신 에러 정의
    public static final int RESULT_HTTP_ERROR = -200;
    public static final int RESULT_RESULT_ERROR = -201;
    // AUTH error
    public static final int RESULT_AUTH_ERROR = -400;
    
    // Application level Error 
    public static final int RESULT_PARSING_ERROR = -300;
    public static final int RESULT_UNKNOWNHOST_ERROR = -100;
    
    /**
     * Both timeouts are in milliseconds, so each limit is 30 seconds.
     */
    static final int SOCKET_TIME_OUT = 30000;           // read timeout
    static final int CONNECTION_TIME_OUT = 30000;       // connect timeout
    
    // SSL Setting
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier()
    {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            // Delegates to the platform default verifier, so hostname checking here matches what
            // HttpsURLConnection applies by default.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    
    /**
     * Builds a form-urlencoded string in which each key and value is URL-encoded as UTF-8 and
     * pairs are joined by '&'. The order follows the Hashtable enumeration, not insertion order.
     * For example, {"q":"a b"} gives "q=a+b", and an empty table gives an empty string.
     */
    public static String convertHashToStringParam(Hashtable<String, String> ht) throws Exception
    {
        StringBuffer data = new StringBuffer();
        Enumeration<String> keySet = ht.keys();

        while(keySet.hasMoreElements())
        {
            String key = keySet.nextElement();
            // Hashtable rejects null keys and values, so neither encode call can receive null
            // here.
            data.append(URLEncoder.encode(key, "UTF-8"));
            data.append("=");
            // parameter is not null
            data.append(URLEncoder.encode(ht.get(key), "UTF-8")); 

            // check last key
            if(keySet.hasMoreElements())
            {
                // '&' is added only while more keys remain, so the result never ends with a
                // separator.
                data.append("&");
            }
        }
        return data.toString();
    }
    
    /**
     * Returns the same pairs as BasicNameValuePair objects holding raw, unencoded keys and values,
     * in the table's enumeration order.
     */
    public static List<NameValuePair> getNameValuePairParam(Hashtable<String, String> ht) throws Exception
    {
        Enumeration<String> keySet = ht.keys();
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        while(keySet.hasMoreElements())
        {
            String key = keySet.nextElement();
            param.add(new BasicNameValuePair(key, ht.get(key)));
        }
        return param;
    }    

    /**
     * Http Post
     * 
     * @param sUrl
     * @param ht (key, value) set
     * @return HttpData
     * @throws Exception
     */
    public static HttpData post(String sUrl, Hashtable<String, String> ht) throws Exception
    {
        // The table is encoded first, then sent as the POST body rather than in the URL.
        return sendPostOnly(sUrl , convertHashToStringParam(ht));
    }
    
    /**
     * Http Post
     * 
     * @param sUrl
     * @param param encoded parameter string
     * @return HttpData
     * @throws Exception
     */
    public static HttpData post(String sUrl, String param) throws Exception 
    {
        return sendPostOnly(sUrl, param);
    }

    
    /**
     * Http Get
     * 
     * @param sUrl
     * @param ht (key, value) set
     * @return HttpData
     * @throws Exception
     */
    public static HttpData get(String sUrl, Hashtable<String, String> ht) throws Exception 
    {
        // A '?' is always appended, so an empty table yields the URL followed by a bare '?'. For
        // example, a base URL plus {"id":"7"} becomes base?id=7.
        return get(sUrl + "?" + convertHashToStringParam(ht));
    }   
    
    /**
     * Http Get ( errors are logged and the content read so far is returned )
     * 
     * @param serverUrl
     * @return HttpData
     * @throws Exception
     */
    private static HttpData get(String serverUrl) throws UnknownHostException, ConnectException, ConnectTimeoutException, SocketTimeoutException, Exception 
    {
        URL url = null;
        // The result is created up front, so an HttpData is returned even when the request fails.
        HttpData result = new HttpData();
        HttpURLConnection conn = null;
        StringBuilder json = new StringBuilder();
        try
        {
            url = new URL(serverUrl);
            // HTTPS인 경우
            if(url.getProtocol().toLowerCase().equals("https"))
            {
                // HTTPS connections get the shared verifier, while plain HTTP connections skip it.
                HttpsURLConnection https = (HttpsURLConnection)url.openConnection();
                https.setHostnameVerifier(DO_NOT_VERIFY);
                conn = https;
            }
            else
            {
                conn = (HttpURLConnection)url.openConnection();
            }
            
            Debug.log("GET", serverUrl);
            
            // Timeouts, caching and the method are set before getResponseCode, which opens the
            // connection and sends the request.
            conn.setReadTimeout(SOCKET_TIME_OUT);
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Only a 200 response is read; any other code throws a plain Exception that the last
            // catch logs, leaving json empty.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                BufferedReader postRes = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                char[] buf = new char[4096];
                while(true)
                {
                    // Reads up to 4096 chars per call until read returns -1. Only readLength chars
                    // are appended, so leftovers from an earlier chunk in buf are never copied.
                    int readLength = postRes.read(buf);
                    if(-1 == readLength)
                    {
                        postRes.close();
                        break;
                    }
                    json.append(buf, 0, readLength);
                }
            }
            else 
            {
                throw new Exception();
            }
        }
        catch(UnknownHostException e)
        {
            // Each failure is only logged, so the caller receives an HttpData holding whatever
            // text was read (often none) instead of an exception.
            e.printStackTrace();
            Debug.log(TAG, e.toString());
        }
        catch(ConnectException e)
        {
            e.printStackTrace();
            Debug.log(TAG, e.toString());
        }
        catch(ConnectTimeoutException e)
        {
            e.printStackTrace();
            Debug.log(TAG, e.toString());
        }
        catch(SocketTimeoutException e)
        {
            e.printStackTrace();
            Debug.log(TAG, e.toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Debug.log(TAG, e.toString());
        }
        finally 
        {
            // The status is logged on every path, both success and failure, before the connection
            // is released.
            if(conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                Debug.log("++++++++++++++++++++++++++++++++++++++++++++");
                Debug.log("GET", "Http Error Code : "+conn.getResponseCode());
                Debug.log("++++++++++++++++++++++++++++++++++++++++++++");
            }
            conn.disconnect();
        }
        
        // content is never null; it is an empty string when nothing was read.
        result.content = json.toString();
        Debug.log(TAG, result.content);
        return result;
    }
    
    /**
     * Http POST ( parameter is encodeing string type )
     * 
     * @param serverUrl
     * @param postParam
     * @return HttpData
     * @throws UnknownHostException 
     * @throws ConnectTimeoutException 
     * @throws Exception
     */
    private static HttpData sendPostOnly(String serverUrl, String postParam) throws UnknownHostException, ConnectException, ConnectTimeoutException, SocketTimeoutException, Exception 
    {
        URL url = null;
        HttpData result = new HttpData();
        HttpURLConnection conn = null;
        // This sets a JVM-wide system property, which turns off keep-alive for every later
        // HttpURLConnection in the process, not only this one.
        System.setProperty("http.keepAlive", "false");
        StringBuilder json = new StringBuilder();

        try
        {
            url = new URL(serverUrl);

            // HTTPS인 경우
            if(url.getProtocol().toLowerCase().equals("https"))
            {
                HttpsURLConnection https = (HttpsURLConnection)url.openConnection();
                https.setHostnameVerifier(DO_NOT_VERIFY);
                conn = https;
            }
            else
            {
                conn = (HttpURLConnection)url.openConnection();
            }

            // Debug Log
            if(postParam != null && postParam.length() > 0)
            {
                // The '?'-joined URL is only for the log; the parameters travel in the body.
                Debug.log("Post", serverUrl + "?" + postParam);
            }
            else
            {
                Debug.log("Post", serverUrl);
            }
        
            conn.setReadTimeout(SOCKET_TIME_OUT);
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            // setDoOutput must be true before getOutputStream, which also connects, so the method
            // and timeouts are fixed before that call too.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            BufferedReader postRes = null;
            // The writer is flushed and closed before getResponseCode, so the whole body is sent
            // before the reply is awaited.
            PrintWriter postReq = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            postReq.write(postParam);
            postReq.flush();
            postReq.close();
            
            if(conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                // A 404 is reported as UnknownHostException so callers can tell it apart; every
                // other non-200 status becomes a plain Exception.
                if(conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
                    throw new java.net.UnknownHostException();
                else
                    throw new Exception();
            }
            
            // read the response body
            postRes = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            char[] buf = new char[4096];
            while(true)
            {
                int readLength = postRes.read(buf);
                if(-1 == readLength)
                {
                    postRes.close();
                    break;
                }
                json.append(buf, 0, readLength);
            }
        }
        catch(UnknownHostException e)
        {
            e.printStackTrace();
            Debug.log(TAG, e.toString());
            // Unlike get, each caught exception is logged and then rethrown unchanged, so the
            // caller gets either a complete HttpData or an exception.
            throw e;
        }
        catch(ConnectException e)
        {
            e.printStackTrace();
            Debug.log(TAG, e.toString());
            throw e;
        }
        catch(ConnectTimeoutException e)
        {
            e.printStackTrace();
            Debug.log(TAG, e.toString());
            throw e;
        }
        catch(SocketTimeoutException e)
        {
            e.printStackTrace();
            Debug.log(TAG, e.toString());
            throw e;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Debug.log(TAG, e.toString());
            throw e;
        }
        finally
        {
            // This also runs after a rethrow, so a failing status is logged before the exception
            // leaves the method.
            if(conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                Debug.log("++++++++++++++++++++++++++++++++++++++++++++");
                Debug.log("sendPostOnly", "Http Error Code : " + conn.getResponseCode());
                Debug.log("++++++++++++++++++++++++++++++++++++++++++++");
            }
            conn.disconnect();
        }
        
        // Reached only when the status was 200 and the body was read to the end.
        result.content = json.toString();
        Debug.log(TAG, result.content);
        return result;
    }
}
