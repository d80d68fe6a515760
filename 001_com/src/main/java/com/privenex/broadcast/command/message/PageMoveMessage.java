package com.privenex.broadcast.command.message;

/**
 * A page move: a page number, or -1 for the next and -2 for the previous page.
 */
public class PageMoveMessage extends CommandMessage {

	public static final int PAGE_NEXT	= -1;
	public static final int PAGE_PREV	= -2;

	private int mPageNumber;

	public PageMoveMessage() {
	}

	public PageMoveMessage(int value) {
		mPageNumber = value;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_PAGE_MOVE;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	@Override
	public String convertObjToStr() {
		// PAGE_NEXT and PAGE_PREV are sent as "-1" and "-2". Any other negative number passes
		// through unchanged.
		return Integer.toString(mPageNumber);
	}

	@Override
	public boolean convertStrToObj(String value) {
		int[] v = parseInts(value, 1);
		if (v == null)
			return false;
		mPageNumber = v[0];
		return true;
	}
}
