/*
 * Test screen that inflates a layout of sixteen buttons and sends each of their clicks to onClick.
 * G.initGloval runs once in onCreate, after the layout has been inflated. The layout and every
 * listener are set up again whenever a result returns from another activity.
 */
package com.privenex.polarismeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;

public class TestActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before G.initGloval, so the buttons are already bound when global
		// setup runs.
		setLayout();
		
		G.initGloval(this);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-inflating on every result gives fresh views, which is why all sixteen listeners are
		// bound again in setLayout.
		setLayout();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void setLayout() {
		// The layout must define BtnTest1 to BtnTest12 and BtnTest21 to BtnTest24. A missing id
		// makes findViewById return null and this line throw.
		setContentView(R.layout.layout_launcher_test);

		findViewById(R.id.BtnTest1).setOnClickListener(this);
		findViewById(R.id.BtnTest2).setOnClickListener(this);
		findViewById(R.id.BtnTest3).setOnClickListener(this);
		findViewById(R.id.BtnTest4).setOnClickListener(this);
		findViewById(R.id.BtnTest5).setOnClickListener(this);
		findViewById(R.id.BtnTest6).setOnClickListener(this);
		findViewById(R.id.BtnTest7).setOnClickListener(this);
		findViewById(R.id.BtnTest8).setOnClickListener(this);
		findViewById(R.id.BtnTest9).setOnClickListener(this);
		findViewById(R.id.BtnTest10).setOnClickListener(this);
		findViewById(R.id.BtnTest11).setOnClickListener(this);
		findViewById(R.id.BtnTest12).setOnClickListener(this);
		findViewById(R.id.BtnTest21).setOnClickListener(this);
		findViewById(R.id.BtnTest22).setOnClickListener(this);
		findViewById(R.id.BtnTest23).setOnClickListener(this);
		findViewById(R.id.BtnTest24).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons 1 to 12 and 21 to 23 share the first branch, button 24 has its own, and any
		// other id falls to the last.
		if(	v.getId() == R.id.BtnTest1 ||
			v.getId() == R.id.BtnTest2 ||
			v.getId() == R.id.BtnTest3 ||
			v.getId() == R.id.BtnTest4 ||
			v.getId() == R.id.BtnTest5 ||
			v.getId() == R.id.BtnTest6 ||
			v.getId() == R.id.BtnTest7 ||
			v.getId() == R.id.BtnTest8 ||
			v.getId() == R.id.BtnTest9 ||
			v.getId() == R.id.BtnTest10 ||
			v.getId() == R.id.BtnTest11 ||
			v.getId() == R.id.BtnTest12 ||

			v.getId() == R.id.BtnTest21 ||
			v.getId() == R.id.BtnTest22 ||
			v.getId() == R.id.BtnTest23
			) {
		} else if(v.getId() == R.id.BtnTest24) {
		} else {
		}
	}
}
