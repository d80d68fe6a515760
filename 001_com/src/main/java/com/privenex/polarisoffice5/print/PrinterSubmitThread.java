/*
 * Runs a background print-job submission: makeSubmitRequest builds a multipart POST holding the
 * printer id, content type, a copies capability, a title and the file itself, sends it with the
 * auth token header and returns the response text. run then passes that text to resultJsonParsing,
 * which pulls out the job's id, status, error code and message and logs them. The response buffer
 * is a field that run creates before the request, so makeSubmitRequest depends on run having set
 * it up. In every outcome the finally block posts message 1002, carrying no data, to the handler.
 */
package com.privenex.polarisoffice5.print;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class PrinterSubmitThread extends Thread{
	
	private final String TAG = "PrinterSubmitThread";
	
	
	private Handler mHandler  = null;
	private Context mContext = null;
	private String Token = null;

	/**
	 * Created in run and filled by makeSubmitRequest; it must exist before makeSubmitRequest
	 * writes to it.
	 */
	private ByteArrayOutputStream mByteArrayOutputStream = null;
	
	private String id = null;
	private String result = null;
	private String mContentType;
	private String mFileName;
	private int m_nCopy;


	public PrinterSubmitThread(){
    	
    }
	
    /**
     * contentType is used both as the value of the contentType part and as the MIME type of the
     * printer id, title and file parts; copy becomes the number placed in the capabilities JSON.
     */
    public PrinterSubmitThread( Context context, Handler handler , String token, String id, String contentType, String filename, int copy) {
    	mContext = context;
    	mHandler = handler;
    	Token = token;
    	this.id = id;
    	mContentType = contentType;
    	mFileName = filename;
    	m_nCopy = copy;
	}
    
	@Override
	public void run() { 
		
		try
		{
			mByteArrayOutputStream = new ByteArrayOutputStream();
	        
			// Returns null when no file name was given, in which case nothing was sent.
			result = makeSubmitRequest();		
			resultJsonParsing(result);
			mByteArrayOutputStream.close();
		}
		catch(Exception e)
		{
			CMLog.d(TAG, e.getMessage());

			// Returning here does not skip the finally block, so the handler is told 1002 for both
			// success and failure and cannot tell them apart from the message.
			return;
		}
		finally
		{
			CMLog.d(TAG, "finally");
			
			if( mHandler != null )
			{
				Message msg = new Message();
				msg.what = 1002;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	
	
	/**
	 * Fields are filled in order, so a JSONException on a missing key stops parsing there and is
	 * only logged; nothing is returned or stored.
	 */
	public void resultJsonParsing(String input )
	{
    	String job_id = "";
		String status = "";
		String Error_code="";
		String Message ="";
	    
		try {
			JSONObject json = new JSONObject(input);	//result Json Data를 JsonObject로 바꿈
        	// The "job" value is a nested object; getString yields its JSON text, which the next
        	// line parses again to reach the job's own fields.
        	job_id = json.getString("job");
        	
        	json = new JSONObject(job_id);	//result Json Data를 JsonObject로 바꿈
        	job_id = json.getString("id");
        	status = json.getString("status");
        	Error_code = json.getString("errorCode");
        	Message = json.getString("message");
        	
        	
        	CMLog.d(TAG,"message = "+job_id+" "+status+" "+Error_code+" "+Message);
	        	 
		} catch (JSONException e) {			
			CMLog.d(TAG, e.toString());
		}
	}
	
	public String makeSubmitRequest() throws ClientProtocolException, IOException 
	{
		//let's make actual request. This method should be called in background, not on UI.
        String resultSubmit = null;
		// A fresh client is made on each call, and execute blocks, so this must run off the UI
		// thread.
		HttpClient oHttpClient = new DefaultHttpClient(); 
        HttpPost httpPost = new HttpPost("https://www.google.com/cloudprint/submit?output=json");
                
        httpPost.setHeader("Authorization", "GoogleLogin auth=" + Token); 
        // Browser-compatible mode with UTF-8 means part headers such as the title are encoded in
        // UTF-8.
        MultipartEntity oEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE ,null, Charset.forName("UTF-8"));                
        //multipart reqest
        AbstractContentBody oId = new StringBody(id, mContentType, Charset.forName("UTF-8"));
        oEntity.addPart("printerid", oId);
        
        AbstractContentBody oContentType = new StringBody(mContentType, mContentType, Charset.forName("UTF-8"));
        oEntity.addPart("contentType", oContentType);	        
        //{"capabilities":[{"name":"psk:JobCopiesAllDocuments","type":"ParameterDef","value":"1"}]}
        
        String str = "{\"capabilities\":[{\"name\":\"psk:JobCopiesAllDocuments\",\"type\":\"ParameterDef\",\"value\":\"";
        String str2 = "\"}]}";
        // With m_nCopy = 3 the value field becomes "3", giving one JobCopiesAllDocuments entry
        // that asks for three copies.
        str = str + String.format("%d", this.m_nCopy) +str2;
        // Unlike the other text parts, this one is given no explicit MIME type.
        AbstractContentBody oCapabilities = new StringBody(str, Charset.forName("UTF-8"));
        oEntity.addPart("capabilities", oCapabilities);
        
        // The title sent is whatever FileUtils.getFileName derives from the full path in
        // mFileName.
        AbstractContentBody oTitle = new StringBody(FileUtils.getFileName(mFileName), mContentType, Charset.forName("UTF-8"));
        oEntity.addPart("title", oTitle);
        
        // The file part and the network call happen only for a non-null path; otherwise the method
        // returns null.
        if(mFileName != null){

        	File attachedFile = new File(mFileName);
			
            AbstractContentBody oContent = new FileBody(attachedFile, mContentType);
            oEntity.addPart("content", oContent);
            httpPost.setEntity(oEntity);
        	
        	HttpResponse oResponse = oHttpClient.execute(httpPost);
			final InputStream is = oResponse.getEntity().getContent();		

			// Read server's response
			byte[] buffer = new byte[1024];
			int len = 0;
			
			while( (len = is.read(buffer)) != -1)
				mByteArrayOutputStream.write(buffer, 0, len);
				
			CMLog.d(TAG, "resultSubmit get input string!!!!!!!!!!!");
			// The response bytes are decoded as EUC-KR, not with the UTF-8 used for the request
			// parts.
			resultSubmit = new String(mByteArrayOutputStream.toByteArray(),"euc-kr"); 
        }        

		return resultSubmit;		 
    }
	
	
    
    
}
