/*
 * Answers a file manager's broadcast query by sending back a broadcast that describes this
 * SugarSync storage plug-in. The reply always carries the storage name. It goes to the package and
 * action that the caller put in its own request. Request code 1016 gets a pair of cloud icons
 * back. Any other code gets the file and browser icons, plus the service action to bind, the
 * version and a set of capability flags.
 */
package com.privenex.filemanager.webstorage.sugarsync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.privenex.filemanager.webstorage.sugarsync.enterprise.R;

public class SugarSyncConnectionReceiver extends BroadcastReceiver
{
	/**
	 * Only delegates to the BroadcastReceiver implementation, which returns an already-running
	 * service's binder without starting it.
	 */
	public IBinder peekService(Context myContext, Intent service)
	{
		return super.peekService(myContext, service);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing REQUEST extra reads as 0, which falls to the default branch and so gets the
		// full description.
		int iREQ = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", 0);
		String version = "1.0";
		Intent rec = new Intent();
		Bitmap bm1 = null;
		Bitmap bm2 = null;
		Bitmap bm3 = null;
		Bitmap bm4 = null;
		Bitmap bm5 = null;

		rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_NAME", "SugarSync");
		// The reply is addressed only from the incoming extras; if either is absent, the
		// corresponding package or action stays unset on the outgoing intent.
		rec.setPackage(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FM_PACKAGE"));
		rec.setAction(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FM_ACTION"));
		
		switch(iREQ)
		{
		// Code 1016 answers with just the normal and pressed cloud icons, as WS_ICON4 and
		// WS_ICON5, and with no capability flags.
		case 1016:
			bm4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_clouds_sugarsync_normal);
			bm5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_clouds_sugarsync_pressed);
			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_ICON4", bm4);
			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_ICON5", bm5);

			break;

		// Every other request code yields icons 1 to 3 and the flags the caller reads: sizes are
		// reported, overwrite is not, download progress is reported and upload progress is not.
		default:
			bm1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_file_sugarsync);
			bm2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_browser_sugarsync_normal);
			bm3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_browser_sugarsync_pressed);

			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_ICON1", bm1);
			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_ICON2", bm2);
			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_ICON3", bm3);
			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_ACTION", "com.privenex.filemanager.webstorage.sugarsync.WSSugarSyncService");
			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_NO_SIZE", false);
			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_NO_OVERWRITE", true);
			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_VERSION", version);
			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_IS_WEBDAV", false);
			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_GET_PROGRESS", true);
			rec.putExtra("com.privenex.filemanager.webstorage.enterprise.WS_PUT_PROGRESS", false);
			break;
		}
		
		context.sendBroadcast(rec);
	}
}
