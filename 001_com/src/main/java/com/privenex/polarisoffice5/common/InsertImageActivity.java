package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Picks a picture for the editor: "type" 3 replaces the selected image, 4 inserts one, 5 fills a
 * blank picture place. It opens the gallery and hands the picked image (its Uri in getData()) back
 * with RESULT_OK, which the editor inserts (its request 4).
 */
public class InsertImageActivity extends Activity
{
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null)
			return;		// the picker is already open

		// With no "type" the activity inserts (4). Only type 3 changes the picker title.
		int nType = getIntent().getIntExtra("type", 4);
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setType("image/*");
		pick.putExtra(Intent.EXTRA_TITLE, getString(nType == 3 ? R.string.dm_replace_image : R.string.dm_insert_image));
		try
		{
			startActivityForResult(pick, REQUEST_PICK);
		}
		catch(ActivityNotFoundException e)
		{
			// With no gallery app to pick from, the caller gets a plain cancel.
			Toast.makeText(this, R.string.po_msg_not_support_app, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode != REQUEST_PICK)
			return;
		// A pick that comes back without a Uri counts as a cancel, just like the back key.
		if(resultCode == RESULT_OK && data != null && data.getData() != null)
		{
			Intent result = new Intent();
			result.setData(data.getData());
			// The type goes back with the image so the editor knows whether to replace, insert or
			// fill.
			result.putExtra("type", getIntent().getIntExtra("type", 4));
			setResult(RESULT_OK, result);
		}
		else
		{
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
