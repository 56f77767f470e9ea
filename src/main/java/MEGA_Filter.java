import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *The filter which will filter all the files be supported by the sequence format of MEGA.
 */
public class MEGA_Filter extends FileFilter
{

	/**
	 *Accepts every file
	 */
	public boolean accept(File f)
	{
		// Every file and directory is accepted; no name check is made.
		return true;
	}

	/**
	 *To gives the description of this filter
	 */
	public String getDescription()
	{
		return "MEGA format";
	}
}
