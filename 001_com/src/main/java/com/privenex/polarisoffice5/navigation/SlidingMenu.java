package com.privenex.polarisoffice5.navigation;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The side menu of the file screens: a menu view ("behind") that slides in from the left over the
 * screen ("above"). A drag from the left edge opens it while sliding is enabled; showAbove()
 * closes it, as does a tap beside it.
 * It is made with the activity and builds its views on first use, once the activity's content
 * exists; the menu view comes from its MenuProvider.
 */
public class SlidingMenu
{
	/** Builds the view shown in the menu. */
	public interface MenuProvider
	{
		View createMenuView();
	}

	/**
	 * Sizes are in dp and are turned into pixels by dp(). A drag must get more than OPEN_DRAG_DP
	 * right of where it began before the menu opens.
	 */
	private static final int EDGE_DP		= 16;
	private static final int MENU_WIDTH_DP	= 280;
	private static final int OPEN_DRAG_DP	= 40;
	private static final long ANIM_MS		= 200;

	private final Activity	m_oActivity;
	private MenuProvider	m_oProvider			= null;
	private boolean			m_bSlidingEnabled	= true;
	private boolean			m_bBehindShowing	= false;

	private FrameLayout		m_oDim				= null;
	private View			m_oMenu				= null;
	private View			m_oEdge				= null;

	public SlidingMenu(Activity activity)
	{
		m_oActivity = activity;
	}

	public void setMenuProvider(MenuProvider provider)
	{
		m_oProvider = provider;
	}

	/** Whether a drag from the left edge may open the menu; off closes it. */
	public void setSlidingEnabled(boolean bEnabled)
	{
		m_bSlidingEnabled = bEnabled;
		// Disabling closes an open menu. Enabling builds the views so the edge strip exists to
		// take drags.
		if(!bEnabled)
			showAbove();
		else
			attach();
		// attach() can still fail (no provider or content yet), so the edge may not exist here.
		if(m_oEdge != null)
			m_oEdge.setVisibility(bEnabled ? View.VISIBLE : View.GONE);
	}

	public boolean isSlidingEnabled()
	{
		return m_bSlidingEnabled;
	}

	public boolean isBehindShowing()
	{
		return m_bBehindShowing;
	}

	/** Opens the menu. */
	public void showBehind()
	{
		// The views are null until attach() succeeds, so it must run before any of them is
		// touched.
		if(!attach() || m_bBehindShowing)
			return;
		m_bBehindShowing = true;
		// Bringing the dim layer to the front keeps it above views added to the content after
		// attach().
		m_oDim.setVisibility(View.VISIBLE);
		m_oDim.bringToFront();
		// The menu starts one menu width off screen to the left and slides to 0.
		m_oMenu.setTranslationX(-menuWidth());
		m_oMenu.animate().translationX(0).setDuration(ANIM_MS).start();
	}

	/** Closes the menu, showing the screen. */
	public void showAbove()
	{
		if(!attach())
			return;
		// The edge strip is refreshed even when the menu is already closed.
		if(m_oEdge != null)
			m_oEdge.setVisibility(m_bSlidingEnabled ? View.VISIBLE : View.GONE);
		if(!m_bBehindShowing)
			return;
		m_bBehindShowing = false;
		// The end action checks the flag again. If showBehind() ran during the closing slide, the
		// dim layer has to stay visible.
		m_oMenu.animate().translationX(-menuWidth()).setDuration(ANIM_MS).withEndAction(new Runnable() {
			public void run()
			{
				if(!m_bBehindShowing)
					m_oDim.setVisibility(View.GONE);
			}
		}).start();
	}

	public void toggle()
	{
		if(m_bBehindShowing)
			showAbove();
		else
			showBehind();
	}

	private int dp(int n)
	{
		// Rounded to the nearest pixel, e.g. 16 dp at density 1.5 gives 24.5, which becomes 24.
		return (int)(n * m_oActivity.getResources().getDisplayMetrics().density + 0.5f);
	}

	private int menuWidth()
	{
		int nScreen = m_oActivity.getResources().getDisplayMetrics().widthPixels;
		// The smaller of 280 dp and four fifths of the screen, e.g. 560 px against 600 * 4 / 5 =
		// 480 gives 480.
		return Math.min(dp(MENU_WIDTH_DP), nScreen * 4 / 5);
	}

	/** Builds the views over the activity's content; false while there is no content or menu yet. */
	private boolean attach()
	{
		// The views are built once; later calls only report success.
		if(m_oDim != null)
			return true;
		if(m_oProvider == null || m_oActivity.getWindow() == null)
			return false;
		View content = m_oActivity.findViewById(android.R.id.content);
		// Only a FrameLayout content root is used. Otherwise nothing is built and every caller
		// does nothing.
		if(!(content instanceof FrameLayout))
			return false;
		FrameLayout root = (FrameLayout)content;

		// the dimmed screen behind the open menu; a tap on it closes the menu
		m_oDim = new FrameLayout(m_oActivity);
		m_oDim.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
		m_oDim.setVisibility(View.GONE);
		m_oDim.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				showAbove();
			}
		});
		m_oMenu = m_oProvider.createMenuView();
		// A clickable menu takes its own taps, so they do not reach the dim layer and close the
		// menu.
		m_oMenu.setClickable(true);
		m_oMenu.setBackgroundColor(Color.WHITE);
		m_oDim.addView(m_oMenu, new FrameLayout.LayoutParams(menuWidth(), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		root.addView(m_oDim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// a thin strip at the left edge takes the drag that opens the menu
		m_oEdge = new View(m_oActivity);
		m_oEdge.setOnTouchListener(new View.OnTouchListener() {
			private float m_fStartX;
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getActionMasked())
				{
					case MotionEvent.ACTION_DOWN:
						m_fStartX = event.getRawX();
						// Taking the down event is what lets this view receive the following
						// moves.
						return true;
					case MotionEvent.ACTION_MOVE:
						// Sliding is checked again because the strip can take touches before its
						// visibility is updated.
						if(m_bSlidingEnabled && event.getRawX() - m_fStartX > dp(OPEN_DRAG_DP))
							showBehind();
						return true;
					default:
						return true;
				}
			}
		});
		m_oEdge.setVisibility(m_bSlidingEnabled ? View.VISIBLE : View.GONE);
		// Added after the dim layer, so the strip lies above it while the menu is closed.
		root.addView(m_oEdge, new FrameLayout.LayoutParams(dp(EDGE_DP), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		return true;
	}
}
