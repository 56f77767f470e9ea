import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *The interface to provide functions to the objects which extend a JPanel in the tabbedPane
 */
public interface OneUnitPanel
{
	/**
	 *To indicate if the JPanel can be imported in the tabbedPane
	 */
	public boolean isImportable();
	
	/**
	 * indicate if the JPanel can be appended the file protocol
	 */
	public boolean isAppendable();

	/**
	 *To indicate if the JPanel can be printed
	 */
	public boolean isPrintable();

	/**
	 *To indicate if the JPanel can be previewed befroe printed
	 */
	public boolean isPrintPreviewable();

	/**
	 *To get the result filename to be saved in the file
	 */
	public String getFileName();
	
	/**
	 * To set the file name
	 */
	public void setFileName(String fileName);

	/**
	 *To indicate if the JPanel can be saved in a file
	 */
	public boolean isSavable();
	
	/**
	 *To indicate if the JPanel can be undone before saved in a file
	 */
	public boolean isUndoable();

	/**
	 *To indicate if the JPanel can be cut 
	 */
	public boolean isCutable();
	
	/**
	 *To indicate if the JPanel can be copied
	 */
	public boolean isCopyable();
	
	/**
	 *To indicate if the JPanel can be pasted
	 */
	public boolean isPasteable();

	/**
	 *To indicate if the JPanel can be deleted
	 */
	public boolean isDeleteable();

	/**
	 *To save the contents of the JPanel in a file
	 */
	public boolean save(File file);

	/**
	 *To save the contents of the JPanel in a file using the given filter
	 */
	public boolean save(File file, FileFilter filter);

	/**
	 *To get the supported fileFilter for jFileChooser
	 */
	public FileFilter [] getFileFilter();

	/**
	 *To print the result if possible
	 */
	public void print_2();

	/**
	 *To show the result in preview window if possible
	 */
	public void printPreview();

	/**
	 * To return the type of file that the panel supports editting.
	 */
	public java.lang.String getSupportedFileSurfix();
	

	/**
	 * Do necessary actions whenever the JPanel be involved
	 */
	public void update();

	/**
	 *To cut
	 */
	public void cut();

	/**
	 *To copy
	 */
	public void copy();

	/**
	 *To paste
	 */
	public void paste();

	/**
	 *To delete
	 */
	public void delete();

	/**
	 * To inform the AnalyzeDna main frame that the computing thread's status changed
	 */
	public void threadStatusChanged(ThreadStatusChangedEvent e);
}
