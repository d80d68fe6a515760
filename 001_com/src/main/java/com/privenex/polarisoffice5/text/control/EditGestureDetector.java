/*
 * Turns touch gestures into editing actions on an EditCtrl: placing the cursor, selecting words,
 * dragging selection handles, flinging and showing the toast popup. Each callback reads the
 * control's selection range (getSelectBegin/getSelectEnd) and the parent's show or view mode to
 * pick a branch, then calls back into the control. The only state kept here is a flag that onDown
 * sets when it stops a running fling. The next confirmed single tap reads and clears that flag, so
 * a tap that only halted a fling does not also move the cursor. onScroll moves whichever selection
 * handle the control reports as held, and scrolls one line when the finger nears the top or bottom
 * edge.
 */
package com.privenex.polarisoffice5.text.control;

import android.graphics.Rect;
import android.text.Layout;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.privenex.polarisoffice5.text.manager.TEConstant;

public class EditGestureDetector extends GestureDetector.SimpleOnGestureListener implements TEConstant.Type, TEConstant.Size, TEConstant.Flag{
	
	EditCtrl m_Edit = null;
	/**
	 * Set in onDown when a touch arrives while a fling is still running; consumed and cleared by
	 * the next onSingleTapConfirmed.
	 */
	private boolean m_bAfterFling = false;
	
	public EditGestureDetector(EditCtrl aEdit){
		m_Edit = aEdit;
	}
	
	public boolean onDown(MotionEvent evt) {
		if(!m_Edit.isFlingFinished()){
			m_Edit.stopFling();
			m_bAfterFling = true;
		}
		return false;
	}
	public boolean onSingleTapUp(MotionEvent evt) {
		m_Edit.setFlingFlag(false);
		m_Edit.setComposingFlag(false);
		return false;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		m_Edit.dismissPopup();
		// Only the vertical velocity is used, negated and truncated to int; the horizontal
		// component is ignored.
		m_Edit.flickProcess((int)-velocityY);
		return true;
	}
	
	public boolean onSingleTapConfirmed(MotionEvent evt) {
		boolean bResult = false;
		
		// A tap that only stopped a fling does nothing else, and resetting the flag lets later
		// taps act normally.
		if (m_bAfterFling) {
			bResult =  false;
			m_bAfterFling = false;
		} else {
			if (m_Edit.getActParent().getShowMode() == 2 || m_Edit.getActParent().getShowMode() == 3) {
				// In show modes 2 and 3 a tap never changes the selection; it only reopens the
				// popup when a non-empty selection exists and the tap hits one of its ends.
				if(m_Edit.getSelectEnd() - m_Edit.getSelectBegin() > 0)//select Mode
				{
					if(m_Edit.isFitTouchSelectionStart((int)evt.getX(), (int)evt.getY()) || m_Edit.isFitTouchSelectionEnd((int)evt.getX(), (int)evt.getY()))
					{
						m_Edit.setToastPopupState(0);
						m_Edit.showToastPopup(evt.getX(), evt.getY());
					}
				}
			} else {
				if(m_Edit.getSelectEnd() - m_Edit.getSelectBegin() > 0){//select Mode
					m_Edit.hideDictionaryPanel();
					if(m_Edit.isFitTouchSelectionStart((int)evt.getX(), (int)evt.getY()) || m_Edit.isFitTouchSelectionEnd((int)evt.getX(), (int)evt.getY()))
					{
						m_Edit.setToastPopupState(0);
						m_Edit.showToastPopup(evt.getX(), evt.getY());
					}else{
						m_Edit.setSelection(m_Edit.getTouchOffset((int)evt.getX(), (int)evt.getY()));
						m_Edit.setToastPopupState(0);
						m_Edit.showToastPopup(evt.getX(), evt.getY());
					}
				} else if ( m_Edit.getActParent().getViewMode() == 1 ||
							m_Edit.getActParent().getViewMode() == 2) {
					return false;
				} else {
					// Skipped when the tap hits the selection end marker, so tapping the caret
					// keeps its position.
					if(!m_Edit.isFitTouchSelectionEnd((int)evt.getX(), (int)evt.getY())) m_Edit.setSelection(m_Edit.getTouchOffset((int)evt.getX(), (int)evt.getY()));
					// The two branches differ only in that the soft keyboard is shown first when
					// hidden. If the cursor is visible, the popup opens in state 1; otherwise the
					// tap only makes the cursor visible and redraws.
					if( m_Edit.isShowSoftKey() ) {

						if(m_Edit.isShowCursor())
						{
							m_Edit.setToastPopupState(1);
							m_Edit.showToastPopup(evt.getX(), evt.getY());

							if(!m_Edit.isTexteditorInstance()) m_Edit.clearFocus();
						}
						else
						{
							m_Edit.setShowCursor(true);
							m_Edit.invalidate();
						}
					} else {
						m_Edit.showSoftKeyboard();
						if(m_Edit.isShowCursor())
						{
							m_Edit.setToastPopupState(1);
							m_Edit.showToastPopup(evt.getX(), evt.getY());

							if(!m_Edit.isTexteditorInstance()) m_Edit.clearFocus();
						}
						else
						{
							m_Edit.setShowCursor(true);
							m_Edit.invalidate();
						}
					}
				}
			}
		}
		
		return bResult;
	}
	
	public void onLongPress(MotionEvent e) {
		if (m_Edit.getActParent().getShowMode() == 2
				|| m_Edit.getActParent().getShowMode() == 3
				|| m_Edit.getActParent().getShowMode() == 4)
			return;
		m_Edit.setIsLongTapEvent(true);
		m_Edit.setSelectWord((int)e.getX(), (int)e.getY());
		
		// An empty selection after setSelectWord picks popup state 1, and the delayed popup below
		// is shown only for a non-empty selection.
		if (m_Edit.getSelectEnd() == m_Edit.getSelectBegin())
		{
			m_Edit.setToastPopupState(1);
		}
		else
		{
			m_Edit.setToastPopupState(0);
		}
			
		if(m_Edit.getSelectEnd() - m_Edit.getSelectBegin() != 0){
			m_Edit.showDelayToastPopup();
		}
	}
	
	public boolean onDoubleTap(MotionEvent evt) {
		
		if (m_Edit.getActParent().getShowMode()  == 4){
			return true;
		}
		// In show modes 2 and 3 a double tap keeps the current selection and only sets the popup
		// state.
		if (m_Edit.getActParent().getShowMode() == 2 || m_Edit.getActParent().getShowMode() == 3) {
			if(m_Edit.getSelectEnd() != m_Edit.getSelectBegin()) m_Edit.setToastPopupState(0);			
		} else {
			m_Edit.setSelectWord((int)evt.getX(), (int)evt.getY());
			
			if (m_Edit.getSelectEnd() == m_Edit.getSelectBegin())
			{
				m_Edit.setToastPopupState(1);
			}
			else
			{
				m_Edit.setToastPopupState(0);
			}			
			// The selected text, taken by getSelectionStart/getSelectionEnd, is sent to
			// sendDictionaryMessage only when it is non-empty.
			if(m_Edit.getText().toString().substring(m_Edit.getSelectionStart(), m_Edit.getSelectionEnd()) != null && m_Edit.getText().toString().substring(m_Edit.getSelectionStart(), m_Edit.getSelectionEnd()).length() > 0)
			{
				String keyword = m_Edit.getText().toString().substring(m_Edit.getSelectionStart(), m_Edit.getSelectionEnd());
				
				m_Edit.sendDictionaryMessage(keyword);
			}
		}
	    return true;
	}
	
	public boolean onDoubleTapEvent(MotionEvent e) {
		
	    // The popup is shown when the second tap lifts, after onDoubleTap has already selected a
	    // word.
	    if(e.getAction()==MotionEvent.ACTION_UP){ // In case of ACTION_UP
	    	if(m_Edit.getSelectEnd() - m_Edit.getSelectBegin() != 0) {
	    		m_Edit.showToastPopup(e.getX(), e.getY());
	    	}
	    } 
	                
		return false;
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		m_Edit.setIsScrolling(true);
		Rect outRect = new Rect();
		Rect dr = new Rect();
		int nStartPos = 0;
		int nEndPos = 0;
		Layout layout = null;
		
		layout = m_Edit.getLayout();
		
		if(layout != null)
		{
			if(m_Edit.getSelectEnd() - m_Edit.getSelectBegin() > 0)
			{						
				if((m_Edit.getShowMode() == 2 || m_Edit.getShowMode() == 3))
					return false;

				nStartPos = m_Edit.getSelectBegin();
				nEndPos = m_Edit.getSelectEnd();
				
				if(m_Edit.isSelStartDown())
				{
					if(layout.getLineForOffset(m_Edit.getSelectBegin()) == 0)
						nStartPos = m_Edit.getTouchOffset((int)e2.getX(), (int)e2.getY() - 27 - m_Edit.getLineHeight() / 2);
					else
						nStartPos = m_Edit.getTouchOffset((int)e2.getX(), (int)e2.getY() + 27 + m_Edit.getLineHeight() / 2);
					
					// Keeps the selection at least one character long. For example, with end 10
					// and a touch mapping to 12, the start becomes 9 and selDownChange is called.
					if(nStartPos >= nEndPos)
					{
						nStartPos = nEndPos - 1;
						
						m_Edit.selDownChange();
					}
					m_Edit.setSelection(nStartPos, nEndPos);
				}
				else if(m_Edit.isSelEndDown())
				{
					m_Edit.getDrawingRect(outRect);
					// End handle: the shift points downward only when the end lies on one of the
					// last two lines, there is more than one line and the drawing rect top is
					// non-zero; otherwise it points upward.
					if((layout.getLineForOffset(m_Edit.getSelectionEnd()) == m_Edit.getLineCount() - 1 || layout.getLineForOffset(m_Edit.getSelectionEnd()) == m_Edit.getLineCount() - 2) && m_Edit.getLineCount() != 1 && outRect.top != 0)
						nEndPos = m_Edit.getTouchOffset((int)e2.getX(), (int)e2.getY() + 27 + m_Edit.getLineHeight() / 2);
					else
						nEndPos = m_Edit.getTouchOffset((int)e2.getX(), (int)e2.getY() - 27 - m_Edit.getLineHeight() / 2);
										
					// Mirror of the start clamp: with start 5 and a touch mapping to 3, the end
					// becomes 6.
					if(nEndPos <= nStartPos)
					{
						nEndPos = nStartPos + 1;
						
						m_Edit.selDownChange();
					}
					
					m_Edit.setSelection(nStartPos, nEndPos);
				}
				
				
			}
			else
			{
				// With no selection, the caret offset is used, and only the end-handle flag moves
				// it as a single caret.
				nEndPos = m_Edit.getSelectBegin();
				
				if(m_Edit.isSelEndDown())
				{
					m_Edit.getDrawingRect(outRect);					
					if((layout.getLineForOffset(nEndPos) == m_Edit.getLineCount() - 1 || layout.getLineForOffset(nEndPos) == m_Edit.getLineCount() - 2) && m_Edit.getLineCount() != 1 && outRect.top != 0)
						nEndPos = m_Edit.getTouchOffset((int)e2.getX(), (int)e2.getY() + 27 + m_Edit.getLineHeight() / 2);
					else
						nEndPos = m_Edit.getTouchOffset((int)e2.getX(), (int)e2.getY() - 27 - m_Edit.getLineHeight() / 2);
					
					m_Edit.setSelection(nEndPos);
				}
			}
			
			Rect gr = new Rect();
			m_Edit.getGlobalVisibleRect(gr);
			
			// Auto-scroll while a handle is held. Within 90 pixels of the view's bottom (raw
			// screen y), it scrolls down one line unless the selection end is on the last line or
			// the scroll would pass getScrollHeight. Within 90 pixels of the top, it scrolls up
			// one line unless that would go above 0.
			if((m_Edit.getSelectEnd() != m_Edit.getSelectBegin()) && (m_Edit.isSelEndDown() || m_Edit.isSelStartDown()))
			{
				if(e2.getRawY() > gr.bottom - 90 && layout.getLineForOffset(m_Edit.getSelectEnd()) != m_Edit.getLineCount() - 1)
				{
					m_Edit.getDrawingRect(dr);
					if(dr.bottom + m_Edit.getLineHeight() <= m_Edit.getScrollHeight())
						m_Edit.scrollBy(0, m_Edit.getLineHeight());
				}
				else if(e2.getRawY() < gr.top + 90)
				{
					m_Edit.getDrawingRect(dr);
					if(dr.top - m_Edit.getLineHeight() >= 0)
						m_Edit.scrollBy(0, -m_Edit.getLineHeight());
				}
			}
		}
		 
		return false;
	}
			
}
