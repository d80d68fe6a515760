package com.privenex.filemanager.template;

/** One template of the template list: its shown name and the path of the template file. */
public class TemplateListItem
{
	/**
	 * Both fields start empty rather than null.
	 */
	public String name = "";
	public String path = "";
}
