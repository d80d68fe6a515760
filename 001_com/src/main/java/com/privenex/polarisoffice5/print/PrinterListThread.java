/*
 * Runs a background lookup of the printers available to a selected device account, sending an
 * authenticated POST to a cloud print search endpoint. The auth token is fetched from
 * AccountManager only when mCount is "1"; for any other count the token passed to the constructor
 * is reused. The response body is read into a string, and the finally block posts message 1000 to
 * the handler carrying both the token and the JSON text, so the caller can keep the token for
 * later runs. On a caught failure jsonData stays null in that message.
 */
package com.privenex.polarisoffice5.print;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privenex.common.util.CMLog;
import com.privenex.orangepolarismeeting.mobile.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PrinterListThread extends Thread{
	
	private final String TAG = "PrinterListThread";
	
	private Activity mContext = null;
	
	private Handler mHandler  = null;
	
	private Account[] mAccountArray = null;
	private AccountManager mAccountManager = null;
	/**
	 * Only the exact string "1" triggers a token request; selectAccount is the index into
	 * mAccountArray used for that request and defaults to the first account.
	 */
	private String mCount = "1";
	private int selectAccount = 0;
	
    /**
     * Starts as the caller's token and is overwritten when a new one is fetched; its final value
     * is always sent back in the handler message.
     */
    private String Token = null;
	private ByteArrayOutputStream mByteArrayOutputStream = null;
	private HttpURLConnection conn = null;
	private InputStream mInputStream = null;

	public PrinterListThread(){
    	
    }
	
    public PrinterListThread( Activity context, AccountManager accountManager,  Account[] accountArray,  Handler handler, String token) {
    	mContext = context;
    	mAccountManager = accountManager;
    	mAccountArray = accountArray;
    	mHandler = handler;
    	Token = token;
	}
    
    /**
     * Same as the five-argument form, but chooses which entry of accountArray is authenticated
     * instead of index 0.
     */
    public PrinterListThread( Activity context, AccountManager accountManager,  Account[] accountArray,  Handler handler, String token, int nSelectAccount) {
    	mContext = context;
    	mAccountManager = accountManager;
    	mAccountArray = accountArray;
    	mHandler = handler;
    	Token = token;
    	selectAccount = nSelectAccount;
	}
    
    /**
     * Passing any count other than "1" makes run skip AccountManager entirely and send the given
     * token as is.
     */
    public PrinterListThread( Activity context, AccountManager accountManager,  Account[] accountArray,  Handler handler, String token, String setCount) {
    	mContext = context;
    	mAccountManager = accountManager;
    	mAccountArray = accountArray;
    	mHandler = handler;
    	Token = token;
    	mCount = setCount;
	}
    
	@Override
	public void run() { 
		super.run();
		
		String jsonData = null;

		try
		{
			mByteArrayOutputStream = new ByteArrayOutputStream();
			URL oURL = new URL("https://www.google.com/cloudprint/search");
			
			if ( mCount.equals("1") ){	// 로그인을 처음 할 때만 토큰을 가져오면 됨.
				
				// Passing the Activity lets AccountManager show its own prompt if needed, and
				// getResult blocks this worker thread until a bundle or an exception arrives;
				// mAccountArray must hold an element at selectAccount.
				final AccountManagerFuture<Bundle> future = mAccountManager.getAuthToken(mAccountArray[selectAccount], "cloudprint", null, mContext, new GetAuthTokenCallback(), null);
				final Bundle bundle = future.getResult();
			
				// If the bundle holds no auth token this line throws an unchecked exception, which
				// none of the catch clauses below handle, though the finally block still reports
				// to the handler.
				Token = bundle.get(AccountManager.KEY_AUTHTOKEN).toString();
			}
			
			conn = (HttpURLConnection) oURL.openConnection(); 
			// The token goes into the header whether it was just fetched or reused from the
			// constructor.
			conn.setRequestProperty("Authorization", "GoogleLogin auth=" + Token);
			conn.setRequestMethod("POST"); 
			// Both the connect and the read phase give up after 5 seconds, surfacing as an
			// IOException that leaves jsonData null.
			conn.setConnectTimeout(5000); 
			conn.setReadTimeout(5000); 
			conn.setDoOutput(true); 
			conn.setDoInput(true); 
			
			// Make the request to the server
			 mInputStream = conn.getInputStream();
			 
			// Read server's response
			byte[] buffer = new byte[1024];
			int len = 0;
			
			while( (len = mInputStream.read(buffer)) != -1)
				mByteArrayOutputStream.write(buffer, 0, len);
			
			mByteArrayOutputStream.flush();
			// The collected bytes are decoded with the platform default charset.
			jsonData = new String(mByteArrayOutputStream.toByteArray()); 
			
			
		} 
		catch (MalformedURLException e) {
			CMLog.e(TAG, e.toString());
		} 
		catch (IOException e) {
			CMLog.e(TAG, e.toString());
		} 
		catch (OperationCanceledException e) {
			e.printStackTrace();
		} 
		catch (AuthenticatorException e) {
			e.printStackTrace();
		}
		finally {
			try {
				mByteArrayOutputStream.close();
				
				// Runs whether or not the request succeeded, so the handler always gets message
				// 1000; receivers must treat a null jsonData as a failed lookup.
				Bundle data = new Bundle();
				data.putString("token", Token);
				data.putString("jsonData", jsonData);
				
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 1000;
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} catch (IOException e) {
				CMLog.e(TAG, e.toString());
				Toast.makeText(mContext, mContext.getString(R.string.cm_err_network_connect), Toast.LENGTH_SHORT);
			}
		}
	}

	 /**
	  * Invoked by AccountManager once the token future completes; it fetches the result bundle and
	  * catches the same account and I/O exceptions as run, only printing them.
	  */
	 private class GetAuthTokenCallback implements AccountManagerCallback<Bundle> {
	        @Override
	        public void run(AccountManagerFuture<Bundle> result) {
	            Bundle bundle;
	            try {
	                bundle = result.getResult();
	               
	                Intent intent = (Intent)bundle.get(AccountManager.KEY_INTENT);
	            } catch (OperationCanceledException e) {
	                e.printStackTrace();
	            } catch (AuthenticatorException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }

}
