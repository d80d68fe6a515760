/*
 * Shows a splash image chosen by orientation, asks for a passcode first when one is set, and then
 * routes the launch in checkLogin. For project type 1, checkLogin reads the push-join extras ID,
 * NAME, PASSWORD and TYPE and checks the stored auth key. It then starts MainLauncherActivity or
 * DocViewerActivity directly, or falls back to an in-place user guide and login pager.
 * startLauncher runs after a 500 ms delay and uses mConfId, set earlier by checkLogin, to choose
 * between joining a conference and opening a launcher or document. A document opened through
 * OfficeAPI returns to onActivityResult, which forwards any meeting file path to
 * MainLauncherActivity.
 */
package com.privenex.polarismeeting.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.gcm.GCMClient;
import com.privenex.polarismeeting.common.passcode.PasscodePreferences;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.passcode.PasscodeConfirmDialog;
import com.privenex.polarismeeting.passcode.listener.OnPasscodeReponseListener;
import com.privenex.polarisoffice4.api.OfficeAPI;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;
import com.privenex.polarisoffice5.MyApplication;

public class SplashActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Intent extra key for a document path; startLauncher checks it before the intent's data URI.
	 */
	private final String FILE_NAME = "key_filename";
	/**
	 * Created with the activity, so every delayed step is posted to the activity's thread. These
	 * steps are the passcode dialog, the launcher hand-off and the user guide.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Set from the "ID" extra in checkLogin. A non-null value later makes startLauncher join that
	 * conference through DocViewerActivity instead of opening the launcher.
	 */
	private String mConfId = null;
	private String mConfName = null;
	private String mIsConfPassword = null;

	// user guide
	private Button mBtnLongin = null;
	private Button mBtnRegist = null;
	private TextView mTopTitle;
	private TextView mTopSubTitle;
	private LinearLayout mTopLine;
	private LinearLayout mToplayout;
	private LinearLayout mBottomlayout;
	private ViewPager mViewPager = null;
	private ImageView navi_btn1;
	private ImageView navi_btn2;
	private ImageView navi_btn3;
	private ImageView navi_btn4;
	/**
	 * Stays null until startUserGuide runs, and startUserGuide replaces it on each call.
	 * onBackPressed dereferences it only after mViewPager is non-null, and startUserGuide assigns
	 * mViewPager after creating the adapter.
	 */
	private UserGuidePageAdatper mPageAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.log("SplashActivity :: onCreate");
		setContentView(R.layout.layout_splash);
		setLayout();

		// With a passcode set, the dialog opens 1000 ms later. Success continues to checkLogin,
		// and cancel finishes the activity with result code 2.
		if(PasscodePreferences.isPasscodeSetting(SplashActivity.this)){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new PasscodeConfirmDialog(SplashActivity.this,new OnPasscodeReponseListener() {			
						@Override
						public void onPasscodeSuccess(String passcode) {
							checkLogin();							
						}
						
						@Override
						public void onPasscodeCancel() {
							setResult(2);
							finish();							
						}
					}).openDialog();									
				}
			}, 1000);
		}else{
			checkLogin();			
		}
	}

	private BroadcastReceiver mSharewareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Debug.log("TEST :: mSharewareReceiver");
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// OfficeAPI 윈도우 종료시 호출되어 intent 으로 값을 받아옴
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-applies the splash image so it matches the orientation current when control returns
		// here.
		setLayout();

		switch(requestCode) {
			// Same request code that startLauncher passes to OfficeAPI.OpenDocument. With no data,
			// or data without "key_meeting_file_path", the activity just finishes.
			case 17956896:
				if(data == null) {
					finish();
					break;
				}
	
				String confFile = data.getStringExtra("key_meeting_file_path");
				if(confFile != null) {
					Intent confIntent = new Intent(getApplication(), MainLauncherActivity.class);
					confIntent.putExtra("EXTRA_QUICK_CONFERENCE", true);
					confIntent.putExtra("EXTRA_PATH", confFile);
					startActivity(confIntent);
					finish();
				} else {
					finish();
				}
				break;
			default:
				// Any other request finishes the activity unless it came back RESULT_CANCELED, in
				// which case the activity stays open.
				if(resultCode != Activity.RESULT_CANCELED){
					finish();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setLayout() {
		ImageView ivSplash = (ImageView)findViewById(R.id.IVSplash);
		// Any orientation other than portrait, including undefined, gets the landscape image.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {			
			ivSplash.setImageResource(R.drawable.splash_meeting_portrait);
		} else {
			ivSplash.setImageResource(R.drawable.splash_meeting_landscape);
		}
	}

	private void startLauncher() {
		// The 500 ms delay applies to every call, including the one triggered by a successful
		// login in the user guide.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				// Project type 1 registers for push messages on each launch. It also sets the
				// organization flag from whether the saved login has an organizationID, and
				// startUserGuide and onPageSelected read that flag.
				if(G.getProjectType() == 1 ){
					GCMClient.getInstance().register(getApplicationContext());
					
					if (G.getLoginInfo(SplashActivity.this).organizationID != null) {
						G.setTargetOrganization(true);
					}else{
						G.setTargetOrganization(false);
					}
				}
				// mConfId is null for a normal start, and non-null for a push join that had to
				// pass through the user guide login first.
				if (mConfId == null) {
					Intent intent = getIntent();
					if(intent != null) {
						String path = intent.getStringExtra(FILE_NAME);						
						// The FILE_NAME extra wins, and the path of the intent's data URI is used
						// only when the extra is absent.
						if(path == null && intent.getData() != null) {
							path = intent.getData().getPath();
						}
						if(path != null) {
							// The SDK config enables saving and meeting creation and must be
							// registered before OpenDocument. The return skips finish() so this
							// activity stays alive to receive the result in onActivityResult.
							SdkInterface config = new SdkInterface();
							config.mIUserConfig.bSave = true;	
							config.mIUserConfig.bCreateMeeting = true;
							OfficeAPI.registerSdkInterface(config);
							OfficeAPI.OpenDocument(SplashActivity.this, path, 17956896);
							return;
						}else{
							startActivity(new Intent(getApplication(), MainLauncherActivity.class));
						}
					}else{
						startActivity(new Intent(getApplication(), MainLauncherActivity.class));
					}
				} else {
					Intent confIntent = new Intent(getApplication(), DocViewerActivity.class);
					confIntent.putExtra("EXTRA_PUSH_JOIN", true);
					confIntent.putExtra("ID", mConfId);
					confIntent.putExtra("NAME", mConfName);
					confIntent.putExtra("PASSWORD", mIsConfPassword);

					startActivity(confIntent);
				}
				// Reached after any activity has been started here; the document branch returns
				// before this line.
				finish();
			}
		}, 500);
	}

	@Override
	public void onBackPressed() {
		// On guide item 4 a back press walks down a level. If neither login nor registration is
		// shown, it restores the login layout. If either is shown, it jumps to item 0. Anywhere
		// else back behaves normally.
		if (mViewPager != null && mViewPager.getCurrentItem() == 4 
				&& !mPageAdapter.isLoginPage() // 로그인 상태가 아니며
				&& !mPageAdapter.isRegistPage()) { // 등록 상태가 아니며
			mPageAdapter.setLoginLayout();				
		} else if( mViewPager != null && mViewPager.getCurrentItem() == 4 
				&& (mPageAdapter.isLoginPage() ||  mPageAdapter.isRegistPage())){			
			mViewPager.setCurrentItem(0);
		}else{
			super.onBackPressed();
		}
	}

	private void checkLogin() {
		// Project types other than 1 skip every auth and push check and go straight to
		// startLauncher.
		if(G.getProjectType() == 1) {
			Intent intent = getIntent();
			mConfId = intent.getStringExtra("ID");
			String type = intent.getStringExtra("TYPE");

			if (mConfId == null) {
				// A valid auth key opens the launcher unless TYPE is "LOGOUT". For example, TYPE
				// "LOGOUT" with a valid key still shows the user guide after 1000 ms.
				if (G.checkAuthKey(this) && !(type != null && type.equals("LOGOUT"))) {
					startLauncher();
				} else {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startUserGuide();
						}
					}, 1000);
				}
			} else { // push join
				// Push-join branch. NAME and PASSWORD are stored so startLauncher can pass them on
				// after a later login.
				mConfName = intent.getStringExtra("NAME");
				mIsConfPassword = intent.getStringExtra("PASSWORD");

				// Without an auth key the user must log in first. mConfId stays set, so a
				// successful login leads through startLauncher to DocViewerActivity with
				// EXTRA_PUSH_JOIN.
				if (!G.checkAuthKey(this)) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startUserGuide();
						}
					}, 1000);
				} else {
					// While G.isLivePT() is true, a push join is refused with a toast and the
					// activity closes.
					if(G.isLivePT()){
						SingleToast.showLongToast(this,R.string.viewer_gcm_popup_cant_join);
						finish();
					}else{
						// TYPE "CREATE" or "START_H" goes to MainLauncherActivity with all four
						// values. "LOGOUT" shows the user guide and returns without finishing. Any
						// other TYPE, including null, joins through DocViewerActivity.
						if (type != null && (type.equals("CREATE") || type.equals("START_H"))) {
							Intent confIntent = new Intent(getApplication(), MainLauncherActivity.class);
							confIntent.putExtra("TYPE", type);
							confIntent.putExtra("ID", mConfId);
							confIntent.putExtra("NAME", mConfName);
							confIntent.putExtra("PASSWORD", mIsConfPassword);
							startActivity(confIntent);

						} else if (type != null && type.equals("LOGOUT")) {
							startUserGuide();
							return;
						} else {
							Intent confIntent = new Intent(getApplication(), DocViewerActivity.class);
							confIntent.putExtra("EXTRA_PUSH_JOIN", true);
							confIntent.putExtra("ID", mConfId);
							confIntent.putExtra("NAME", mConfName);
							confIntent.putExtra("PASSWORD", mIsConfPassword);
							startActivity(confIntent);
						}
						finish();	
					}					
				}
			}
		} else {
			startLauncher();
		}		
	}

	/*
	 * 
	 * user guide
	 * 
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Every value the adapter holds is captured before startUserGuide replaces the
			// adapter. Before the guide has been built, mPageAdapter is null, so this first call
			// throws and the catch leaves the splash screen unchanged.
			boolean bFindPass = mPageAdapter.isFindPasswordPage(); // 패스워드 찾기 상태인지
			boolean bRegist = mPageAdapter.isRegistPage(); // 등록 상태인지 판단.
			int currentPage = mViewPager.getCurrentItem();
			String id = mPageAdapter.getStringId();
			String password = mPageAdapter.getStringPassword();
			String regist_password = mPageAdapter.getmPassword();
			String regist_password_confirm = mPageAdapter.getmPasswordConfirm();
			String regist_username = mPageAdapter.getmUserName();
			String regist_nickname = mPageAdapter.getmNickName();
			boolean regist_isterm = mPageAdapter.isCheckedTermCheckbox();

			String pass_email =mPageAdapter.getmEmail();
			
			// Must run before the restores below, because it inflates a new layout and creates the
			// adapter they write into.
			startUserGuide();
			mViewPager.setCurrentItem(currentPage);

			mPageAdapter.onConfigurationChanged(id,password);
			
			// The find-password form takes precedence over the registration form when deciding
			// which layout to restore.
			if(bFindPass){
				mPageAdapter.setmEmail(pass_email);
				mPageAdapter.setFindPasswordLayout();
			}else if(bRegist){
				mPageAdapter.setmUserName(regist_username);
				mPageAdapter.setmPassword(regist_password);
				mPageAdapter.setmPasswordConfirm(regist_password_confirm);
				mPageAdapter.setmNickName(regist_nickname);
				mPageAdapter.setTermChecked(regist_isterm);		
				
				mPageAdapter.setRegistLayout();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startUserGuide() {

		// Replaces the splash content, so every view field below must be looked up again from the
		// new layout.
		setContentView(R.layout.user_guide);

		// Only login result 1 moves on to startLauncher, and other results leave the guide
		// showing. The layout callback updates the header only on phones, and the find-password
		// state hides the subtitle and line entirely.
		mPageAdapter = new UserGuidePageAdatper(this, new OnUserguideListener() {

			@Override
			public void OnLoginResult(int result) {
				switch(result)
				{
				case 1:
					startLauncher();
					break;
				default:
					break;
				}
			}

			@Override
			public void OnFindPasswordResult(boolean result) {			
			}

			@Override
			public void OnLoginLayoutResult(boolean login, boolean regist, boolean findpassword) {
				if( MyApplication.getIsPhone()){
					if (login) {
						mTopTitle.setVisibility(View.VISIBLE);
						mTopLine.setVisibility(View.VISIBLE);
						mTopSubTitle.setVisibility(View.VISIBLE);
						mTopSubTitle.setText(R.string.dialog_login_top_title);				
					} else if (regist) {
						mTopTitle.setVisibility(View.VISIBLE);
						mTopLine.setVisibility(View.VISIBLE);
						mTopSubTitle.setVisibility(View.VISIBLE);
						mTopSubTitle.setText(R.string.dialog_regist_title);				
					} else if (findpassword) {
						mTopTitle.setVisibility(View.INVISIBLE);
						mTopLine.setVisibility(View.GONE);
						mTopSubTitle.setVisibility(View.GONE);
					}
				}
			}
		});

		mBtnLongin = (Button) findViewById(R.id.btn_login);
		mBtnLongin.setOnClickListener(this);

		mBtnRegist = (Button) findViewById(R.id.btn_regist);
		mBtnRegist.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.view_page);
		navi_btn1 = (ImageView) findViewById(R.id.navi_guide_page1);
		navi_btn2 = (ImageView) findViewById(R.id.navi_guide_page2);
		navi_btn3 = (ImageView) findViewById(R.id.navi_guide_page3);
		navi_btn4 = (ImageView) findViewById(R.id.navi_guide_page4);
		mTopTitle = (TextView) findViewById(R.id.user_guide_top_title);
		mTopSubTitle = (TextView) findViewById(R.id.user_guide_top_sub_title);
		mTopLine = (LinearLayout) findViewById(R.id.user_guide_top_line);
		mToplayout = (LinearLayout) findViewById(R.id.top_frame);
		mBottomlayout = (LinearLayout) findViewById(R.id.bottom_btn_frame);

		// In landscape, the adapter's image height is capped at whatever vertical space the header
		// and bottom bar leave. The space removed is the title and subtitle with their margins,
		// the bottom bar and line heights, and 10 dp rounded up. For example, at density 2 with
		// 720 px height, a 60 px title, 40 px subtitle, 20 px of margins, a 100 px bar and a 2 px
		// line, the cap is 720-60-40-20-100-2-20=478.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			try 
			{
				DisplayMetrics displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

				// Widths are bounded by the screen width and heights are unconstrained, so the
				// measured heights reflect text wrapped at full screen width.
				int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST);
				int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

				mTopTitle.measure(widthMeasureSpec, heightMeasureSpec);
				mTopSubTitle.measure(widthMeasureSpec, heightMeasureSpec);
				mBottomlayout.measure(widthMeasureSpec, heightMeasureSpec);

				int topheight = mTopTitle.getMeasuredHeight();
				int subheight = mTopSubTitle.getMeasuredHeight();

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopTitle.getLayoutParams();
				LinearLayout.LayoutParams subparams = (LinearLayout.LayoutParams) mTopSubTitle.getLayoutParams();
				LinearLayout.LayoutParams bottomparams = (LinearLayout.LayoutParams) mBottomlayout.getLayoutParams();
				LinearLayout.LayoutParams lineparams = (LinearLayout.LayoutParams) mTopLine.getLayoutParams();

				float fix = displayMetrics.density * 10;
				int imageHeight = (int) (displayMetrics.heightPixels - topheight - subheight - params.topMargin - params.bottomMargin - subparams.topMargin - subparams.bottomMargin
						- bottomparams.height -lineparams.height -  Math.ceil(fix));

				mPageAdapter.setImageMaxHeight(imageHeight);
			}
			catch ( Exception e)
			{
				e.printStackTrace();
			}			
		}

		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOnPageChangeListener(this);

		// 사용자가 조직 구성원인지 판단		
		if (G.isTargetOrganization() == true) {
			mBtnRegist.setVisibility(View.GONE);
		} else {
			// 레지스트 버튼 show
			mBtnRegist.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		// Both buttons smooth-scroll to item 5 and set the matching form. Each disables itself and
		// re-enables the other, so only the mode not currently shown can be picked.
		if (v == mBtnLongin) { // 로그인 클릭
			if (mViewPager != null) {
				mViewPager.setCurrentItem(5, true);
				if( mPageAdapter != null)
					mPageAdapter.setLoginLayout();
				mBtnLongin.setEnabled(false);
				mBtnRegist.setEnabled(true);
			}
		} else if (v == mBtnRegist) { // 등록 클릭
			if (mViewPager != null) {
				mViewPager.setCurrentItem(5, true);
				if( mPageAdapter != null)
					mPageAdapter.setRegistLayout(); // 등록 레이아웃 설정
				mBtnRegist.setEnabled(false);
				mBtnLongin.setEnabled(true);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Every page change first resets the buttons, header and bottom bar to their defaults, and
		// the switch below then overrides them per page.
		mBtnLongin.setEnabled(true);
		mBtnRegist.setEnabled(true);

		mBottomlayout.setVisibility(View.VISIBLE);

		mTopTitle.setVisibility(View.VISIBLE);
		mTopSubTitle.setVisibility(View.VISIBLE);
		mTopSubTitle.setText(R.string.user_guide_sub_title);
		mTopLine.setVisibility(View.VISIBLE);

		// 사용자가 조직 구성원인지 판단		
		if (G.isTargetOrganization() == true) {
			mBtnRegist.setVisibility(View.GONE);
		} else {
			// 레지스트 버튼 show
			mBtnRegist.setVisibility(View.VISIBLE);
		}

		// Branches on the pager's current item rather than the position argument. Items 0 to 3
		// highlight one of the four navigation dots and hide the login keyboard. Item 4 hides the
		// header and bottom bar and shows the login form.
		switch (mViewPager.getCurrentItem()) {
		case 0:
			// image change
			navi_btn1.setImageResource(R.drawable.user_guide_page_navi_s);
			navi_btn2.setImageResource(R.drawable.user_guide_page_navi_n);
			navi_btn3.setImageResource(R.drawable.user_guide_page_navi_n);
			navi_btn4.setImageResource(R.drawable.user_guide_page_navi_n);

			mPageAdapter.hideLoginKeypad();

			break;
		case 1:
			// image change
			navi_btn1.setImageResource(R.drawable.user_guide_page_navi_n);
			navi_btn2.setImageResource(R.drawable.user_guide_page_navi_s);
			navi_btn3.setImageResource(R.drawable.user_guide_page_navi_n);
			navi_btn4.setImageResource(R.drawable.user_guide_page_navi_n);

			mPageAdapter.hideLoginKeypad();

			break;
		case 2:
			// image change
			navi_btn1.setImageResource(R.drawable.user_guide_page_navi_n);
			navi_btn2.setImageResource(R.drawable.user_guide_page_navi_n);
			navi_btn3.setImageResource(R.drawable.user_guide_page_navi_s);
			navi_btn4.setImageResource(R.drawable.user_guide_page_navi_n);

			mPageAdapter.hideLoginKeypad();

			break;
		case 3:
			// image change
			navi_btn1.setImageResource(R.drawable.user_guide_page_navi_n);
			navi_btn2.setImageResource(R.drawable.user_guide_page_navi_n);
			navi_btn3.setImageResource(R.drawable.user_guide_page_navi_n);
			navi_btn4.setImageResource(R.drawable.user_guide_page_navi_s);

			mPageAdapter.hideLoginKeypad();

			break;
		case 4:

			mTopTitle.setVisibility(View.INVISIBLE);
			mTopSubTitle.setVisibility(View.INVISIBLE);
			mTopLine.setVisibility(View.GONE);
			mBottomlayout.setVisibility(View.GONE);
			mPageAdapter.setLoginLayout();

			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Flips the flag on every callback whatever isChecked says. The adapter then switches mode
		// and retries login against the new setting.
		G.setTargetOrganization(!G.isTargetOrganization()); // checked 될 때마다 false -> true -> false 반복

		if (mPageAdapter != null) {
			mPageAdapter.changeMode();
			mPageAdapter.autoLogin();
		}
	}
}
