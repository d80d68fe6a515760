/*
 * Places, edits and persists memo notes over a document page shown by the engine behind
 * EvInterface, keeping one MemoInfo per page in m_MemoInfo with a MemoItem per memo. Each memo is
 * an inflated view in mMemoFrame whose view id equals its MemoItem's index in the current page's
 * list, so views and items are matched through findViewById(index), and deletions must renumber
 * the later ids. Positions are stored in engine coordinates and converted through IGetTouchInfo
 * with a bSPos request code whenever a view is placed or dropped. Text goes from each note's
 * EditText into Contents on focus loss or saveNoteData. From there backupMemory and
 * convertMemoDataMemoryToFile serialize it, and convertMemoDataFileToMemory rebuilds the lists
 * that reDrawMemo turns back into views.
 */
package com.privenex.polarismeeting.meeting;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Class representing of the document memo.
 *
 */
public class MemoManager implements E.EV_DOCEXTENSION_TYPE
{
	/**
	 * Upper bound on memos per page; isAvailableCreate compares the current page's item count
	 * against it, and createMomo itself does not check it.
	 */
	private final int MEMOLIMIT					= 10; // memo number per single page.
	/**
	 * Static, so it is shared by every MemoManager and reassigned by each constructor.
	 */
	private static EvInterface mEvInterface		= null;

	/**
	 * One entry per page that has memos; an entry is removed when its last memo is deleted, so an
	 * entry present here never has an empty item list after a delete.
	 */
	private ArrayList<MemoInfo> m_MemoInfo 		= null;
	private int m_FileType						= 0xff;
	private int m_ViewMode						= 1;

	private Context mContext 					= null;
	private FrameLayout mMemoFrame				= null;
	
	private int memoNoteWidth					= 0;
	private int memoNoteHeight					= 0;
	
	private int memoItemWidth					= 0;
	private int memoItemHeight					= 0;
	
	private int modifiedItemWidth 				= 0;
	private int modifiedItemHeight				= 0;
	
	private int modifiedNoteWidth 				= 0;
	private int modifiedNoteHeight				= 0;

	/**
	 * Counter that createMomo reduces modulo 5 to stagger successive new memos diagonally.
	 */
	private int memoNumber						= 0;

	private Handler mViewerHandler				= null;

	/**
	 * Class used to define contents of memo when the memo is made.
	 */
	private class MemoItem
	{
		/**
		 * Engine-side position written from IGetTouchInfo results with bSPos 17; converted back
		 * with bSPos 16 whenever the view is placed.
		 */
		float twipX;
		float twipY;
		
		/**
		 * Filled only by setConvertedPosition and read only by getMemoNoteContents, so they stay 0
		 * until that page has been converted.
		 */
		int deviceX;
		int deviceY;
		
		String Contents;
		MemoItem(float tx, float ty, String contents)
		{
			twipX = tx; twipY = ty;
			Contents = contents;
		}
	}

	/**
	 * Class used to define contents of MemoInfo memo that is made in a single page.
	 */
	private class MemoInfo
	{
		int nPage;
		/**
		 * Set by setConvertedPosition and reported as the page number by getMemoNoteContents.
		 */
		int nConvertedPage;
		ArrayList<MemoItem> mMemoItem;
		MemoInfo(int page, ArrayList<MemoItem> MemoItem)
		{
			nPage = page;
			mMemoItem = MemoItem;
		}
	}
	public MemoManager(FrameLayout aFrame, Context aContext, Handler viewerHandler)
	{
		// The memo frame is looked up inside the given layout; all memo and sticker-note views
		// become its direct children.
		mMemoFrame = (FrameLayout)aFrame.findViewById(R.id.memo_frame);
		
		mContext = aContext;
		mViewerHandler = viewerHandler;

		mEvInterface = EvInterface.getInterface();
		m_MemoInfo = new ArrayList<MemoInfo>();
		
		mMemoFrame.removeAllViews();
		m_ViewMode = 1;
		
		// Drag-and-drop listeners need API level 11, so older devices get no drag support.
		if(Build.VERSION.SDK_INT >= 11)
		{
			mMemoFrame.setOnDragListener(mOnDragListener);
		}

		// The drawable's intrinsic sizes serve as the memo icon and note sizes for clamping and
		// for centring new memos.
		Drawable memoNoteResource = mContext.getResources().getDrawable(R.drawable.memo_bg);
		memoNoteWidth = memoNoteResource.getIntrinsicWidth();
		memoNoteHeight = memoNoteResource.getIntrinsicHeight();
		
		Drawable memoItemResource = mContext.getResources().getDrawable(R.drawable.btn_memo_icon);
		memoItemWidth = memoItemResource.getIntrinsicWidth();
		memoItemHeight = memoItemResource.getIntrinsicHeight();
		
		{
			modifiedItemWidth = memoItemWidth;
			modifiedItemHeight = memoItemHeight;
			// The note's usable bounds are the background size minus fixed insets; processDrop and
			// the icon click handler clamp with these reduced sizes.
			modifiedNoteWidth = memoNoteWidth - 3 - 3;
			modifiedNoteHeight = memoNoteHeight - 3 - 10;
		}
		
		memoNumber = 0;
	}

	private int getCurrentPage() {
		// Page 0 is mapped to 1, so memos are always filed under a page number of at least 1.
		return (mEvInterface.IGetConfig().nCurPage == 0)?1:mEvInterface.IGetConfig().nCurPage;
		
	}

	private int getCurrentZoom() {
		return mEvInterface.IGetConfig().nZoomRatio;
	}
	
	private int getViewerLeftPosition()
	{
		// The document view is centred in the frame, so its left edge is half the spare width;
		// e.g. frame 1080 and document 800 give 140, and the matching right edge below is 540 +
		// 400 = 940.
		return (mMemoFrame.getWidth()-mEvInterface.IGetScreenPos().nWidth)/2;
	}

	private int getViewerRightPosition()
	{
		return mMemoFrame.getWidth()/2+mEvInterface.IGetScreenPos().nWidth/2;
	}
	
	private int getViewerTopPosition()
	{
		return (mMemoFrame.getHeight()-mEvInterface.IGetScreenPos().nHeight)/2;
	}
	
	private int getViewerBottomPosition()
	{
		return mMemoFrame.getHeight()/2+mEvInterface.IGetScreenPos().nHeight/2;
	}
	
	/**
	 * Check to be landscape.
	 * @return
	 */
	private boolean isLandscape()
	{
		// A square frame counts as portrait.
		if (mMemoFrame.getWidth() > mMemoFrame.getHeight())
		{
			return true;
		}
		return false;
	}

	/**
	 * Process drag started of drag and drop.
	 * @param event
	 * @return
	 */
	private boolean processDragStarted(DragEvent event)
	{
		// Only a plain-text clip is accepted, which is what both long-click handlers start;
		// returning false here means this listener gets no further events for that drag.
		boolean ret = false;
		ClipDescription clipDesc = event.getClipDescription();
		if (clipDesc != null)
		{
			if (clipDesc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true)
			{
				ret = true;

			}
			else
			{
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Process drop of drag and drop.
	 * @param event
	 * @return
	 */
	private boolean processDrop(DragEvent event)
	{
		boolean ret = false;

		// The drop point is taken as the centre of the memo being dropped.
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		int page = getCurrentPage();
		
		ClipDescription memoID = event.getClipDescription();
		
		if(memoID != null)
		{
			int index;
			
			String label = (String) memoID.getLabel();

			if (label == null)
			{
				return ret;

			}
			else if (label.contains("MEMODRAGNDROP"))
			{
				// The label is "MEMODRAGNDROP" followed by the view id; that prefix is 13
				// characters, so e.g. "MEMODRAGNDROP3" yields id 3.
				index = Integer.parseInt(label.substring(13, label.length()));
				boolean bNote = false;
				
				FrameLayout memo = (FrameLayout) mMemoFrame.findViewById(index);
				
				int width, height;

				// A visible first child means the memo is collapsed to its icon, so icon sizes are
				// used; otherwise the open note's sizes apply along with small fixed pixel
				// adjustments.
				if (((FrameLayout)memo.getChildAt(0)).getVisibility() == View.VISIBLE)
				{
					width = modifiedItemWidth;
					height = modifiedItemHeight;
				}
				else
				{
					width = modifiedNoteWidth;
					height = modifiedNoteHeight;
					y = y - 7;
					bNote = true;
				}

				width = width / 2;
				height = height / 2;
				
				// Both corners of a box of the memo's size centred on the drop point must lie
				// inside the document, or the drop is rejected and the memo keeps its old place.
				if(isValidDocPosition(x-width, y-height) == false
						|| isValidDocPosition(x+width, y+height) == false)
				{
					ret = false;
					return ret;
				}

				// From here the view's measured size is used to clamp the top-left corner inside
				// the visible document edges.
				width = memo.getWidth();
				height = memo.getHeight();
				
				width = width / 2;
				height = height / 2;
				
				FrameLayout.LayoutParams layout = null;
				
				int leftposition	= getViewerLeftPosition();
				int rightposition	= getViewerRightPosition();
				
				int toptposition	= getViewerTopPosition();
				int bottomposition	= getViewerBottomPosition();
				
				int itemX = x;
				int itemY = y;
				
				if (itemX - width <= leftposition)
				{
					itemX = leftposition;
					x = itemX;
					if (bNote)
					{
						x = x - 1;
					}
				}
				else if (rightposition <= itemX + width)
				{
					// Places the memo flush with the right edge: right edge minus full width,
					// minus one pixel.
					itemX = rightposition - width - width - 1;
					x = itemX;
					if (bNote)
					{
						x = x + 1;
					}
				}
				else
				{
					itemX = itemX - width;
					x = itemX;
				}
				
				if (itemY - height <= toptposition)
				{
					itemY = toptposition + 1;
					y = itemY;
					if (bNote)
					{
						y = y - 1;
					}
				}
				else if (bottomposition <= itemY + height)
				{
					itemY = bottomposition - height - height + 3;
					y = itemY;
				}
				else
				{
					itemY = itemY - height;
					y = itemY;
					if (bNote)
					{
						itemY = itemY + 3;
						y = itemY;
					}
				}
				
				layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				layout.leftMargin = x;
				layout.topMargin = y;
				// x and y can differ by a pixel from itemX and itemY for notes; the view uses x
				// and y, while itemX and itemY are what get converted and stored.
				mMemoFrame.findViewById(index).setLayoutParams(layout);
				
				// view position to document position
				EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
				touchpos.nX			= itemX;
				touchpos.nY			= itemY;
				touchpos.nPage		= page;
				// The clamped view position is converted with request code 17 and the result is
				// stored as the memo's twip position.
				touchpos.bSPos		= 17;

				mEvInterface.IGetTouchInfo(touchpos);
				itemX = touchpos.nX;
				itemY = touchpos.nY;
				
				// The dropped view's id is used as the index into the current page's items, which
				// relies on ids matching list indices.
				m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem.get(index).twipX = itemX;
				m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem.get(index).twipY = itemY;
				
				ret = true;
			}
			else
			{
				ret = false;
			}
		}
		else
		{
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Get the index of the memo info of the current page.
	 * @return the index, or -1 if the current page has no memo.
	 */
	private int getCurrentPageMemoIndex()
	{
		// Linear search; the first entry whose nPage matches wins.
		int i, page = getCurrentPage();
		int ret = -1;
		for (i = 0; i < m_MemoInfo.size(); ++i)
		{
			if (page == m_MemoInfo.get(i).nPage)
			{
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Shift the view ids of the memos following a removed one.
	 * @param index
	 */
	private void rebalancingLayoutId(int index)
	{
		// Nothing to renumber when the page's entry is gone, e.g. after its last memo was deleted.
		if (m_MemoInfo.size() <= 0 
				|| getCurrentPageMemoIndex() == -1
				|| m_MemoInfo.get(getCurrentPageMemoIndex()) == null)
			return;

		FrameLayout memo = null;

		int i;
		// Called after the item list has already shrunk by one, hence size()+1 as the bound; e.g.
		// four memos, delete index 1: size is 3, ids 2 and 3 become 1 and 2.
		for (i = index + 1; i < m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem.size() + 1; i++)
		{
			memo = (FrameLayout)mMemoFrame.findViewById(i);
			memo.setId(i - 1);
		}
	}

	/**
	 * Rearrange a memo so that it stays inside the document.
	 * @param index
	 */
	private void rebalancingLayout(int index)
	{
		// Skipped while the engine reports no screen size, since the edge corrections below divide
		// nothing but would use a meaningless layout.
		if (mEvInterface.IGetScreenPos().nWidth <= 0 ||
			mEvInterface.IGetScreenPos().nHeight <= 0)
			return;

		ArrayList<MemoItem> item = m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem;
		
		EV.TOUCH_INFO touchpos	= mEvInterface.EV().getTouchInfo();
		touchpos.nX			= (int)item.get(index).twipX;
		touchpos.nY			= (int)item.get(index).twipY;
		touchpos.nPage		= getCurrentPage();
		// Stored position to view position, mirrored by code 17 when the corrected view position
		// is written back.
		touchpos.bSPos		= 16;
		mEvInterface.IGetTouchInfo(touchpos);
		
		int sx = touchpos.nX;
		int sy = touchpos.nY;

		// If the icon's right edge falls outside the document, sx is pulled left and the new twip
		// X is stored; the correction depends on whether the screen has a horizontal offset.
		if (isValidDocPosition(sx + modifiedItemWidth, sy) == false)
		{
			if (mEvInterface.IGetScreenPos().nX != 0)
			{
				sx -= (sx+modifiedItemWidth-mEvInterface.IGetScreenPos().nWidth)+mEvInterface.IGetScreenPos().nX;
			}
			else
			{
				sx -= (sx+modifiedItemWidth- getViewerRightPosition());
			}

			touchpos.nX = sx;
			touchpos.nY = sy;
			touchpos.nPage = getCurrentPage();
			touchpos.bSPos		= 17;
			mEvInterface.IGetTouchInfo(touchpos);
			
			item.get(index).twipX = touchpos.nX;
		}

		// Same correction for the bottom edge, using the screen offset nY.
		if (isValidDocPosition(sx, sy + modifiedItemHeight) == false)
		{
			sy -= (sy+modifiedItemHeight- mEvInterface.IGetScreenPos().nHeight) + mEvInterface.IGetScreenPos().nY;
			
			touchpos.nX = sx;
			touchpos.nY = sy;
			touchpos.nPage = getCurrentPage();
			touchpos.bSPos		= 17;
			mEvInterface.IGetTouchInfo(touchpos);
			
			item.get(index).twipY = touchpos.nY;
		}

		FrameLayout.LayoutParams layout = null;
		
		// The view may not exist for this index, in which case only the stored position is
		// corrected.
		if (mMemoFrame.findViewById(index) != null)
		{
			layout = (FrameLayout.LayoutParams)mMemoFrame.findViewById(index).getLayoutParams();
			layout.leftMargin = sx;
			layout.topMargin = sy;
			mMemoFrame.findViewById(index).setLayoutParams(layout);
		}

	}

	/**
	 * Inflate a memo view at the given position and attach its listeners.
	 * @param x
	 * @param y
	 * @param index
	 * @param choice true to show the note opened, false to show the icon
	 */
	private void makeMemo(final float x, final float y, final int index, final boolean choice)
	{
		// The item_memo layout is read by child position: child 0 holds the icon button, child 1
		// the note with the EditText, a drag handle, and the close and delete buttons; every
		// handler here depends on that order.
		FrameLayout memo = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.item_memo, null);
		FrameLayout memoItem = (FrameLayout) memo.getChildAt(0);
		final Button itemMemoButton = (Button) memoItem.getChildAt(0);
		final FrameLayout memoNote = (FrameLayout) memo.getChildAt(1);
		final EditText noteEditText = (EditText) memoNote.getChildAt(0);

		final View dragTouchView = (View)memoNote.getChildAt(1);
		
		final Button noteCloseButton = (Button) memoNote.getChildAt(2);
		final Button noteDelButton = (Button) memoNote.getChildAt(3);
		
		G.getDensity(mContext);

		FrameLayout.LayoutParams layout = null;
		
		layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.leftMargin = (int)x; layout.topMargin  = (int)y;
		memo.setLayoutParams(layout);
		
		mMemoFrame.addView(memo);

		// choice true opens the note at once (new memos), false shows only the icon (redrawn
		// memos).
		if (choice)
		{
			((FrameLayout)memo.getChildAt(0)).setVisibility(View.GONE);
			((FrameLayout)memo.getChildAt(1)).setVisibility(View.VISIBLE);
		} 
		else
		{
			((FrameLayout)memo.getChildAt(0)).setVisibility(View.VISIBLE);
			((FrameLayout)memo.getChildAt(1)).setVisibility(View.GONE);
		}
		
		// The id equals the item index, which findViewById lookups across the class depend on.
		memo.setId(index);
		// An empty tag keeps the tag checks in makeStickerNote and closeAllOpenedMemoNote from
		// reading null on memo views.
		memo.setTag("");
		
		if (choice) noteEditText.requestFocus();
		
		// the page's memos, kept for the listeners: a note can lose focus after the page has moved on
		final MemoInfo pageMemoInfo = m_MemoInfo.get(getCurrentPageMemoIndex());
		noteEditText.setText(pageMemoInfo.mMemoItem.get(index).Contents);
		noteEditText.setSelection(noteEditText.length());
		// Note text is capped at 500 characters.
		noteEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
		
		itemMemoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button sits inside the icon frame inside the memo frame, hence two getParent
				// calls.
				FrameLayout memo = (FrameLayout) v.getParent().getParent();
				FrameLayout.LayoutParams layout = null;
				if (memo != null)
				{
					int x = (int) memo.getX();
					int y = (int) memo.getY();

					int docWidth = mEvInterface.IGetScreenPos().nWidth;
					int docHeight = mEvInterface.IGetScreenPos().nHeight;

					int rightposition = getViewerRightPosition();
					int bottomposition = getViewerBottomPosition();

					// The note is larger than the icon, so opening it is clamped: when the
					// document is wider than the frame the note is kept within the frame,
					// otherwise a note that would overflow the document is aligned to its right
					// edge.
					if (isValidDocPosition(x + modifiedNoteWidth, y))
					{
						if (docWidth > mMemoFrame.getWidth())
						{
							if (x < 0)
							{
								x = 0;
							}
							else if (mMemoFrame.getWidth() < x + modifiedNoteWidth)
							{
								x = mMemoFrame.getWidth()
										- modifiedNoteWidth;
							}
						}
					}
					else
					{
						if (docWidth > mMemoFrame.getWidth())
						{
							if (x < 0)
							{
								x = 0;
							}
							else if (mMemoFrame.getWidth() < x + modifiedNoteWidth)
							{
								x = mMemoFrame.getWidth()
										- modifiedNoteWidth;
							}
						}
						else
						{
							if (docWidth == mMemoFrame.getWidth()) {
								x = rightposition - modifiedNoteWidth;	
							}
							else {
								x = rightposition - modifiedNoteWidth - 1;
							}
						}
					}

					// The same clamping vertically, aligning to the bottom edge when the note
					// would overflow.
					if (isValidDocPosition(x, y + modifiedNoteHeight))
					{
						if (docHeight > mMemoFrame.getHeight())
						{
							if (y < 0)
							{
								y = 0;
							}
							else if (mMemoFrame.getHeight() < y + modifiedNoteHeight)
							{
								y = mMemoFrame.getHeight()
										- modifiedNoteHeight;
							}
						}
					}
					else
					{
						if (docHeight > mMemoFrame.getHeight())
						{
							if (y < 0)
							{
								y = 0;
							}
							else if (mMemoFrame.getHeight() < y + modifiedNoteHeight)
							{
								y = mMemoFrame.getHeight() - modifiedNoteHeight;
							}
						}
						else
						{
							if (docHeight == mMemoFrame.getHeight())
							{
								y = bottomposition - modifiedNoteHeight;
							} 
							else
								y = bottomposition - modifiedNoteHeight - 1;
						}
					}

					layout = (FrameLayout.LayoutParams) memo.getLayoutParams();
					layout.leftMargin = x; layout.topMargin = y;
					memo.setLayoutParams(layout);
					// Brought to front so an opened note draws above other memos.
					memo.bringToFront();
					
					((FrameLayout)memo.getChildAt(0)).setVisibility(View.GONE);
					((FrameLayout)memo.getChildAt(1)).setVisibility(View.VISIBLE);
					
					FrameLayout note = (FrameLayout)memo.getChildAt(1);
					EditText edit = (EditText)note.getChildAt(0);
					// Only in viewer mode 2 does opening a note focus it for typing; in other
					// modes focus is cleared and the caret reset.
					if (m_ViewMode == 2)
					{
						edit.setFocusableInTouchMode(true);
						edit.requestFocus();
					}
					else
					{
						edit.setFocusableInTouchMode(true);
						edit.setSelection(0);
						edit.clearFocus();
					}
				}
			}
		});
		
		itemMemoButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// The soft keyboard is hidden and note focusability switched off before dragging;
				// the drop handler switches it back on.
				final View edit = (View)mMemoFrame.findFocus();
				
				if(edit != null)
				{
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}

				setMemoNoteFocusableInTouchMode(false);
		
				FrameLayout memo = (FrameLayout) v.getParent().getParent();
				// The label carries the memo's id so processDrop can find the view and its item.
				ClipData data = ClipData.newPlainText("MEMODRAGNDROP" + memo.getId(), "");
				mMemoFrame.startDrag(data, new MyDragShadowBuilder(v), null, 0);
				return true;
			}
		});

		noteDelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FrameLayout note = (FrameLayout) v.getParent();
				if (note != null)
				{
					EditText edit = (EditText) note.getChildAt(0);
					if (edit != null)
					{
						edit.setFocusableInTouchMode(false);
						edit.clearFocus();
						InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
					}
					FrameLayout memo = (FrameLayout) note.getParent();
					if (memo != null)
					{
						int index = memo.getId();
						// The view id is the item index, so the item is removed first, then the
						// page entry if it is now empty, then the view, and finally the later ids
						// are shifted down to match the shortened list.
						m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem.remove(index);
						
						if (m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem.size() <= 0)
						{
							m_MemoInfo.remove(getCurrentPageMemoIndex());
						}
						
						mMemoFrame.removeView(memo);
						rebalancingLayoutId(index);
					}
				}
			}
		});

		noteCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FrameLayout note = (FrameLayout) v.getParent();
				if (note != null)
				{
					EditText edit = (EditText) note.getChildAt(0);
					if (edit != null)
					{
						edit.setFocusableInTouchMode(false);
						edit.clearFocus();
						InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
					}
					FrameLayout memo = (FrameLayout) note.getParent();
					if (memo != null)
					{
						// Closing restores the memo to its stored position converted with code 16,
						// undoing any move made while it was open or focused.
						ArrayList<MemoItem> item = m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem;

						EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
						touchpos.nX = (int) item.get(memo.getId()).twipX;
						touchpos.nY = (int) item.get(memo.getId()).twipY;
						touchpos.nPage = getCurrentPage();
						touchpos.bSPos = 16;
						mEvInterface.IGetTouchInfo(touchpos);

						int sx = touchpos.nX;
						int sy = touchpos.nY;

						FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) memo.getLayoutParams();
						layout.leftMargin = sx;
						layout.topMargin = sy;
						memo.setLayoutParams(layout);

						((FrameLayout) memo.getChildAt(0)).setVisibility(View.VISIBLE);
						((FrameLayout) memo.getChildAt(1)).setVisibility(View.GONE);
					}
				}
			}
		});

		noteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// On focus the memo moves to a fixed top offset, below the viewer's top edge in
				// portrait when that edge is inside the frame.
				if (hasFocus)
				{
					FrameLayout memo = (FrameLayout) v.getParent().getParent();
					int topMargin = (int)(105 * G.getDensity(mContext));
					FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) memo.getLayoutParams();
					
					if(isLandscape() == true)
					{
						layout.topMargin = topMargin;
					}
					else
					{
						if (getViewerTopPosition() > 0)
						{
							layout.topMargin = getViewerTopPosition() + topMargin;
						}
						else
						{
							layout.topMargin = topMargin;
						}
					}
			
					memo.setLayoutParams(layout);
					memo.bringToFront();
					mMemoFrame.invalidate();
					EditText edit = (EditText)v;
					edit.setSelection(edit.getText().length());
				}
				else
				{
					// On focus loss the text is saved into the captured page's item at the memo's
					// id.
					EditText edit = (EditText)v;
					String backupdata = edit.getText().toString();
					
					FrameLayout memo = (FrameLayout)v.getParent().getParent();
					if(memo != null)
					{
						int index = memo.getId();
						
						pageMemoInfo.mMemoItem.get(index).Contents = backupdata;
					}
				}
			}
		});
				
		noteEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap repeats the top-offset placement and then makes the EditText focusable and
				// focuses it.
				FrameLayout memo = (FrameLayout)v.getParent().getParent();
				int topMargin = (int)(105 * G.getDensity(mContext));
				FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) memo.getLayoutParams();
				
				if(isLandscape() == true)
				{
					if (layout.topMargin != topMargin)
					{
						layout.topMargin = topMargin;
						memo.setLayoutParams(layout);
					}
				}
				else
				{
					if (getViewerTopPosition() > 0)
					{
						layout.topMargin = getViewerTopPosition() + topMargin;
					}
					else
					{
						layout.topMargin = topMargin;
					}
				}

				memo.bringToFront();
				mMemoFrame.invalidate();
				v.setFocusableInTouchMode(true);
				v.requestFocus();
			}
		});
	
		noteEditText.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				// Consuming the long click keeps the EditText's default long-press handling from
				// running.
				return true;
			}
		});
		
		dragTouchView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Long-pressing the drag handle resets the text scroll and selection, hides the
				// keyboard and drags the whole note frame as the shadow.
				EditText edit = (EditText) ((FrameLayout)v.getParent()).getChildAt(0);
				edit.setSelection(0);
				edit.scrollTo(0, 0);
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				setMemoNoteFocusableInTouchMode(false);
				FrameLayout memo = (FrameLayout) v.getParent().getParent();
				View dragView = (View) edit.getParent();
				ClipData data = ClipData.newPlainText("MEMODRAGNDROP" + memo.getId(), "");
				
				mMemoFrame.startDrag(data, new MyDragShadowBuilder(dragView), null, 0);
				return true;
			}
		});
	}

	/**
	 * DragShadowBuilder class used to create shadow of drag and drop.
	 *
	 */
	private class MyDragShadowBuilder extends View.DragShadowBuilder
	{
		public MyDragShadowBuilder(View v)
		{
			super(v);
		}

		@Override
		public void onDrawShadow(Canvas canvas)
		{
			super.onDrawShadow(canvas);
			// The shadow is the dragged view drawn onto the shadow canvas.
			getView().draw(canvas);
		}
	}

	/**
	 * onDragListener instance.
	 */
	private View.OnDragListener mOnDragListener = new View.OnDragListener()
	{
		@Override
		public boolean onDrag(View v, DragEvent event)
		{
			boolean ret = false;
			
			// Only drag start and drop are handled; other drag events return false.
			switch (event.getAction())
			{
			case DragEvent.ACTION_DRAG_STARTED:
				ret = processDragStarted(event);
				break;

			case DragEvent.ACTION_DROP:
				// Re-enables note focus that the long-click handlers turned off before starting
				// the drag.
				setMemoNoteFocusableInTouchMode(true);
				ret = processDrop(event);
				break;

			default:
				break;
			}

			return ret;
		}
	};

	/**
	 * Create a sticker note.
	 * @param aX
	 * @param aY
	 * @param aStr
	 */
	public void makeStickerNote(int aX, int aY, String aStr)
	{
		// Any earlier sticker note is removed first; the index steps back after each removal
		// because the following children shift down.
		for (int i = 0; i < mMemoFrame.getChildCount(); i++)
		{
			if (((String)(mMemoFrame.getChildAt(i)).getTag()).equalsIgnoreCase("STICKERNOTE"))
			{
				mMemoFrame.removeViewAt(i);
				i--;
			}
		}

		// While a sticker note is shown, the frame's touch listener closes open notes on a touch,
		// and drag is disabled.
		mIsStickerNote = true;
		setTouchMode(true);
		setDragMode(false);

		FrameLayout stickerNote = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.item_stickernote, null);
		ScrollView scroll = (ScrollView) stickerNote.getChildAt(1);
		TextView text = (TextView) scroll.getChildAt(0);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		param.leftMargin = aX;
		param.topMargin = aY;
		stickerNote.setLayoutParams(param);
		mMemoFrame.addView(stickerNote);

		// The tag marks the view so later calls can find and remove it or skip it.
		stickerNote.setTag("STICKERNOTE");
		text.setText(aStr);
	}

	private boolean mIsStickerNote = false;
	private View.OnTouchListener mMemoFrameOnTouchlistener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// With a sticker note shown, a touch closes notes and removes sticker notes but
			// returns false so the touch is not consumed; otherwise every touch on the frame is
			// consumed.
			if (mIsStickerNote)
			{
				closeAllOpenedMemoNote();
				return false;
			}
			else
			{
				return true;
			}
		}
	};
	
	/**
	 * Checks a document position being availability.
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isValidDocPosition(int x, int y)
	{
		EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
		touchpos.nX			= x;
		touchpos.nY			= y;
		touchpos.nPage		= getCurrentPage();
		touchpos.bSPos		= 1;
		// bResult is reset first, so the position counts as valid only if the engine sets it to
		// 0x01.
		touchpos.bResult	= 0x00;
		
		mEvInterface.IGetTouchInfo(touchpos);
		
		return (touchpos.bResult == 0x01);
	}

	/**
	 * Backup contents of memo.
	 */
	private void saveNoteData()
	{
		if (m_MemoInfo.size() <= 0 
				|| getCurrentPageMemoIndex() == -1
				|| m_MemoInfo.get(getCurrentPageMemoIndex()) == null)
		{
			return;
		}

		FrameLayout memo = null, note = null;
		EditText edit = null;
		int i;
		ArrayList<MemoItem> item = null;

		item = m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem;

		// Memo view ids run from 0, so ids up to the child count are tried; each found view's text
		// is copied into the item with the same index.
		for (i = 0; i < mMemoFrame.getChildCount(); i++)
		{
			memo = (FrameLayout) mMemoFrame.findViewById(i);

			if (memo != null)
			{
				note = (FrameLayout) memo.getChildAt(1);
				if (note != null)
				{
					edit = (EditText) note.getChildAt(0);
					item.get(i).Contents = edit.getText().toString();
				}
			}
		}
	}

	/**
	 * Set to focus memo note EditText or not to focus. 
	 * @param mode
	 */
	private void setMemoNoteFocusableInTouchMode(boolean mode)
	{
		FrameLayout memo = null, note = null;
		EditText edit = null;

		// Sticker-note children are skipped because their second child is a ScrollView, not a note
		// frame.
		int n1DepthChild = mMemoFrame.getChildCount();
		// With one child or fewer, nothing changes; sticker note children are skipped.
		if (n1DepthChild > 1)
		{
			for (int i = 0; i < n1DepthChild; i++)
			{
				memo = (FrameLayout) mMemoFrame.getChildAt(i);
				if ("STICKERNOTE".equalsIgnoreCase((String) memo.getTag())) continue;
				note = (FrameLayout) memo.getChildAt(1);
				edit = (EditText) note.getChildAt(0);
				edit.setFocusableInTouchMode(mode);
			}
		}
	}

	/**
	 * It reset every screen about memo.
	 */
	public void initView()
	{
		// Drops all memo data as well as the views; memos must be reloaded through
		// convertMemoDataFileToMemory to come back.
		m_MemoInfo = new ArrayList<MemoInfo>();
		mMemoFrame.removeAllViews();
		m_ViewMode = 1;
		memoNumber = 0;
	}

	/**
	 * It set FrameLayout Visibility of current memo manager.
	 * @param fileType
	 */
	public void setFileType(int fileType)
	{
		m_FileType = fileType;

		this.initView();

		// The frame is hidden for the listed file type codes and shown for all others; memo data
		// is reset either way.
		switch (m_FileType)
		{
		case 5:
		case 12:
		case 20:
		case 21:
		case 22:
		case 23:
		case 25:
		case 41:
		case 42:
			this.setVisibility(View.GONE);
			break;
		default:
			this.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setLivePTType(int aLivePTType)
	{
		// Resets memos and hides the frame; the argument is not used.
		this.initView();
		
		// live pt
		this.setVisibility(View.GONE);

	}

	/**
	 * Change the memo behaviour depending on the viewer mode.
	 * @param aViewerMode
	 */
	public void setViewerMode(int aViewerMode)
	{
		m_ViewMode = aViewerMode;
		// Modes 1, 3 and 4 show memos with drag enabled and close open notes; mode 2 also installs
		// the frame touch listener; any other mode hides the frame and removes its views while
		// keeping the memo data.
		switch (m_ViewMode)
		{
		case 1:
		case 3:
		case 4:
			this.setVisibility(View.VISIBLE);
			this.setTouchMode(false);
			this.setDragMode(true);
			closeAllOpenedMemoNote();
			break;
		case 2:
			this.setVisibility(View.VISIBLE);
			this.setTouchMode(true);
			this.setDragMode(true);
			break;
		default:
			this.setVisibility(View.GONE);
			this.setTouchMode(false);
			this.setDragMode(false);
			this.removeAllViews();
			break;
		}
	}

	/**
	 * How to apply a touch and drag depending on the mode of the memo.
	 * @param mode
	 */
	public void setTouchMode(boolean mode)
	{
		if (mode)
		{
			// Installing the listener makes the frame consume touches unless a sticker note is
			// shown; null lets touches pass through.
			mMemoFrame.setOnTouchListener(mMemoFrameOnTouchlistener);
		}
		else
		{
			mMemoFrame.setOnTouchListener(null);
		}
	}

	/**
	 * It enable or disable drag and drop function.
	 * @param mode
	 */
	public void setDragMode(boolean mode)
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			if (mode)
			{
				mMemoFrame.setOnDragListener(mOnDragListener);
			}
			else
			{
				mMemoFrame.setOnDragListener(null);
			}
		}
	}

	/**
	 * Create a memo. Successive memos are offset diagonally, cycling every five.
	 */
	public void createMomo()
	{
		// The counter cycles 0..4, so the sixth memo starts again at the first offset; e.g.
		// counter 4 places a memo 4 gaps right and down, the next uses 0.
		memoNumber = memoNumber % 5;
		
		int x = 0, y = 0;
		int page = getCurrentPage();

		int leftMargin = (int)(44*G.getDensity(mContext));
		int topMargin = (int)(48*G.getDensity(mContext));
		int gap1 = (int)(25*G.getDensity(mContext));
		int gap2 = (int)(22*G.getDensity(mContext));
		
		if (isLandscape() == true)
		{
			// x centres the note background in the frame, moves left by leftMargin, then adds the
			// diagonal step.
			x = ((mMemoFrame.getWidth() - memoNoteWidth)/2) - leftMargin + (memoNumber * gap1); 
			y = topMargin + (memoNumber * gap1);
		}
		else
		{
			x = ((mMemoFrame.getWidth() - memoNoteWidth)/2) - leftMargin + (memoNumber * gap1);
			
			// In portrait, y starts below the viewer's top edge when that edge is inside the
			// frame; otherwise the smaller gap2 step is used.
			if (getViewerTopPosition() > 0)
			{
				y = getViewerTopPosition() + topMargin + (memoNumber * gap1);
			}
			else
			{
				y = topMargin + (memoNumber * gap2);
			}
		}

		memoNumber++;
		// The view position is converted with code 17 and stored, while the view itself is placed
		// at the unconverted x and y.
		EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
		touchpos.nX			= x;
		touchpos.nY			= y;
		touchpos.nPage		= page;
		touchpos.bSPos		= 17;
		
		mEvInterface.IGetTouchInfo(touchpos);
		
		int sx = touchpos.nX;
		int sy = touchpos.nY;
		
		// A page gets a MemoInfo on its first memo; later memos append to it.
		if (m_MemoInfo.size() == 0 
				|| getCurrentPageMemoIndex() == -1)
		{
			ArrayList<MemoItem> item = new ArrayList<MemoItem>();
			item.add(new MemoItem(sx, sy, ""));
			m_MemoInfo.add(new MemoInfo(page, item));
		} 
		else
		{
			m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem.add(new MemoItem(sx, sy, ""));
		}

		// The new memo is last in the list, so its index and view id are size - 1.
		int index = m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem.size() - 1;
		makeMemo(x, y, index, true);
	}

	/**
	 * Delete all memos.
	 */
	public void ClearMemoData()
	{
		if (m_MemoInfo.size() > 0)
		{
			if (mMemoFrame.getChildCount() > 0) 
			{
				// Removes every view but only the current page's data; other pages keep their
				// memos.
				mMemoFrame.removeAllViews();
				
				m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem.clear();
				m_MemoInfo.remove(getCurrentPageMemoIndex());
			}
		}
	}

	/**
	 * Whether there is created memo.
	 * @return
	 */
	public boolean exists()
	{
		return (m_MemoInfo.size() > 0);
	}
	
	/**
	 * Whether the given page has memos.
	 * @param page
	 * @return
	 */
	public boolean isExistPageMemoData(int page)
	{
		boolean ret = false;
		for(MemoInfo item :m_MemoInfo)
		{
			
			if(item.nPage == page)
			{
				ret = true;
				break;
			}
		}
			
		
		return ret;
	}

	/**
	 * Whether it is possible to create a memo.
	 * The number of notes that can be created per page is up to 10.
	 * @return
	 */
	public boolean isAvailableCreate()
	{
		// True when the current page has no memos yet or fewer than MEMOLIMIT; the final else
		// cannot be reached.
		if (getCurrentPageMemoIndex() == -1)
		{
			return true;
		}
		else if(getCurrentPageMemoIndex() != -1) 
		{
			if(m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem.size() < MEMOLIMIT)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Snapshot consumed and cleared by convertMemoDataMemoryToFile.
	 */
	private ArrayList<MemoInfo> m_Backupmemory = null;
	
	/**
	 * Save the note texts and keep a shallow copy of the memo data for export.
	 */
	public void backupMemory() {
		// Open notes' text is copied into the items first so the snapshot has current contents;
		// the clone copies only the list, so the MemoInfo objects stay shared.
		saveNoteData();
		m_Backupmemory = (ArrayList<MemoInfo>)m_MemoInfo.clone();
	}

	/**
	 * Backup contents of a memo, in a format that can be used in a document.
	 * @return
	 */
	public String convertMemoDataMemoryToFile()
	{
		String data = "";
		String subData = "";

		// Without a prior backupMemory there is nothing to serialize and null is returned.
		if(m_Backupmemory == null) return null;
		
		int innerIndex = m_Backupmemory.size();
		for (int i = 0; i < innerIndex; ++i)
		{
			MemoInfo tmpDI = m_Backupmemory.get(i);
			int nPage = tmpDI.nPage;
			// Format per page: page number, a page separator, then each memo as X, field
			// separator, Y, field separator, contents, memo separator, the page block ending with
			// a block separator.
			subData = subData.concat(String.valueOf(nPage) + "\u3166");
			int outterIndex = m_Backupmemory.get(i).mMemoItem.size();
			for (int j = 0; j < outterIndex; ++j)
			{
				MemoItem tmpVT = m_Backupmemory.get(i).mMemoItem.get(j);
				float nX = tmpVT.twipX;
				float nY = tmpVT.twipY;
				
				String contents = tmpVT.Contents;
				if (contents.equals(""))
				{
					// Empty contents are written as "null" because StringTokenizer skips empty
					// tokens and the empty field would vanish when read back; the reader maps
					// "null" back to "".
					contents="null";
				}
				
				subData = subData.concat(String.valueOf(nX) + "\u3165" + nY + "\u3165" + contents +"\u3167");
			}
			if(outterIndex > 0)
			{
				data = data.concat(subData.concat("\u3168"));
				subData = "";
			}
			else
			{
				data = "";
			}
		}

		// The snapshot is released, so each backupMemory serves one conversion.
		m_Backupmemory = null;
		return data;
	}

	/**
	 * Convert contents of a memo. 
	 * It is used to view documents for the contents of the backup.
	 * @param data
	 * @return
	 */
	public boolean convertMemoDataFileToMemory(String data)
	{
		// Existing memos and views are cleared before parsing, so the result replaces any current
		// data.
		this.initView();

		StringTokenizer findDrawingInfoList = new StringTokenizer(data, "\u3168");
		int drawingInfoIndex = 0;
		while (findDrawingInfoList.hasMoreTokens())
		{
			int nPage;

			// Each block splits at the page separator into the page number and the memo list; e.g.
			// "2", separator, "10.0", field, "20.0", field, "hi", memo end gives one memo on page
			// 2 at (10.0, 20.0) with text "hi".
			StringTokenizer findDrawingInfo = new StringTokenizer(findDrawingInfoList.nextToken(), "\u3166");
			String splitDrawingInfoData = findDrawingInfo.nextToken();
			StringTokenizer splitDrawingInfo = new StringTokenizer(splitDrawingInfoData, "\u3165");
			nPage = Integer.parseInt(splitDrawingInfo.nextToken());
			
			// A block with a page number but no memo list stops parsing of this and all later
			// blocks.
			if (findDrawingInfo.countTokens() < 1) break;
			
			splitDrawingInfoData = findDrawingInfo.nextToken();
			StringTokenizer findVertex = new StringTokenizer(splitDrawingInfoData, "\u3167");
			int index = 0;
			while (findVertex.hasMoreTokens())
			{
				StringTokenizer splitVertex = new StringTokenizer(findVertex.nextToken(), "\u3165");
				float fX = Float.parseFloat(splitVertex.nextToken());
				float fY = Float.parseFloat(splitVertex.nextToken());
				
				String contents = splitVertex.nextToken();
				if (contents.equals("null"))
				{
					contents = "";
				}

				// The first memo of a block creates the page entry; the rest are appended through
				// drawingInfoIndex, which counts blocks and so equals that entry's index.
				if (index == 0)
				{
					ArrayList<MemoItem> arVertex = new ArrayList<MemoItem>();
					arVertex.add(new MemoItem(fX, fY, contents));
					m_MemoInfo.add(new MemoInfo(nPage, arVertex));
				}
				else
				{
					m_MemoInfo.get(drawingInfoIndex).mMemoItem.add(new MemoItem(fX, fY, contents));
				}
				index++;
			}
			drawingInfoIndex++;
		}

		// True when at least one page was loaded.
		return (m_MemoInfo.size() >= 1);
	}

	/**
	 * Redraw the memos of the current page.
	 * 
	 */
	public void reDrawMemo() 
	{
		if (m_MemoInfo.size() <= 0 
				|| getCurrentPageMemoIndex() == -1
				|| m_MemoInfo.get(getCurrentPageMemoIndex()) == null)
		{
			return;
		}
		else
		{
			final MemoInfo info = m_MemoInfo.get(getCurrentPageMemoIndex());
			int page = getCurrentPage();
			int i, size = info.mMemoItem.size();
			for (i = 0; i < size; i++) 
			{
				EV.TOUCH_INFO touchpos	= mEvInterface.EV().getTouchInfo();
				touchpos.nX			= (int)info.mMemoItem.get(i).twipX;
				touchpos.nY			= (int)info.mMemoItem.get(i).twipY;
				touchpos.nPage		= page;
				// Each stored position is converted with code 16 and the memo is made collapsed,
				// with id equal to its index.
				touchpos.bSPos		= 16;
				
				mEvInterface.IGetTouchInfo(touchpos);
				
				int sx = touchpos.nX;
				int sy = touchpos.nY;
				
				makeMemo(sx, sy, i, false);
			}
		}
	}

	/**
	 * If there are any open memo, it closes.
	 */
	public void closeAllOpenedMemoNote()
	{
		FrameLayout memo = null, item = null, note = null;
		EditText edit = null;
		InputMethodManager imm = null;

		int i;

		if(mMemoFrame.getChildCount() > 0)
		{
			if (m_MemoInfo.size() > 0 
					&& getCurrentPageMemoIndex() != -1)
			{
				// The keyboard is hidden only when a child of the frame holds focus.
				View view = mMemoFrame.getFocusedChild();
				if(view != null)
				{
					imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				for (i = 0; i < m_MemoInfo.get(getCurrentPageMemoIndex()).mMemoItem.size(); i++)
				{
					if (mMemoFrame.findViewById(i) != null)
					{
						memo = (FrameLayout) mMemoFrame.findViewById(i);
						item = (FrameLayout) memo.getChildAt(0);
						note = (FrameLayout) memo.getChildAt(1);
						edit = (EditText) note.getChildAt(0);
						// Clearing focus runs the note's focus listener, which saves its text
						// before the note is collapsed.
						edit.clearFocus();

						// Each memo is pulled back inside the document and shown as its icon.
						rebalancingLayout(i);
						item.setVisibility(View.VISIBLE);
						note.setVisibility(View.GONE);
					}
				}
			}
			
			int child = mMemoFrame.getChildCount();
			for(i = 0; i < child; i++) 
			{
				// Sticker notes are removed afterwards; child and i step back because removal
				// shifts the later children down.
				if(((String)(mMemoFrame.getChildAt(i)).getTag()).equalsIgnoreCase("STICKERNOTE")) 
				{
					mMemoFrame.removeViewAt(i);
					child--;
					i--;
				}
			}
		}
	}

	/**
	 * Removes all children from the container view group.
	 */
	public void removeAllViews() {
		mMemoFrame.removeAllViews();
	}
	
	/**
	 * It sets to memo visible, or not to visible.
	 * @param visible
	 */
	public void setVisibility(int visible) {
		mMemoFrame.setVisibility(visible);
	}
	
	/**
	 * @return the parent visibility mode. One of VISIBLE, INVISIBLE, or GONE.
	 */
	public int getVisibility() {
		return mMemoFrame.getVisibility();
	}
	
	/**
	 * Get a set of each page memo.
	 * @return
	 */
	public Set<Integer> getMemoPage()
	{
		// Returns an empty set when no page has memos, never null.
		Set<Integer> set;
		int size = m_MemoInfo.size();
		if ( size <= 0)
		{
			set = new HashSet<Integer>();
			return set;
		}
		else
		{
			set = new HashSet<Integer>();
			for(int index = 0; index < size; index++)
			{
				set.add(m_MemoInfo.get(index).nPage);
			}
		}
		return set;
	}
	
	/**
	 * Get the contents of the document memo.
	 * @return
	 */
	public EV.MEMO_INFO[] getMemoNoteContents()
	{
		int memoInfoCount = m_MemoInfo.size();
		// Returns null, not an empty array, when there are no memos.
		if(memoInfoCount <= 0) return null;
		
		int i =0;
		ArrayList<EV.MEMO_INFO> memoArray = 
				new  ArrayList<EV.MEMO_INFO>();
		
		for(int index = 0; index < memoInfoCount; index++)
		{
			ArrayList<MemoItem> item = m_MemoInfo.get(index).mMemoItem;
			
			for(i = 0; i < item.size(); i++)
			{
				EV.MEMO_INFO memoItem = mEvInterface.EV().clone().getMemoInfo();
				// Page and position come from setConvertedPosition, so pages not converted by it
				// report 0 values.
				memoItem.nPage		= m_MemoInfo.get(index).nConvertedPage;
				memoItem.nX			= item.get(i).deviceX;
				memoItem.nY			= item.get(i).deviceY;
				memoItem.strNoteContents = item.get(i).Contents;
				memoArray.add(memoItem);
			}
			
		}
		
		EV.MEMO_INFO[] ret = new EV.MEMO_INFO[memoArray.size()];
		i = 0;
		for(EV.MEMO_INFO item : memoArray)
		{
			ret[i++] = item;
		}
		
		return ret;
	}

	public void setConvertedPosition(int page, int width, int height, int zoom, int convertedPage)
	{
		// One TOUCH_INFO is reused for every memo; every field the call reads is set again each
		// iteration.
		EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
		
		for(MemoInfo info : m_MemoInfo)
		{
			// Only the first entry for the page is converted; the loop breaks after it.
			if(info.nPage != page) continue;
			
			info.nConvertedPage = convertedPage;
			for(MemoItem item : info.mMemoItem)
			{
				touchpos.nX			= (int)item.twipX;
				touchpos.nY			= (int)item.twipY;
				touchpos.nPage		= page;
				touchpos.bSPos		= 16;
				touchpos.nXOffset	= 0;
				touchpos.nYOffset	= 0;
				touchpos.nWidth		= width;
				touchpos.nHeight	= height;
				touchpos.nZoomScale	= zoom;
				
				// Unlike IGetTouchInfo elsewhere, the size and zoom are passed explicitly, and the
				// results go to deviceX and deviceY while the twip position stays unchanged.
				mEvInterface.IGetTouchInfoEX(touchpos);
				
				item.deviceX = touchpos.nX;
				item.deviceY = touchpos.nY;
			}
			break;
		}
	}
	
	public boolean isVisible()
	{
		return mMemoFrame.getVisibility() == View.VISIBLE;
	}
	
	public boolean hasChild()
	{
		return mMemoFrame.getChildCount() > 0;
	}
}
