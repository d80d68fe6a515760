package com.privenex.polarisoffice5.common;

/**
 * One dictionary of the dictionary service: its type (0: none chosen), its place in the sorted
 * list and its shown name.
 */
public class DictionaryInfo
{
	public int		dicType	= 0;
	public int		index	= 0;
	public String	dicName	= "";

	/**
	 * The default is type 0 (none chosen), index 0 and an empty name.
	 */
	public DictionaryInfo()
	{
	}

	public DictionaryInfo(int nType, int nIndex, String strName)
	{
		dicType	= nType;
		index	= nIndex;
		dicName	= strName;
	}
}
