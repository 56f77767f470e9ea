import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter describing the ARLEQUIN format. Every file is accepted.
 */
public class ARLEQUIN_Filter extends FileFilter
{
	/**
	 * Returns true for every file and directory, so choosing this filter hides nothing.
	 */
	public boolean accept(File file)
	{
		return true;
	}

	public String getDescription()
	{
		return "ARLEQUIN format";
	}
}
