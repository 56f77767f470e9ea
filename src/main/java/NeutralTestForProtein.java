/*
 * Holds codon-level helpers for a background test thread that works on three-character nucleotide
 * strings. getStatus finds, for each of the three sites, which of A, T, C and G occur among the
 * given haplotypes. buildHistory takes that per-site table and lists every codon that can be
 * formed from it. buildPathway then uses such a list to find the single-site mutation routes
 * between two codons, with getMut counting differing sites throughout. The volatile suspend and
 * stop flags are toggled through synchronized methods that call notify on this object, and status
 * changes go straight to AnalyzeDna.instance.
 */
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class NeutralTestForProtein extends Thread
                                           implements QualifiedThread
{
     /**
      * volatile so that a change made by the controlling thread is seen at once by the running
      * thread.
      */
     protected volatile boolean threadSuspended = false;
     protected volatile boolean stop = false;
     //There are four values in this array. The first is the number of
     //A's, the second, the number of T's, the third, the number of C's
     // and the last, the number of G's.
     protected int[] recordStatus = new int[4];

     /**
      * Protected, so instances are made only by subclasses or from the same package.
      */
     protected NeutralTestForProtein()
     {
     }


 /**
  * Returns each route as an array that starts at haps[0], ends at haps[1] and changes one site per
  * step. Only intermediates found in history are used, so the number of routes depends on that
  * list. Codons differing at one site give one direct route, at two sites two routes, and at three
  * sites whatever buildPathWayForMutIsThree finds.
  */
 public String[][] buildPathway(String[] history, String[] haps)
         throws IllegalArgumentException
 {
     if (haps.length !=2)
         throw new IllegalArgumentException(
                      "Only two haplotypes are wanted.");
     if (haps[0].length() != 3)
         throw new IllegalArgumentException(
                      "Only tri-nucleotides are wanted.");
     if (haps[1].length() != 3)
         throw new IllegalArgumentException(
                      "Only tri-nucleotides are wanted.");
     int mut = getMut(haps[0], haps[1]);
     String[][] pathway = null;
     // Identical codons have no route between them, so this is rejected.
     if (mut == 0)
     {
         throw new IllegalArgumentException(
                      "The haps must be the haplotypes.");
     } else if (mut == 1)
     {
         pathway = new String[1][];
         pathway[0] = new String[2];
         pathway[0][0] = haps[0];
         pathway[0][1] = haps[1];
         return pathway;
     } else if (mut == 2)
     {
         // Each intermediate must be one step from both ends. Example: ACG and TTG differ at sites
         // 0 and 1, so the intermediates are TCG and ATG, one route through each.
         String[] between = new String[2];
         int count = 0;
         for (int i = 0; i < history.length; i++)
         {
             if (getMut(history[i], haps[0]) == 1)
                 if (getMut(history[i], haps[1]) == 1)
                 {
                     between[count] = history[i];
                     count++;
                 }
         }
         // Both intermediates must be in history; if either is absent, the call fails instead of
         // returning a shorter list.
         if (count != 2)
             throw new IllegalArgumentException(
                          "Wrong relationship between history and haps.");
         pathway = new String[2][];
         pathway[0] = new String[3];
         pathway[1] = new String[3];
         pathway[0][0] = haps[0];
         pathway[0][1] = between[0];
         pathway[0][2] = haps[1];
         pathway[1][0] = haps[0];
         pathway[1][1] = between[1];
         pathway[1][2] = haps[1];
         return pathway;
     } else //mut == 3
     {
         // Initial capacity 6 matches the 3! orders in which three sites can change.
         Vector allPathway = new Vector(6);
         buildPathWayForMutIsThree(allPathway, history, haps);

         pathway = new String[allPathway.size()][];
         for (int i = 0; i < pathway.length; i++)
         {
             pathway[i] = (String[]) allPathway.get(i);
         }
         return pathway;
     }
 }


 /**
  * Pairs a first step b0, one site from haps[0], with a second step b1, one site from both b0 and
  * haps[1]. Each pair found in history adds the route haps[0], b0, b1, haps[1]. Example: from AAA
  * to TTT, b0 = TAA and b1 = TTA is one of six such routes when history holds all eight codons.
  */
 private void buildPathWayForMutIsThree(List allPathway,
                                        String[] history,
                                        String[] haps)
 {
     String[] between = new String[2];
     for (int i = 0; i < history.length; i++)
     {
         if (haps[0].equals(history[i]))
             continue;
         if (haps[1].equals(history[i]))
             continue;
         if (getMut(haps[0], history[i]) != 1)
             continue;
         between[0] = history[i];
         for (int j = 0; j < history.length; j++)
         {
             if (haps[0].equals(history[j]))
                 continue;
             if (haps[1].equals(history[j]))
                 continue;
             if (getMut(between[0], history[j]) != 1)
                 continue;
             if (getMut(history[j], haps[1]) != 1)
                 continue;
             between[1] = history[j];
             // A new array is built per route because between is overwritten on the next match.
             String[] pathway = new String[4];
             pathway[0] = haps[0];
             pathway[1] = between[0];
             pathway[2] = between[1];
             pathway[3] = haps[1];
             allPathway.add(pathway);
         }
     }
 }

 /**
  * Checks the whole string; an empty string gives end -1, so the loop never runs and the result is
  * false.
  */
 protected boolean isArbitraryNuclIncluded(String seq)
 {
     return isArbitraryNuclIncluded(seq, 0, seq.length()-1);
 }

 protected boolean isArbitraryNuclIncluded(String seq, int from, int end)
         throws IllegalArgumentException
 {
     // Only the outer bounds are checked; from greater than end simply scans nothing and returns
     // false.
     if (from < 0 || end >= seq.length())
     {
         throw new IllegalArgumentException();
     }
     boolean isArbitrary= false;
     for (int i = from; i <= end; i++)
     {
         switch (seq.charAt(i))
         {
             case 'A': case 'a':
             case 'C': case 'c':
             case 'G': case 'g':
             case 'T': case 't':
             // A gap counts as known, like the four bases in either case; any other character
             // makes the result true.
             case '-':
                 break;
             default:
                 isArbitrary = true;
         }
     }
     return isArbitrary;
 }

 /**
  * Duplicates collapse in a HashSet, so the result holds each distinct sequence once, in the set's
  * iteration order.
  */
 public String[] getHaplotype(String[] seqs)
 {
     HashSet unique = new HashSet(seqs.length);
     for (int i = 0; i < seqs.length; i++)
     {
         unique.add(seqs[i]);
     }
     String[] hap = new String[unique.size()];
     Iterator iterator = unique.iterator();
     for (int i = 0; i < hap.length; i++)
     {
         hap[i] = (String) iterator.next();
     }
     return hap;
 }

 /**
  * Compares only the first three characters, ignoring case, so the result is 0 to 3; a string
  * shorter than three characters throws. Example: ACG and act give 1.
  */
 protected int getMut(String seq0, String seq1)
 {
     int count = 0;
     seq0 = seq0.toUpperCase();
     seq1 = seq1.toUpperCase();
     for (int i = 0; i < 3; i++)
     {
         if (seq0.charAt(i) != seq1.charAt(i))
         {
             count++;
         }
     }
     return count;

 }

 /**
  * The array size is the product of the state counts at the three sites. Example: status
  * {A,T},{C},{G,A} gives 4 codons in the order ACG, ACA, TCG, TCA, with the first site changing
  * slowest.
  */
 public String[] buildHistory(char[][] status)
 {
     String[] hap = new String[status[0].length * status[1].length * status[2].length];
     // The one-element array is a write position shared by every level of the recursion.
     buildHistory(status, hap, "", new int[1],0);
     return hap;
 }

 private void buildHistory(char[][] status, String[] hap, String first,
                           int[] from, int position)
 {
     if (position < 3)
     {
         for (int i = 0; i < status[position].length; i++)
         {
             String newSeq = first + status[position][i];
             buildHistory(status, hap, newSeq, from, position + 1);
             // Drops the character just appended, restoring the prefix before the next state at
             // this site is tried.
             first = newSeq.substring(0, newSeq.length() - 1);
         }
     } else
     {
         // With all three sites filled, the codon goes into the next free slot.
         hap[from[0]] = first;
         from[0]++;
     }
 }

 /**
  * Linear search using exact, case-sensitive equals.
  */
 private boolean findString(String[] string, String key)
 {
     for (int i = 0; i < string.length; i++)
     {
         if (string[i].equals(key))
             return true;
     }
     return false;
 }


 /**
  *@return char[site][state]
  */
 public char[][] getStatus(String[] haps)
 {
     // Only haps[0] is length-checked; every other entry must also have at least three characters.
     // Lowercase input is accepted, but the result uses uppercase. Any character other than the
     // four bases, a gap included, throws.
     if (haps.length == 0)
         throw new IllegalArgumentException();

     //The length of each haps in haps must be the same!!!
     if (haps[0].length() != 3)
         throw new IllegalArgumentException();


     char[][] status = new char[3][];
     for (int i = 0; i < 3; i++)
     {
         for (int j = 0; j < recordStatus.length; j++)
         {
             recordStatus[j] = 0;
         }
         // The shared recordStatus counts are zeroed per site before this tally, so they hold the
         // counts for this site only.
         for (int j = 0; j < haps.length; j++)
         {
             switch (haps[j].charAt(i))
             {
                  case 'A': case 'a':
                  recordStatus[0]++;
                  break;
                  case 'T': case 't':
                  recordStatus[1]++;
                  break;
                  case 'C': case 'c':
                  recordStatus[2]++;
                  break;
                  case 'G': case 'g':
                  recordStatus[3]++;
                  break;
                  default:
                  throw new IllegalArgumentException(
                        "There is an illegal character: " + haps[j].charAt(i));
             }
         }
         int count = 0;
         for (int k = 0; k < recordStatus.length; k++)
         {
             if (recordStatus[k] > 0)
                 count++;
         }
         if (count == 0)
             throw new IllegalArgumentException("count == 0!");
         // Each row is sized to the number of distinct bases at that site, so its length is the
         // factor buildHistory multiplies. Example: haps ACG, TCG and ACA give rows {A,T}, {C} and
         // {A,G}.
         status[i] = new char[count];
         count = 0;
         // Bases are emitted in the fixed order A, T, C, G, whatever order the input uses.
         for (int k = 0; k < recordStatus.length; k++)
         {
             if (recordStatus[k] > 0)
             {
                 switch (k)
                 {
                     case 0:
                         status[i][count] = 'A';
                         break;
                     case 1:
                         status[i][count] = 'T';
                         break;
                     case 2:
                         status[i][count] = 'C';
                         break;
                     case 3:
                         status[i][count] = 'G';
                         break;
                 }
                 count++;
             }
         } //for (int k = 0...)

     }//for (int i = 0...)
     return status;
 }

    public boolean isSuspend()
    {
        return threadSuspended;
    }

    /**
     * Each call flips the flag, so the same call both pauses and resumes. Event code 1 is sent
     * when the thread becomes suspended and code 2 when it resumes.
     */
    public synchronized void setSuspend()
    {
        threadSuspended = !threadSuspended;
        // Wakes a thread waiting on this object only when resuming.
        if (!threadSuspended) notify();
        if (isSuspend()==true)
        {
            fireStatusChanged(new ThreadStatusChangedEvent(
                                        this, 1));
        } else
        {
            fireStatusChanged(new ThreadStatusChangedEvent(
                    this, 2));
        }
    }

    /**
     * notify wakes a thread waiting on this object so that it can see the stop flag; the suspend
     * flag is left as it is.
     */
    public synchronized void setStop()
    {
        stop= true;
        notify();
    }

    /**
     * Runs the main window's handler on the calling thread.
     */
    public void fireStatusChanged(ThreadStatusChangedEvent e)
    {
        AnalyzeDna.instance.threadStatusChanged(e);
    }
}
