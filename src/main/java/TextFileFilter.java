/**
 *The filter for plain text results (files ending with .txt).
 */
public class TextFileFilter extends ChangableFileFilter
{
	public TextFileFilter()
	{
		super(".txt");
	}
}
