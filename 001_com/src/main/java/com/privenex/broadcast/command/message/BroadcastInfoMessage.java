/*
 * Carries a room's title and its password and save flags as one message line. The flags are
 * written as 1 or 0 and the title is URL-encoded and placed last, so any commas in it survive the
 * split when the line is read.
 */
package com.privenex.broadcast.command.message;

/** The room an attendee asks for before joining: its title, whether it needs a password, whether attendees may save. */
public class BroadcastInfoMessage extends CommandMessage {

	private String	mSubject;
	private boolean	mRequiredPassword;
	private boolean	mAllowSave;

	public BroadcastInfoMessage() {
	}

	public BroadcastInfoMessage(String subject, boolean requiredPassword, boolean allowSave) {
		mSubject			= subject;
		mRequiredPassword	= requiredPassword;
		mAllowSave			= allowSave;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_BROADCAST_INFO;
	}

	public String getSubject() {
		return mSubject;
	}

	public boolean isRequiredPassword() {
		return mRequiredPassword;
	}

	public boolean isAllowSave() {
		return mAllowSave;
	}

	@Override
	public String convertObjToStr() {
		// Example: title "A,B", password needed, no saving gives "1,0,A%2CB". A null title is sent
		// as an empty field and read back as an empty string, not null.
		return join(mRequiredPassword ? 1 : 0, mAllowSave ? 1 : 0, encodeText(mSubject));
	}

	@Override
	public boolean convertStrToObj(String value) {
		// Splitting with the limit keeps any further commas in the title field. Anything short of
		// three fields fails here.
		String[] fields = split(value, 3, true);
		if (fields == null)
			return false;
		// The two flag fields are rejoined so that parseInts checks that both are integers. Any
		// nonzero value counts as true.
		int[] v = parseInts(fields[0] + "," + fields[1], 2);
		String subject = decodeText(fields[2]);
		// Nothing is assigned until both the flags and the title have been read, so a bad line
		// keeps the previous values.
		if (v == null || subject == null)
			return false;
		mRequiredPassword	= v[0] != 0;
		mAllowSave			= v[1] != 0;
		mSubject			= subject;
		return true;
	}
}
