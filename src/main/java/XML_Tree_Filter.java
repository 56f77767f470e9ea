/**
 *The filter for phylogenetic trees in XML (files ending with .xml).
 */
public class XML_Tree_Filter extends ChangableFileFilter
{
	public XML_Tree_Filter()
	{
		super(".xml");
	}
}
