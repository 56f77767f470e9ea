/**
 *The filter for sequence data in XML (files ending with .xml).
 */
public class XML_Data_Filter extends ChangableFileFilter
{
	public XML_Data_Filter()
	{
		super(".xml");
	}
}
