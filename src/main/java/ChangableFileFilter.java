/*
 * File chooser filter that accepts directories and files whose names end with a configurable
 * suffix, with a description derived from that suffix.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ChangableFileFilter extends FileFilter
{
	private String surfix;

	public ChangableFileFilter()
	{
	}

	public ChangableFileFilter(String surfix)
	{
		this.surfix = surfix;
	}

	public void setSurfix(String surfix)
	{
		this.surfix = surfix;
	}

	public boolean accept(File file)
	{
		// lastIndexOf finds the final match, so only a suffix ending the name is accepted, while
		// directories always pass.
		int index = file.getName().lastIndexOf(surfix);
		if (file.isDirectory()) return true;

		boolean isAccepted = false;
		if (index != -1&& index + surfix.length() == file.getName().length()) isAccepted = true;

		return isAccepted;
	}

	/**
	 * Unrecognised suffixes give an empty description.
	 */
	public String getDescription()
	{
		String description = "";

		if (surfix.indexOf("txt") != -1|| surfix.indexOf("TXT") != -1) {
			description = "text file (.txt)";
		} else if (surfix.indexOf("jpg") != -1|| surfix.indexOf("JPG") != -1|| surfix.indexOf("jpeg") != -1|| surfix.indexOf("JPEG") != -1) {
			description = "JPG and JPEG image (.jpg .jpeg)";
		}	else if (surfix.indexOf("xml") != -1|| surfix.indexOf("XML") != -1) description = "XML file (.xml)";

		return description;
	}
}
