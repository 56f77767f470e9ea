import coalescent.dna.Sequence;
import coalescent.tree.Node;
import coalescent.tree.Tree;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Build ancestors at given nodes using Hartigan's (1973) algorithm.</br>
 *
 */
public class Hartigan1973
{
  /** Phylogenetic tree that relates all sequences. */
  private Tree tree = null;
    
  /** Terminal sequences. */
  private Sequence[] sequences = null;
    
  /** Reconstructed ancestors. */
  private String[][] ancestors = null;
    
  /** Union of states from child branches. */
  private char[][][] VUs = null;
    
  /** States of this branch. */
  private char[][][] VVs = null;
    
  /** Intersection of states from child branches. */
  private char[][][] VLs = null;
    
  /**
   * Sequence length.
   */
  private int length;
    
  /** Start position of a region for ancestor reconstruction. */
  private int begin;

  /** End position of a region for ancestor reconstruction. */
  private int end;
    
    
  /**
   * Constructs an instance with given information.
   *
   * @param tree phylogenetic tree
   * @param sequences terminal sequences
   * @throws IllegalArgumentException If tree does not contain exactly the same
   *           terminal sequences as given or if internal branches are not
   *           uniquely numbered or if any two sequence have different length.
   */
  public Hartigan1973( Tree tree, Sequence[] sequences )
  throws IllegalArgumentException
  {
    // Every check runs before the sequences are upper-cased, so rejected input leaves them
    // unchanged.
    if( tree.getLeafs().size() != sequences.length )
      throw new IllegalArgumentException( );
    if( !checkNameOfExternalBranchs( tree, sequences ) )
      throw new IllegalArgumentException( );
    if( !checkNameOfInternalBranchs( tree, sequences.length) )
      throw new IllegalArgumentException( );
    // This check also sets length, which the query range checks depend on.
    if( !checkSeqLength( sequences ) )
      throw new IllegalArgumentException( );
    this.tree = tree;
    this.sequences = sequences;
    for( int i = 0; i < sequences.length; i++ )
    {
      // Upper-casing changes the caller's Sequence objects in place. The state counts recognise
      // only upper-case A, T, C, G and '-'.
      sequences[ i ].setSequence( sequences[ i ].getSequence( ).toUpperCase( ) );
    }
  }

  /**
   * Constructs an instance with given information.
   *
   * @param tree phylogenetic tree
   * @param seqVector terminal sequences
   * @throws IllegalArgumentException If tree does not contain exactly the same
   *           terminal sequences as given or if internal branches are not
   *           uniquely numbered or if any two sequence have different length.
   */
  public Hartigan1973(Tree tree, List seqVector ) throws IllegalArgumentException {
    // Same checks as the array constructor, after the list is copied into an array.
    if( tree.getLeafs( ).size( ) != seqVector.size( ) )
      throw new IllegalArgumentException( );
    this.tree = tree;
    sequences = new Sequence[ seqVector.size( ) ];
    for( int i = 0; i < seqVector.size( ); i++ )
    {
      sequences[ i ] = ( Sequence )seqVector.get( i );	    
    }
    if( !checkNameOfExternalBranchs( tree, sequences ) )
      throw new IllegalArgumentException( );
    if( !checkNameOfInternalBranchs( tree, seqVector.size( ) ) )
      throw new IllegalArgumentException( );
    if( !checkSeqLength( sequences ) )
      throw new IllegalArgumentException( );
    for(int i = 0; i < sequences.length; i++)
    {
       sequences[ i ].setSequence( sequences[ i ].getSequence( ).toUpperCase( ) );
    }
  }
    
     
  /**
   * If elements of a given array also belong to another array.
   *
   * @param A array
   * @param B array
   * @return If all of elements in A also exist in B.
   */
  public static boolean aBelongsB( char[] A, char[] B )
  {
    // An empty A always yields true.
    boolean in = true;
    for(int i = 0; i < A.length; i++)
    {
      boolean yes = false;
      for(int j = 0; j < B.length; j++)
      {
        if(A[i] == B[j])
        {
          yes = true;
          break;
        }
      }
      if( !yes )
      {
        in = false;
        break;
      }      
    }
    return in;
  }
     
  /**
   * Removes elements from a specific array of which some also exist in 
   *   another array.
   *
   * @param A array
   * @param B array
   * @return Clipped A.
   */
  public static char[] clip( char[] A, char[] B )
  {
    // Keeps, in A's order, only the elements of A that also occur in B. E.g. A = {A,C} and B =
    // {C,G} give {C}, and an empty B gives an empty result.
    String clipped = "";
    for(int i = 0; i < A.length; i++)
    {
      boolean common = false;
      for(int j = 0; j < B.length; j++)
      {
        if(A[i] == B[j])
        {
          common = true;
          break;
        }
      }
      if(common)
       clipped = clipped + A[i];
    }
    char[] A_ = new char[clipped.length()];
    for(int i = 0; i < A_.length; i++)
     A_[i] = clipped.charAt(i);
      
    return A_;
  }
     
  /**
   * Gets all possible states of an ancestor at a node on a specific site,
   *   given states at a specific site at the parent of the node.
   *
   * @param nodeName name of the node at which possible states are asked
   * @param begin start position of the query
   * @param end end position of the query region
   * @param parentStates states at the given site at the parent of the ancestor
   * @return Array of possible states of the ancestor at the given region on
   *           given positions such that the states are consistent with the
   *           parsimony principle regarding the states of the parent.
   * @throws IllegalArgumentException If query positions are out of range.
   */
  public String[] getAncestor(String nodeName, int begin, int end,
                              String parentStates) throws IllegalArgumentException {
    // Valid positions run from 0 to length - 1, with end inclusive. parentStates is read at i -
    // begin, so it must cover the same begin..end region.
    if( begin < 0 || end > length - 1 )
      throw new IllegalArgumentException( );
    // The root has no parent to condition on.
    if( tree.getRoot( ).getName( ).equals( nodeName ) )
      throw new IllegalArgumentException( );
    if( isNewAimedRegion( begin, end ) )
    {
      // initialStatus must run before initialAncestors, which reads the cached V sets that
      // initialStatus fills. The caches are kept until a different region is asked for.
      initialStatus( begin, end );
      initialAncestors( begin, end );
    }
    String[] anc;
    if( getSeqIndex( nodeName ) == -1 ) // an ancestor
    {
      try
      {
        Node queryNode = getNode(nodeName);
        // parentStates must be one of the parent's candidate strings for this region. Any failure
        // in this block, including a name that matches no node, surfaces as a bare
        // IllegalArgumentException.
        String[] parAnc = getAncestor(queryNode.getParent().getName(), begin, end);
        boolean yes = false;
        for(int i = 0; i < parAnc.length; i++)
        {
          if(parAnc[i].equals(parentStates))
          {
            yes = true;
            break;
          }
        }
        if(!yes)
          throw new IllegalArgumentException();
        // A single parental candidate means every parental V set is a singleton, so conditioning
        // on it gives the cached candidates.
        if(parAnc.length == 1)
          return getAncestor(nodeName, begin, end);
        anc = new String[1];
        anc[0] = "";
        for(int i = begin; i <= end; i++)
        {
          if(!isSegregatingSite( i ))
          {
            for(int j=0; j<anc.length; j++)
            {
              anc[j] += sequences[0].getSequence().charAt(i);
            }
          }
          else
          {
            // Each segregating site multiplies the candidate count by the number of allowed
            // states, with the last site varying fastest. Two sites with two states each give four
            // strings.
            char[] childVV = VV( tree, queryNode, i, parentStates.charAt(i-begin) );
            String[] tempAnc = new String[anc.length * childVV.length];
            for(int j = 0; j < anc.length; j++)
            {
              for(int k = 0; k < childVV.length; k++)
              {
                tempAnc[j * childVV.length + k] = anc[j] + childVV[k];
              }
            }
            anc = tempAnc;
          }
        }
      } 
      catch(Exception e)
      {
        throw new IllegalArgumentException();
      }

    }
    else // a terminal sequence
    {
      // A terminal node yields only positions begin..end, unlike the three-argument form, which
      // returns the whole sequence.
      int nodeIndex = getSeqIndex(nodeName);
      anc = new String[1];
      anc[0] = sequences[nodeIndex].getSequence().substring(begin, end + 1);
    }
    return anc;
  }
    
  /**
   * Gets all possible states of an ancestor at a node on a specific site.
   *
   * @param nodeName name of the node at which possible states are asked
   * @param begin start position of the query
   * @param end end position of the query region
   * @return Array of possible states of the ancestor on given positions.
   * @throws IllegalArgumentException If query positions are out of range.
   */
  public String[] getAncestor(String nodeName, int begin, int end)
  throws IllegalArgumentException
  {
    if(begin < 0 || end > length-1)
      throw new IllegalArgumentException();
    if( isNewAimedRegion(begin,end) )
    {
      initialStatus(begin,end);
      initialAncestors(begin, end);
    }
    int nodeIndex;
    String[] anc;
    if((nodeIndex = getSeqIndex(nodeName)) != -1) 
    { // nodeName is the name of a terminal sequence
      anc = new String[1];
      // The whole sequence, regardless of begin and end.
      anc[0] = sequences[nodeIndex].getSequence();
    } 
    else
    { // nodeName is the name of an ancestor
      try
      {
        // Internal node names are their index in ancestors, so a non-numeric or out-of-range name
        // becomes an IllegalArgumentException.
        nodeIndex = Integer.parseInt(nodeName);
        anc = ancestors[nodeIndex];
      } 
      catch(Exception e) //nodeIndex == anc.length or other involid name
      { 
        throw new IllegalArgumentException();
      }
    }
    return anc;
  }

  /**
   * Gets number of nodes in a phylogenetic tree.
   *
   * @param tree phylogenetic tree
   * @return Number of nodes in the tree.
   */
  public static int getNumOfNodes(Tree tree)
  {
    return tree.getAllNodes().size();
  }
     
  /**
   * Merges elements of one array to another such that the values of elements
   *   of the second array have the precedence to be in the result array upon
   *   conflict.
   *
   * @param A array
   * @param B array
   * @return Merged array.
   */
  public static char[] merge( char[] A, char[] B )
  {
    // B comes first, then each element of A not found in B. E.g. A = {A,C} and B = {C,G} give
    // {C,G,A}.
    String merged = new String(B);
    for(int i = 0; i < A.length; i++)
    {
      boolean common = false;
      for(int j = 0; j < B.length; j++)
      {
        if(A[i] == B[j])
        {
          common = true;
          break;
        }
      }
      if(!common)
        merged += A[i];
    }
    char[] A_ = new char[merged.length()];
    for(int i = 0; i < A_.length; i++)
      A_[i] = merged.charAt(i);
      
    return A_;
  }
     
     
  /**
   * Checks if a region is different from the previous query region.
   *
   * @param begin start position of the new region
   * @param end end position of the new region
   * @return If the new region is not the same as the last region for which
   *         ancestors have been reconstructed.
   */
  private boolean isNewAimedRegion( int begin, int end )
  {
    // nothing has been reconstructed yet
    if( ancestors != null && this.begin == begin && this.end == end )
      return false;
    return true;
  }
     
    
  /**
   * Builds ancestors for a segregating site.
   *
   * @param site segregating site
   */
  private void buildAncestorForSegSite( int site )
  throws RuntimeException
  {
    // For every internal node, a single allowed state is appended to each candidate, while several
    // states multiply the candidates. E.g. 2 candidates and states {A,G} give 4.
    List nodeVector = tree.getAllNodes();
    for(int i = 0; i < nodeVector.size(); i++)
    {
      Node node = (Node)nodeVector.get(i);
      if( node.getChildCount() > 0)
      {
        try
        {
          int nodeIndex = Integer.parseInt(node.getName());
          char[] V_i = VV( tree, node, site, false );
          if(V_i.length > 1)
          {
            String[] tempAnc = ancestors[nodeIndex];
            ancestors[nodeIndex] = new String[tempAnc.length*V_i.length];
            for(int j = 0; j < tempAnc.length; j++)
            {
              for(int k = 0; k < V_i.length; k++)
              {
                ancestors[nodeIndex][j*V_i.length + k] = tempAnc[j] + V_i[k];
              }          
            }
          } 
          else
          {
            for(int j = 0; j < ancestors[nodeIndex].length; j++)
              ancestors[nodeIndex][j] += V_i[0];
          }
        } 
        catch(NumberFormatException e)
        {
          System.out.println(e.getMessage());
          e.printStackTrace();
          String msg = "Fatal error! Contact the authors!" + "\n" + e.getMessage()
           + " in Hartigan1973.buildAncestorForSegSite(site)";
          JOptionPane.showMessageDialog(AnalyzeDna.instance, msg,
                                   "Fatal error!", JOptionPane.ERROR_MESSAGE);
          throw new RuntimeException();
        }
      }
    }
  }


  /**
   * Checks if tree contains exactly the same terminal sequences as given.
   *
   * @param tree phylogenetic tree
   * @param sequences sequences
   * @return If the tree contains exactly the same terminal sequences as given.
   */
  private boolean checkNameOfExternalBranchs(Tree tree, Sequence[] sequences)
  {
    // Each leaf name must match some sequence name; together with the equal counts checked first,
    // this ties leaves to sequences.
    boolean ok = true;
    List leafNodeVector = tree.getLeafs( );
    for(int i = 0; i < leafNodeVector.size( ); i++)
    {
      Node leafNode = ( Node )leafNodeVector.get( i );
      String name = leafNode.getName( );
      boolean yes = false;
      for(int j = 0; j < sequences.length; j++)
      {
        if( sequences[ j ].getName( ).equals( name ) )
        {
          yes = true;
          break;
        }
      }
      if(!yes)
      {
        ok = false;
        break;
      }
    }
    return ok;
  }
     
  /**
   * Checks if every internal branch number occurs exactly once.
   *
   * @param tree phylogenetic tree
   * @param numOfExternals number of terminal sequences
   * @return If internal branches are uniquely numbered.
   */
  private boolean checkNameOfInternalBranchs(Tree tree, int numOfExternals)
  {
    boolean ok = true;
    // Internal nodes must be named 0 to n-1, where n is the node count minus the leaf count,
    // because these names index the per-node arrays. Every count must end at exactly 1.
    int[] count = new int[getNumOfNodes(tree)-numOfExternals];
    for(int i = 0; i < count.length; i++)
    {
      count[i] = 0;
    }
    checkNameOfInternalBranchs(tree, tree.getRoot(), count);
    for(int i = 0; i < count.length; i++)
    {
      if(count[i] != 1)
      {
        ok = false;
        break;
      }
    }
    return ok;
  }

  /**
   * Counts the occurrences of internal branch numbers below a node.
   *
   * @param node a node in a phylogenetic tree
   * @param count number of duplicates vector
   */
  private void checkNameOfInternalBranchs(Tree tree, Node node, int[] count)
  {
    if( node.getChildCount( ) == 0 )
    {
      return;
    } 
    else
    {
      try
      {
        // A non-numeric or out-of-range name is ignored here, which leaves some count at 0 and
        // fails the check.
        count[Integer.parseInt(node.getName())]++;
      } 
      catch(Exception e) 
      {}
      for(int i = 0; i < node.getChildCount(); i++)
        checkNameOfInternalBranchs(tree, node.getChildAt(i), count);
    }
  }

  /**
   * Checks if all terminal sequences have the same length.
   *
   * @param sequences terminal sequences
   * @return If all of these terminal sequences have the same length.
   */
  private boolean checkSeqLength(Sequence[] sequences)
  {
    boolean same = true;
    // Also records the shared length used by the query range checks; reading sequences[0] assumes
    // at least one sequence.
    length = sequences[0].getLength( );
    for(int i = 0; i < sequences.length; i++)
    {
      if(sequences[i].getLength( ) != length)
      {
        same = false;
        break;
      }
    }
    return same;
  }

  /**
   * Gets a node of interest.
   *
   * @param nodeName name of the node to be returned
   * @return Node of interest, or null if no node has the specified name.
   */
  private Node getNode(String nodeName)
  {
    List nodeVector = tree.getAllNodes();
    Node queryNode = null;
    for(int i = 0; i < nodeVector.size(); i++)
    {
       Node node = (Node)nodeVector.get(i);
       if(node.getName().equals( nodeName ))
       {
          queryNode = node;        
          break;
       }
    }  
    return queryNode;
  }


  /**
   * The descendant state that is maximal among all possible states for a site.
   * According to the manuscript of Hartigan (1973), $k_i$ denotes the
   *   descendant state that is maximal among all possible states for
   *   $i^{\mbox{th}}$ site.
   *
   * @param node node in a tree under consideration
   * @param site site (column) in the sequence alignment under consideration
   * @return The most appeared character at a descendant node for a site.
   */
  private int getK(Node node, int site)
  {
    // The largest number of children whose state sets contain any single one of A, T, C, G or '-';
    // other characters are never counted. E.g. child sets {A},{A,C},{C} give 2.
    int max = 0;
    int maxTmp = countOccurrences('A', node, site);
    if(maxTmp > max)
    {
      max = maxTmp;
    }
    maxTmp = countOccurrences('T', node, site);
    if(maxTmp > max)
    {
      max = maxTmp;
    }
    maxTmp = countOccurrences('C', node, site);
    if(maxTmp > max)
    {
      max = maxTmp;
    }
    maxTmp = countOccurrences('G', node, site);
    if(maxTmp > max)
    {
      max = maxTmp;
    }
    maxTmp = countOccurrences('-', node, site);
    if(maxTmp > max)
    {
      max = maxTmp;
    }
    return max;
  }
     
  /**
   * Initiates possible ancestors of a specific region.
   *
   * @param begin start position of the region
   * @param end end position of the region
   */
  private void initialAncestors(int begin, int end)
  {
    // One candidate list per internal node, each starting as a single empty string and growing by
    // one character per site. Non-segregating sites take the first sequence's character.
    int numOfAnc = getNumOfNodes( tree ) - sequences.length;
    ancestors = new String[numOfAnc][];
    for(int i = 0; i < numOfAnc; i++)
    {
      ancestors[i] = new String[1];
      ancestors[i][0] = "";
    }
    for(int i = begin; i <= end; i++)
    {
      if(!isSegregatingSite( i ))
      {
        char ch = sequences[0].getSequence().charAt(i);
        for(int j = 0; j < ancestors.length; j++)
        {
          for(int k = 0; k < ancestors[j].length; k++)
           ancestors[j][k] += ch;
        }
      } 
      else
      { // segregating sites
        buildAncestorForSegSite( i );
      }
    }
  }
     
   
  /**
   * Initiates status for further ancestor reconstruction.
   */
  private void initialStatus(int begin, int end)
  throws RuntimeException
  {
    this.begin = begin;
    this.end = end;
    int numOfAnc = getNumOfNodes( tree ) - sequences.length;
    // The per-node arrays are indexed by the internal node's integer name, then by site minus
    // begin. For begin 10 and end 14, each node holds 5 state sets.
    VUs = new char[numOfAnc][][];
    VVs = new char[numOfAnc][][];
    VLs = new char[numOfAnc][][];
    for(int i = 0; i < numOfAnc; i++)
    {
      VUs[i] = new char[end-begin+1][];
      VLs[i] = new char[end-begin+1][];
      VVs[i] = new char[end-begin+1][];
    }
    List nodeVector = tree.getAllNodes();
    boolean[] processed = new boolean[nodeVector.size()];
    for(int i = 0; i < processed.length; i++)
    {
      Node node = (Node)nodeVector.get(i);
      if(node.getChildCount() == 0)
        processed[i] = true;
      else
        processed[i] = false;  
    }
    Node rootNode = tree.getRoot();
    Node queryNode;
    // Bottom-up pass. Each round takes the first unprocessed internal node whose children are all
    // processed, so a node's U and L sets are built only after its children's cached U sets exist.
    // The root becomes ready only when every other node is done, which ends the loop.
    do
    {
      queryNode = null;
      boolean yes = false;
      for(int i = 0; i < nodeVector.size(); i++)
      {
        Node node = (Node)nodeVector.get(i);
        if(!processed[i])
        {
          queryNode = node;
          if( isMarginBranch( queryNode, processed, nodeVector ) )
          {
            yes = true;
            int queryIndex = Integer.parseInt(queryNode.getName());
            for(int j = 0; j <= end-begin; j++)
            {
              VUs[queryIndex][j] = VU( queryNode, j + begin, true );
              VLs[queryIndex][j] = VL( queryNode, j + begin, true );
            }
            processed[i] = true;
            break;
          }
        }
      }
      // Reached when no unprocessed node has all of its children processed, so the pass cannot
      // reach the root.
      if(!yes)
      {
        String msg = "Fatal error! Contact the authors!" + "\n"
                    + "An error has occurred in Hartigan1973.initialStatus(begin, end)";
        JOptionPane.showMessageDialog(AnalyzeDna.instance, msg,
                                      "Fatal error!", JOptionPane.ERROR_MESSAGE);
        throw new RuntimeException();
      }
    } 
    while( queryNode != rootNode );
    // VVs
    for(int i = begin; i <= end; i++)
    {
      initialVV( tree, tree.getRoot(), i);
    }
  }
    
  /**
   * Initiates possible ancestral characters for a site of the alignment.
   *
   * @param tree tree
   * @param node node for which characters are examined
   * @param site site of alignment
   */
  private void initialVV(Tree tree, Node node, int site)
  {
    int queryIndex = Integer.parseInt(node.getName());
    // The root has no parent, so its V set is its U set.
    if(node == tree.getRoot())
    {
      VVs[queryIndex][site-begin] = VU( node, site, false );
    } 
    else
    {
      VVs[queryIndex][site-begin] = VV( tree, node, site, true );
    }
    for(int i = 0; i < node.getChildCount(); i++)
    {
      Node childNode = node.getChildAt(i);
      // Leaves have no cache slot and are skipped.
      if(childNode.getChildCount() > 0)
        initialVV( tree, childNode, site );
    }
  }
    
  /**
   * If all children branches of a specific branch have already been processed.
   *
   * @param node branch in question
   * @param processed processed nodes indicator
   * @param nodes all of the nodes
   * @return If <CODE>node</CODE> has children and all of them are processed.
   */
  private boolean isMarginBranch(Node node, boolean[] processed, List nodes)
  {
    boolean yes = true;
    if( node.getChildCount() == 0)
    {
      yes = false; // there is no child branch
    } 
    else
    {
      for(int i = 0; i < node.getChildCount(); i++)
      {
        Node child = node.getChildAt(i);
        boolean ok = false;
        
        int childIndex = -1;
        for(int j = 0; j < nodes.size(); j++)
        {
          if((Node)nodes.get(j) == child)
          {
            childIndex = j;
            break;
          }
        }
        ok = processed[childIndex];
        if(!ok)
        {
          yes = false;
          break;
        }
      }
    }
    return yes;
  }

  /**
   * Finds out if a position is segregating.
   *
   * @param site site of interest
   * @return If the site is segregating among the terminal sequences.
   */
  private boolean isSegregatingSite(int site)
  {
    boolean segregating = false;
    // A site is segregating when any sequence differs from the first one there.
    char ch = sequences[0].getSequence().charAt( site );
    for(int i = 0; i < sequences.length; i++)
    {
      if(ch != sequences[i].getSequence().charAt( site ))
      {
        segregating = true;
        break;
      }
    }
    return segregating;
  }

  /**
   * Calculates descendant count for this node.
   *   The number of all descendants where each descendant has the same state at
   *   a site, mathematically, k_i(v) as defined in the manuscript of Hartigan
   *   (1973).
   *
   * @param v node for which the quantity is to be computed
   * @param A query state
   * @param site site in alignment
   * @return Number of descendants of node <CODE>v</CODE> which has the same state
   *           <CODE>A</CODE> at site <CODE>site</CODE>.
   */
  private int countOccurrences( char A, Node v, int site )
  throws IllegalArgumentException
  {
    // Counts over the children's U sets. For an internal child these come from the cache, so that
    // child must already be processed, while a leaf contributes its own character.
    int count = 0;
    if( v.getChildCount( ) == 0 )
      throw new IllegalArgumentException( "Wrong call in Hartigan1973.k(v, A, site)!" );
    char[][] V_i = new char[ v.getChildCount( ) ][];

    for(int i = 0; i < v.getChildCount( ); i++)
    {
      V_i[ i ] = VU( v.getChildAt( i ), site, false );
    }
    for(int i = 0; i < V_i.length; i++)
    {
      for(int j = 0; j < V_i[i].length; j++)
      {
        if(A == V_i[i][j])
          count++;
      }
    }
    return count;
  }

  /**
   * Calculates the out-degree.
   * N(v) in the manuscript of Hartigan (1973).
   *
   * @param v query node
   * @return Number of children of the node <CODE>v</CODE>.
   */
  private int countChildren(Node v) {
    return v.getChildCount( );
  }

  /**
   * The 'U' operation (i.e., union).
   *
   * @param v query node
   * @param site position in the alignmnet
   * @param isInitial If ancestors are being reconstructed for the first time
   * @return Union of states of all children branches of the <CODE>v</CODE>.
   */
  private char[] VU( Node v, int site, boolean isInitial )
  {
    char[] result;
    if( v.getChildCount( ) > 0 )
    {
      if(isInitial)
      {
        // Keeps every state that reaches k. E.g. child sets {A},{A},{C} give k = 2 and U = {A}. If
        // no child holds any of the five states, k is 0 and all five are kept.
        int k = getK( v, site );
        String res = "";
        if(countOccurrences('A', v, site) == k)
          res += 'A';
        if(countOccurrences('T', v, site) == k)
          res += 'T';
        if(countOccurrences('C', v, site) == k)
          res += 'C';
        if(countOccurrences('G', v, site) == k)
          res += 'G';
        if(countOccurrences('-', v, site) == k)
          res += '-';
        result = new char[res.length()];
        for(int i = 0; i < result.length; i++)
          result[i] = res.charAt(i);
      } 
      else
      {
        // Cached reads require initialStatus for a region that covers site, since site - begin
        // indexes the cache.
        int index = -1;
        try
        {
          index = Integer.parseInt(v.getName());
          result = VUs[index][site-begin];
        } 
        catch(NumberFormatException e) 
        {
          throw new IllegalArgumentException("Wrong number format in Hartigan1973.VL(A, site, initial)!");
        }        
      }
    } 
    else
    {
      // A leaf's U set is its own character at the site.
      result = new char[1];
      result[0] = sequences[getSeqIndex(v.getName())].getSequence().charAt( site );
    }
    return result;
  }
    
    
    
  /**
   * The 'L' operation (i.e., lower bound, or intersection).
   *
   * @param v query node
   * @param site position in the alignmnet
   * @param isInitial If ancestors are being reconstructed for the first time
   * @return Intersection of states of all children branches of the <CODE>v</CODE>.
   */
  private char[] VL( Node v, int site, boolean isInitial )
  throws IllegalArgumentException
  {
    if( v.getChildCount( ) > 0 )
    {
      char[] result = null;
      if(isInitial)
      {
        // Keeps states that fall one short of k. Child sets {A},{A},{C} give {C}, and {A},{C} (k =
        // 1) give the states with count 0, i.e. T, G and '-'.
        int k = getK( v, site );
        String res = "";
        if(countOccurrences( 'A', v, site ) == k - 1)
          res += 'A';
        if(countOccurrences( 'T', v, site ) == k - 1)
          res += 'T';
        if(countOccurrences( 'C', v, site ) == k - 1)
          res += 'C';
        if(countOccurrences( 'G', v, site ) == k - 1)
          res += 'G';
        if(countOccurrences( '-', v, site ) == k - 1)
          res += '-';
        result = new char[res.length()];
        for(int i = 0; i < result.length; i++)
          result[i] = res.charAt(i);
      } 
      else
      {
        int index = -1;
        try
        {
          index = Integer.parseInt(v.getName());
          result = VLs[index][site-begin];
        } 
        catch(NumberFormatException e)
        {
          throw new IllegalArgumentException("Wrong number format in Hartigan1973.VL(A, site, initial)!");
        }
                   
      }
      return result;
    } 
    else
    {
      // L is defined only for internal nodes.
      throw new IllegalArgumentException("Wrong call in Hartigan1973.VL(A, site, initial)!");
    }
  }
    
    
    
  /**
   * The 'V' operation.
   *
   * @param tree tree
   * @param v node for which the operation is to be executed
   * @param site position in the alignmnet
   * @param initial direct observation for an ancestor, used for setting
   *          expectation for other states when reconstructing an intermediate
   *          ancestor in the lineage
   * @return Set of possible states at a node v of the tree under the
   *           consideration of states on the parental branch.
   */
  private char[] VV( Tree tree, Node v, int site, char initial )
  {
    char[] result;
    if(v == tree.getRoot())
    {
      result = VU( v, site, false );
    } 
    else
    {
      v.getParent( );
      
      char[] VUs = VU( v, site, false );
      char[] singleton = new char[1];
      singleton[0] = initial;
      char[] VL = VL( v, site, false );
      // If the parent's chosen state is in U, the node keeps it alone. Otherwise it gets U, plus
      // the parent's state when that state is in L. E.g. U {A,C} with L {} and parent G gives
      // {A,C}, while U {A} with L {G} and parent G gives {G,A}.
      if(aBelongsB( singleton, VUs ))
      {
        result = singleton;
      } 
      else
      {
        char[] clippedVL = clip( singleton, VL );
        result = merge( VUs, clippedVL );
      }
    }
    return result;
  }
    
    
  /**
   * The 'V' operation.
   *
   * @param tree tree
   * @param v node for which the operation is to be executed
   * @param site position in the alignmnet
   * @param isInitial If ancestors reconstructed the first time
   * @return Set of possible states at a node v of the tree.
   */
  private char[] VV( Tree tree, Node v, int site, boolean isInitial )
  {
    char[] result = null;
    if( v.getChildCount( ) > 0 )
    {
      if(isInitial)
      {
        Node parent = v.getParent( );
        char[] VUs = VU( v, site, false );
        // Reads the parent's cached set, so the parent must be filled first; initialVV works from
        // the root down for this reason.
        char[] V_p = VV( tree, parent, site, false );
        char[] VL = VL( v, site, false );

        // Same rule with the parent's whole set: if that set lies within U it is taken as it is,
        // otherwise the node gets U plus the parental states that are also in L.
        if(aBelongsB( V_p, VUs ))
        {
          result = V_p;
        } 
        else
        {
          result = merge( VUs, clip( V_p, VL ) );
        }
      } 
      else
      {
        int index = -1;
        try
        {
          index = Integer.parseInt(v.getName());
          result = VVs[index][site-begin];
        } 
        catch(NumberFormatException e)
        {
          throw new IllegalArgumentException("Wrong number format in Hartigan1973.VL(A, site, initial)!");
        }                   
      }
    } 
    else
    {
      result = new char[1];
      result[0] = sequences[getSeqIndex( v.getName( )) ].getSequence().charAt( site );
    }
    return result;
  }

  /**
   * Gets the sequence index of a node.
   *
   * @param nodeName name of the terminal node
   * @return Index of the terminal sequences in the array.
   */
  private int getSeqIndex( String nodeName )
  {
    int index = -1;
    for(int i = 0; i < sequences.length; i++)
    {
      if( sequences[ i ].getName( ).equals( nodeName ))
      {
        index = i;
        break;
      }
    }
    return index;
  }


}
