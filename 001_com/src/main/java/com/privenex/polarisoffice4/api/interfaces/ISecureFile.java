package com.privenex.polarisoffice4.api.interfaces;

/**
 * Lets the host read and write documents itself (e.g. encrypted): the engine asks for a file's
 * data chunk by chunk instead of opening the path. A transfer is prepareFileTransfer, then
 * readFileData until it returns null (READ) or saveFileData with the last chunk marked (SAVE),
 * then endFileTransfer.
 */
public interface ISecureFile
{
	public enum IFT_MODE
	{
		READ,
		SAVE,
	}

	/** The size of the document's data. */
	public long length( String filePath );

	/** Starts a transfer; for READ returns the number of bytes to come. */
	public int prepareFileTransfer( IFT_MODE mode, String filePath );

	/** The next chunk of the document, or null at the end. */
	public byte[] readFileData( String filePath );

	/**
	 * isLastArticle marks the final chunk of a SAVE. Each call's data follows the previous call's
	 * data in the file.
	 */
	public void saveFileData( String filePath, byte[] data, boolean isLastArticle );

	/**
	 * Ends either kind of transfer and is called once, after the last read or save.
	 */
	public void endFileTransfer( IFT_MODE mode, String filePath );

	public void onError( String message );
}
