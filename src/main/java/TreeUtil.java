import coalescent.tree.DefaultNode;
import coalescent.tree.DefaultTree;
import coalescent.tree.Node;
import coalescent.tree.Tree;

public class TreeUtil
{
    /**
     * Problems are only printed, never thrown, and checking continues through the whole tree.
     */
    public static void checkTreeStructure(Tree tree)
    {
	Node root = tree.getRoot();
	
	if (root.getParentCount() != 0)
	    System.out.println("Error! root.getParentCount() != 0; root = " + root.getName());

	
	for(int i = 0; i < root.getChildCount(); i++)
	    checkTreeStructure(root.getChildAt(i), root);
    }

    protected static void checkTreeStructure(Node node, Node parent)
    {
	if (node.getParentCount() != 1)
	    System.out.println("Error! node.getParentCount() != 1; node = " + 
			       node.getName() +
			       " parentCount = " + node.getParentCount());

	if ((node.getParent() != parent) && (node.getParent() != null))
	{
	    System.out.println("Error! node.getParent() != " +
			       "parent; node = " + 
			       node.getName() + " child-parent = " +
			       node.getParent().getName());
	    System.out.println("       parent = " +
			       parent.getName());
	}
	else if (node.getParent() != parent)
	{
	    System.out.println("Error! node.getParent() != " +
			       "parent; node = " + 
			       node.getName() + " child-parent = " +
			       "nothing.");
	    System.out.println("       parent = " +
			       parent.getName());
	}
	
	for(int i = 0; i < node.getChildCount(); i++)
	    checkTreeStructure(node.getChildAt(i), node);
    }

    /**
     * Creates a new tree with the same structure and branch lengths as
     * the passed tree, but sharing no nodes
     * @param original the original tree
     * @return Tree the new cloned tree
     */
    public static Tree cloneTree(Tree original)
    {
	return cloneTree(original.getRoot());
    }
     
    /**
     * Creates a new tree based on the given node with the same
     * structure and branch lengths as the passed node, but
     * sharing no nodes
     * @param node the original node
     * @return Tree the new cloned tree
     */
    public static Tree cloneTree(Node node)
    {
	Node root = cloneNode(node);
	DefaultTree copy = new DefaultTree(root);
	cloneChildren(node, root);
	
	return copy;
    }

    protected static void cloneChildren(Node original, Node copy)
    {
	for(int i=0; i < original.getChildCount(); i++)
	{	    
	    Node child = original.getChildAt(i);
	    Node childCopy = cloneNode(child);
	    copy.addChild(childCopy);
	    cloneChildren(child, childCopy);	    
	}
    }

    protected static Node cloneNode(Node node)
    {
	Node copy = new DefaultNode(node.getName());
	copy.getBranch().setLength(node.getBranch().getLength());
	return copy;
    }

    /**
     * Uses the cloneTree() method to create a new tree based at a node
     * which splits the branch directly below the given node into two new
     * branches, leading to the new parent and child nodes
     * @param child child node which lies right above the new parent
     *              from which to root the tree
     * @return Tree
     */
    public static Tree rootTree(Node child) throws IllegalArgumentException 
    {
	// The new root splits the child's branch in half: a branch of 3.0 gives 1.5 to the cloned
	// child side and 1.5 to the cloned parent side.
	double originalSize = child.getBranch().getLength();	
	DefaultNode root = new DefaultNode();
	DefaultTree rooted = new DefaultTree(root);		
	Tree childTree = cloneTree(child);
	childTree.getRoot().getBranch().setLength(originalSize / 2.0);
	root.addChild(childTree.getRoot());


	// A child that is already a root yields the new root with one child, and sizes are not
	// recomputed on this path.
	if (child.getParentCount() == 0)
	{
	    return rooted;
	}
	else if (child.getParentCount() == 1)
	{
	    Node parent = child.getParent();
	    Node parentCopy = cloneNode(parent);	    
	    parentCopy.getBranch().setLength(originalSize / 2.0);
	    root.addChild(parentCopy);	    
	    // False keeps the half length just set on parentCopy.
	    goFromChildToParent(parent, child, parentCopy, false);
	    updateBranchSize(rooted);
	    return rooted;
	}
	else
	{
	    // Nodes with more than one parent are rejected.
	    throw new IllegalArgumentException();
	}

    }

    protected static void goFromChildToParent(Node original, 
					      Node excludedChild, 
					      Node copy, 
					      boolean copyBranchSize) 
	throws IllegalArgumentException
    {
	// Going upward, each edge is reversed, so the copy takes the length of the branch that joined
	// the original to the excluded child.
	if (copyBranchSize)
	    copy.getBranch().setLength(excludedChild.getBranch().getLength());

	for(int j = 0; j < original.getChildCount(); j++)
	    if (original.getChildAt(j) != excludedChild)
		copy.addChild(cloneTree(original.getChildAt(j)).getRoot());
	
	if (original.getParentCount() == 1)
	{
	    Node parentCopy = cloneNode(original.getParent());
	    parentCopy.getBranch().setLength(copy.getBranch().getLength());
	    copy.addChild(parentCopy);
	    goFromChildToParent(original.getParent(), 
				original,
				parentCopy, true);
	}
	else if (original.getParentCount() == 0)
	{
	    // Reaching the old root with a single remaining child means it now only joins two
	    // branches, so it is spliced out and their lengths summed, for example 0.4 + 0.6 = 1.0.
	    // Copy always has a parent here because every copy is added under another node first.
	    if (copy.getChildCount() == 1) //if the root of the tree
                                           //has only one child
	    {
		Node child = copy.getChildAt(0);
		// The summed length is read before the nodes are detached and the child's branch is
		// overwritten.
		double newLength = copy.getBranch().getLength() + child.getBranch().getLength();
		Node parent = copy.getParent();
		parent.removeChild(copy);
		copy.removeChild(child);
		parent.addChild(child);
		child.getBranch().setLength(newLength);
	    }
	}
	else
	{
	    throw new IllegalArgumentException();
	}

    }

    /**
     * Size counts leaves. A root without children gets 0, though a lone leaf node gets 1.
     */
    public static void updateBranchSize(Tree tree)
    {
	int treeSize = 0;
	Node root = tree.getRoot();
	for(int i = 0; i < root.getChildCount(); i++)
	{
	    updateBranchSize(root.getChildAt(i));
	    treeSize += root.getChildAt(i).getSize();
	}

	root.setSize(treeSize);
    }

    public static void updateBranchSize(Node node)
    {

	if (node.getChildCount() != 0)
	{
	    int childrenSize = 0;
	    for(int i = 0; i < node.getChildCount(); i++)
	    {
		updateBranchSize(node.getChildAt(i));
		childrenSize += node.getChildAt(i).getSize();
	    }
	    node.setSize(childrenSize);
	}
	else //if leaf node
	{	    
	    node.setSize(1);
	}

    }

    /**
     * Returns the total length of the branches in the subtree extending from
     * this node
     * @return the total length of the subtree
     */
    public static double getTotalLength(Node x)
    {
	// The node's own branch is included in the total.
	double size = 0;
	size += x.getBranch().getLength();
	for(int i=0; i<x.getChildCount(); i++)
	    size += getTotalLength(x.getChildAt(i));
	return size;
    }

}
