/*
 * Holds a list of Haplotype entries, each with a sequence, locus, population, count and selected
 * flag, loaded from one of several file formats, and computes summaries over the selected entries
 * of one locus: pairwise differences, segregating-site tallies, a Watterson-style theta and their
 * variances. Loading goes through set, append or autoDetectFormat, which pick a reader by the type
 * code. Most per-entry accessors throw UnsupportedOperationException unless isSeq is true. The
 * statistics share one path: getSeqLength gives the common column range, isDelInt and
 * findPosDelInt find gap columns, getOtuSeqStatus tallies count-weighted states per column, and
 * getDiffCount compares two entries. The static optionOnDelInt decides for every instance whether
 * gap columns are skipped, and mutators set revisedFlag or optionChangedFlag, neither of which is
 * cleared here.
 */
import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class Data implements Cloneable , Serializable{

    public static final String DEFAULT_GROUP_NAME = "Group1";

    /* only for initial process, and change to needed in later */
    public static final int UNKNOWN = -1;
    /**
     * Type codes. isSeq accepts every code from SEQUENCE to SEQUENCE_AUTO_DETECT, and set and
     * append choose a reader by them; SEQUENCE itself has no reader case, so loading with it reads
     * nothing.
     */
    public static final int SEQUENCE = 0;
    public static final int SEQUENCE_PHYLIP = 1;
    public static final int SEQUENCE_MEGA = 2;
    public static final int SEQUENCE_ARLEQUIN = 3;
    public static final int SEQUENCE_GENBANK = 4;
    public static final int SEQUENCE_PURESEQ = 5;
    public static final int SEQUENCE_XML = 6;
    public static final int SEQUENCE_AUTO_DETECT = 7;

    protected boolean upToDownSorting = true;

    public static final int SORTING_SELECTED = 0;
    public static final int SORTING_NAME = 1;
    public static final int SORTING_LOCUS = 2;
    public static final int SORTING_POPULATION = 3;
    public static final int SORTING_COUNT = 4;

    /**
     * Gap modes: with PUT_AWAY_DEL_INT any column where a selected entry of the locus holds '-' is
     * left out of the statistics; with DEL_INT_AS_ONE_NUCLEOTIDE such columns are kept and '-'
     * counts as a fifth state.
     */
    public static final int PUT_AWAY_DEL_INT = 0;
    public static final int DEL_INT_AS_ONE_NUCLEOTIDE = 1;
    /**
     * Static, so setDelIntOption on any instance changes the gap handling of all instances at
     * once.
     */
    public static int optionOnDelInt = PUT_AWAY_DEL_INT;

    /**
     * Every accessor casts the elements to Haplotype, so only Haplotype objects may be stored
     * here; set(null) makes it null, after which only isEmpty, isSelectedEmpty and getSeqMaxLength
     * handle that case.
     */
    protected List data;
    protected List authors;

    protected int type = UNKNOWN;

    /**
     * Set to true by loading and by most edits; this class only ever sets it back through
     * setRevisedFlag.
     */
    protected boolean revisedFlag = true;
    protected boolean optionChangedFlag = true;

    /**
     * Only stored and returned here; clone hands the same reference to the copy instead of
     * pointing it at this instance.
     */
    protected Data oldCopy;

    /**
     * Used by getDiffCount to expand ambiguity characters into their possible bases.
     */
    protected Nucleotide nucleotide;

    protected boolean isCodingSequence = false;
    /**
     * Stays empty until createGeneticCodes runs, and setCurrentGeneticCode and the availability
     * checks search only this list.
     */
    protected Vector geneticCodeList;
    protected GeneticCode currentGeneticCode;

    public Data(){
        this(UNKNOWN);
    }

    /**
     * Starts with empty entry and author lists; no genetic codes are built and no coding flag is
     * set.
     */
    public Data(int type){
        this.type = type;

        geneticCodeList = new Vector(14);

        data = new Vector();
        authors = new Vector();
        oldCopy = null;

        nucleotide = new Nucleotide();
    }

    /**
     * Loads the file through set, so a type with no reader case leaves the entry list empty.
     */
    public Data(int type , String filename)throws IOException{
        this.type = type;

        geneticCodeList = new Vector(14);

        data = new Vector();
        authors = new Vector();
        oldCopy = null;

        nucleotide = new Nucleotide();

        set(filename);
    }

    /**
     * Sum of 1/i for i from 1 to sampleSize-1; for 4 that is 1 + 0.5 + 0.333 = 1.833. Non-positive
     * sizes throw, so the theta methods throw on a locus with no selected count.
     */
    public static double an(int sampleSize){
        if( sampleSize <= 0 ){
            throw new IllegalArgumentException();
        }
        // A sample of one would give an empty sum of 0, so 1 is returned to keep it usable as a
        // divisor.
        if( sampleSize == 1 ){
            return 1d;
        }
        double sum = 0d;
        for(int i=1; i<sampleSize; i++){
            sum = sum + 1d / i;
        }
        return sum;
    }

    /**
     * Sum of 1/i² for i from 1 to sampleSize-1; for 4 that is 1 + 0.25 + 0.111 = 1.361, with the
     * same size-1 and non-positive rules as an.
     */
    public static double bn(int sampleSize){
        if( sampleSize <= 0 ){
            throw new IllegalArgumentException();
        }
        if( sampleSize == 1 ){
            return 1d;
        }
        double sum = 0d;
        for(int i=1; i<sampleSize; i++){
            sum = sum + 1d / Math.pow(i, 2);
        }
        return sum;
    }

    /**
     * Adds entries read from a file. When the current data is already sequence data, the new type
     * must also be a sequence type, otherwise the old type is restored and an IOException is
     * thrown.
     */
    public void append(int type , String filename)throws IOException{
        int oldType = this.type;

        /* sequence data may only be extended by sequence data */
        if(isSeq()){
            // The type is assigned before the file is read, so if the reader throws, the new type
            // remains.
            this.type = type;

            if(!isSeq()){
                this.type = oldType;
                throw new IOException("Your appended data must be sequences.");
            }
        }else{
            this.type = type;
        }

        // A type with no case here, such as SEQUENCE, reads nothing, but the revised flag is still
        // set.
        switch(type){
        case SEQUENCE_PHYLIP:
            data.addAll(new ReadPhylip().readSeq(filename));
            break;
        case SEQUENCE_MEGA:
            data.addAll(new ReadMega().readSeq(filename));
            break;
        case SEQUENCE_ARLEQUIN:
            data.addAll(new ReadArlequin().readSeq(filename));
            break;
        case SEQUENCE_GENBANK:
            data.addAll(new ReadGenBank().readSeq(filename));
            break;
        case SEQUENCE_PURESEQ:
            data.addAll(new ReadOneLineOneSeq().readSeq(filename));
            break;
        case SEQUENCE_XML:
            Vector[] temp = new ReadXML().readSeq(filename);
            data.addAll(temp[0]);
            authors.addAll(temp[1]);
            break;
        case SEQUENCE_AUTO_DETECT:
            // autoDetectFormat sets the type field itself and, for XML, replaces the author list
            // rather than adding to it.
            data.addAll(autoDetectFormat(filename));
            break;
        }
        setRevisedFlag(true);
    }

    /**
     * Same sequence-type rule as the file version, but it signals a mismatch with
     * IllegalArgumentException and adds the given list's elements directly.
     */
    public void append(int type , List nseqList){
        int oldType = this.type;

        /* sequence data may only be extended by sequence data */
        if(isSeq()){
            this.type = type;

            if(!isSeq()){
                this.type = oldType;
                throw new IllegalArgumentException("Your appended data must be sequences.");
            }
        }else{
            this.type = type;
        }

        data.addAll(nseqList);
        setRevisedFlag(true);
    }

    /**
     * Tries the readers in a fixed order: XML, Arlequin, GenBank, Mega, Phylip, then one sequence
     * per line. An IOException from one reader is swallowed and the next is tried.
     */
    protected List autoDetectFormat(String filename)throws IOException{
        List list = null;
        Object[] reader = new Object[6];
        reader[0] = new ReadXML();
        reader[1] = new ReadArlequin();
        reader[2] = new ReadGenBank();
        reader[3] = new ReadMega();
        reader[4] = new ReadPhylip();
        reader[5] = new ReadOneLineOneSeq();

        for(int i=0; i<reader.length; i++){
            try{
                // Readers that are ReadData return a list. Any other reader is treated as the XML
                // reader, which returns entries and authors in two vectors.
                if( reader[i] instanceof ReadData ){
                    ReadData tmp = (ReadData)reader[i];
                    list = tmp.readSeq(filename);
                    if( tmp instanceof ReadArlequin ){
                        // The type is set as soon as a reader returns without an exception, even
                        // if its list turns out to be empty.
                        type = SEQUENCE_ARLEQUIN;
                    }
                    if( tmp instanceof ReadGenBank ){
                        type = SEQUENCE_GENBANK;
                    }
                    if( tmp instanceof ReadMega ){
                        type = SEQUENCE_MEGA;
                    }
                    if( tmp instanceof ReadPhylip ){
                        type = SEQUENCE_PHYLIP;
                    }
                    if( tmp instanceof ReadOneLineOneSeq ){
                        type = SEQUENCE_PURESEQ;
                    }
                }else{
                    Vector[] temp = ((ReadXML)reader[i]).readSeq(filename);
                    list = temp[0];
                    authors = temp[1];
                    type = SEQUENCE_XML;
                }

                // Only a non-empty list stops the search. If every reader that succeeded returned
                // an empty list, the last such list is kept, with the type of the reader that
                // produced it.
                if(list != null && !list.isEmpty() ){
                    break;
                }
            }catch(IOException ex){}
        }

        // Reached with null only when every reader threw.
        if(list == null){
            throw new IOException();
        }

        return list;
    }

    /**
     * Reads the name field of each Author, in list order.
     */
    public String[] getAuthors(){
        String[] ans = new String[authors.size()];
        for(int i=0; i<ans.length; i++){
            ans[i] = ((Author)authors.get(i)).name;
        }
        return ans;
    }

    /**
     * Builds a fresh instance of the same type and clones each entry through Haplotype.clone.
     * Authors, genetic codes, the coding flag and the current code are not carried over, the
     * revised flag is true, and the option flag is copied.
     */
    public Object clone(){
        Data ans = new Data(type);

        ans.setRevisedFlag(true);
        ans.setOptionChanged(optionChangedFlag);

        ans.data = new Vector(data.size());
        for(int i=0; i<data.size(); i++){
            Haplotype tmp = (Haplotype)data.get(i);
            ans.data.add(tmp.clone());
        }

        //remain the oldCopy pointer point to the real old copy
        ans.setOldCopy(oldCopy);

        return ans;
    }

    /**
     * Rebuilds the list from GeneticCode.nameList, skipping any code whose construction throws
     * IOException. It returns the internal Vector itself, so changes to the result change this
     * instance.
     */
    public List createGeneticCodes(){
        geneticCodeList.clear();
        for(int i=0; i<GeneticCode.nameList.length; i++){
            try{
                GeneticCode tmp = new GeneticCode(GeneticCode.nameList[i]);
                geneticCodeList.add(tmp);
            }catch(IOException ignore){}
        }

        return geneticCodeList;
    }

    /**
     * Collects every position holding '-' in any selected entry of the locus, without duplicates,
     * in the order found, not sorted. For entries "a-c-" and "--cg" the result is [1,3,0].
     */
    public int[] findPosDelInt(String locusName){
        Vector posDelInt = new Vector(20);
        for(int i=0; i<getSize(); i++){
            if(isSelected(i) && getNameOfLocus(i).equals(locusName)){
                String seq = getSeq(i);
                // Scans each full sequence, including positions past the shortest selected length
                // that getDelInt never reaches.
                for(int pos=0; pos<seq.length(); pos++){
                    if(seq.charAt(pos) == '-'){
                        int delIntFlag = 0;
                        for(int k=0; k<posDelInt.size(); k++){
                            if(((Integer)posDelInt.get(k)).intValue() == pos){
                                delIntFlag = 1;
                                break;
                            }
                        }
                        if(delIntFlag == 0){
                            posDelInt.add(new Integer(pos));
                        }
                    }
                }
            }
        }

        // Returns null, not an empty array, when there are no gaps; getDiffCount treats null as no
        // positions to skip.
        if(posDelInt.isEmpty()){
            return null;
        }

        int[] ans = new int[posDelInt.size()];
        for(int j=0; j<ans.length; j++){
            ans[j] = ((Integer)posDelInt.get(j)).intValue();
        }
        return ans;
    }

    public GeneticCode getCurrentGeneticCode(){
        return currentGeneticCode;
    }

    /**
     * Unlike findPosDelInt, it checks only columns below the shortest selected length, returns
     * them ascending, and returns an empty array when there are none. For the same two entries it
     * gives [0,1,3].
     */
    public int[] getDelInt(String locusName){
        int seqLength = getSeqLength(locusName);
        Vector posDelInt = new Vector(20);
        for(int i=0; i<seqLength; i++){
            if(isDelInt(locusName , i)){
                posDelInt.add(new Integer(i));
            }
        }
        int[] ans = new int[posDelInt.size()];
        for(int i=0; i<ans.length; i++){
            ans[i] = ((Integer)posDelInt.get(i)).intValue();
        }
        return ans;
    }

    public int getDelIntOption(){
        return optionOnDelInt;
    }

    /**
     * Counts the columns, up to the locus's shortest selected length, where the two entries
     * differ, skipping those listed in posDelInt. Both entries must be of that locus and at least
     * that long, or charAt throws.
     */
    protected int getDiffCount(Haplotype seq1 , Haplotype seq2 , int[] posDelInt){
        String acceptable = "atcgATCG-";
        String str1 = seq1.getSeq();
        String str2 = seq2.getSeq();
        char c1;
        char c2;
        int diffCount = 0;

        int length = getSeqLength(seq1.getNameOfLocus());
        for(int k=0; k<length; k++){
             /* k is an index number, not position number */

             /* test whether the position is an deletion or insertion */
             boolean delIntFlag = false;
             // The search is linear per column, so the order of posDelInt does not matter.
             if(posDelInt != null){
                 for(int i=0; i<posDelInt.length; i++){
                     if(k == posDelInt[i]){
                         delIntFlag = true;
                         break;
                     }
                 }
             }

             if(!delIntFlag){
                 c1 = str1.charAt(k);
                 c2 = str2.charAt(k);

                 // If either character is outside plain bases and '-', each is expanded by
                 // nucleotide.unpack and one option is picked at random. A result involving
                 // ambiguity codes can therefore differ between calls, and so can getPi and
                 // getNumOfHaplotype.
                 if(acceptable.indexOf(c1) == -1 || acceptable.indexOf(c2) == -1){
                     char[] a = nucleotide.unpack(c1);
                     char[] b = nucleotide.unpack(c2);
                     c1 = a[(int)(a.length * Math.random())];
                     c2 = b[(int)(b.length * Math.random())];
                     if(c1 != c2){
                         diffCount++;
                     }
                 }else{
                     // Case-insensitive comparison, so 'a' and 'A' match, while '-' against a base
                     // counts as a difference.
                     if(c1 != c2 && Character.toLowerCase(c1) != Character.toLowerCase(c2)){
                         diffCount++;
                     }
                 }
             }
        }

        return diffCount;
    }

    /* = getSeq() + getNameOfSequence() + getSeqCount() */
    public Haplotype getSequence(int index)throws UnsupportedOperationException{
        if( !isSeq() ){
            throw new UnsupportedOperationException();
        }

        return (Haplotype)data.get(index);
    }

    /*  the number of sequence heterozygous */
    public int getK(String locusName){
        // Walks each included column, finds the state with the largest count, and adds one for
        // every other state present. A column with a=3 and g=2 adds 1, and a column with three
        // states adds 2.
        int ans = 0;

        if( !isSeq() || isEmpty() ){
            return ans;
        }

        // The array is indexed by minor-state count. Such a count is at most half the sample, so
        // it always fits below sampleSize.
        int sampleSize = getSampleSize(locusName);
        int[] k = new int[sampleSize];
        for(int l=0; l<k.length; l++){
            k[l] = 0;
        }

        String otuSeq = "acgt-";
        int alignLength = getSeqLength(locusName);
        int[] status;
        for(int i=0; i<alignLength; i++){
            // Equivalent to "no gap in this column, or gaps are kept as a state". isDelInt rescans
            // all entries on each of its two calls.
            if( (isDelInt(locusName , i) && optionOnDelInt != PUT_AWAY_DEL_INT) ||
                    !isDelInt(locusName , i) ){
                status = getOtuSeqStatus(locusName , i , otuSeq);
                int pos = 0;
                /* find out most possible nucleotide */
                for(int x=1; x<status.length; x++){
                    // The comparison is strict, so in a tie the state earlier in "acgt-" is taken
                    // as the majority; with a=2 and c=2, c is counted as the minor state.
                    if(status[pos] < status[x]){
                        pos = x;
                    }
                }
                /* It do not consider that there are at least two most
                possible nucleotide, may be we can treat it as a segregating site or
                use 0.5 rule to approach it */
                for(int x=0; x<status.length; x++){
                    if(x != pos && status[x] > 0){
                        k[status[x]] ++;
                    }
                }
            }
        }
        // The per-frequency tallies are only summed here; getSegSitePattern keeps them apart.
        for(int l=0; l<k.length; l++){
            ans += k[l];
        }

        return ans;
     }

    /**
     * Same tally as getK(locusName), counting only entries of one population. Column range and gap
     * columns are still judged over all selected entries of the locus, across populations.
     */
    public int getK(String locusName , String populationName){
        int ans = 0;

        if( !isSeq() || isEmpty() ){
            return ans;
        }

        int sampleSize = getSampleSize(locusName , populationName);

        int[] k = new int[sampleSize];
        for(int l=0; l<k.length; l++){
            k[l] = 0;
        }

        String otuSeq = "acgt-";
        int alignLength = getSeqLength(locusName);
        int[] status;
        for(int i=0; i<alignLength; i++){
            if( (isDelInt(locusName , i) && optionOnDelInt != PUT_AWAY_DEL_INT) ||
                    !isDelInt(locusName , i) ){
                status = getOtuSeqStatus(locusName , populationName , i , otuSeq);
                int pos = 0;
                /* find out most possible nucleotide */
                for(int x=1; x<status.length; x++){
                    if(status[pos] < status[x]){
                        pos = x;
                    }
                }
                /* It do not consider that there are at least two most
                possible nucleotide, may be we can treat it as a segregating site or
                use 0.5 rule to approach it */
                for(int x=0; x<status.length; x++){
                    if(x != pos && status[x] > 0){
                        k[status[x]]++;
                    }
                }
            }
        }

        for(int l=0; l<k.length; l++){
            ans += k[l];
        }

        return ans;
    }

    public String getNameOfLocus(int dataIndex)throws IndexOutOfBoundsException{
        return ((Haplotype)data.get(dataIndex)).getNameOfLocus();
    }

    /**
     * Distinct locus names of the selected entries. The order comes from HashSet iteration and is
     * not defined.
     */
    public String[] getNameOfLoci(){
        HashSet set = new HashSet(10);
        for(int i=0; i<data.size(); i++){
            if(isSelected(i)){
                set.add(((Haplotype)data.get(i)).getNameOfLocus());
            }
        }
        String[] ans = new String[set.size()];
        Iterator it = set.iterator();
        for(int index=0; index<ans.length; index++){
            ans[index] = (String)it.next();
        }
        return ans;
    }

    public String getNameOfPopulation(int dataIndex)throws IndexOutOfBoundsException{
        return ((Haplotype)data.get(dataIndex)).getNameOfPopulation();
    }

    public String[] getNameOfPopulations(){
        HashSet set = new HashSet(10);
        for(int i=0; i<data.size(); i++){
            if(isSelected(i)){
                set.add(((Haplotype)data.get(i)).getNameOfPopulation());
            }
        }
        String[] ans = new String[set.size()];
        Iterator it = set.iterator();
        for(int index=0; index<ans.length; index++){
            ans[index] = (String)it.next();
        }
        return ans;
    }

    public String getNameOfSequence(int index)throws UnsupportedOperationException{
        if( !isSeq() ){
            throw new UnsupportedOperationException();
        }       
        return ((Haplotype)data.get(index)).getName();
    }

    /**
     * Counts only loci that have at least one selected entry.
     */
    public int getNumOfLoci(){
        return getNameOfLoci().length;
    }

    /**
     * Greedy grouping: each selected entry of the locus that is not yet marked starts a new
     * haplotype and marks every later entry with zero differences from it. Entry counts are
     * ignored, so an entry with count 0 still forms a haplotype.
     */
    public int getNumOfHaplotype(String locusName){
        int ans = 0;
        if( !isSeq() ){
            return ans;
        }        
        
        if( isEmpty() ){
            return ans;
        }

        int alignLength = getSeqLength(locusName);
        // Needed only when gaps are put away; the other branch passes null so that gap columns are
        // compared as '-'.
        int delPos[] = findPosDelInt(locusName);
        Haplotype tmp , tmp2;
        int[] isHit = new int[getSize()];
        for(int i=0; i<getSize(); i++){
            isHit[i] = 0;
        }
        for(int i=0; i<getSize(); i++){
            if(isSelected(i) && getNameOfLocus(i).equals(locusName) && isHit[i] == 0){
                tmp = (Haplotype)data.get(i);
                for(int k=i+1; k<getSize(); k++){
                    if(isSelected(k) && getNameOfLocus(k).equals(locusName) && isHit[k] == 0){
                        tmp2 = (Haplotype)data.get(k);
                        if(optionOnDelInt == PUT_AWAY_DEL_INT){
                            if(getDiffCount(tmp , tmp2 , delPos) == 0){
                                isHit[k] = 1;
                            }
                        }else{//consider the delPos as one nucleotide
                            if(getDiffCount(tmp , tmp2 , null) == 0){
                                isHit[k] = 1;
                            }
                        }
                    }
                }
                isHit[i] = 1;
                ans++;
            }            
        }

        return ans;
    }

    public String getComment(int index){
        return ((Haplotype)data.get(index)).getComment();
    }

    public Object getObj(int index){
        return data.get(index);
    }

    public Data getOldCopy(){
        return oldCopy;
    }

    public boolean getOptionChangedFlag(){
        return optionChangedFlag;
    }

    /**
     * Count-weighted tally at one column for the states a, c, g, t and '-', case-insensitive.
     * Other characters such as ambiguity codes or 'n' add nothing. The five indices come from
     * otuSeq.indexOf, so otuSeq must contain all five characters.
     */
    private int[] getOtuSeqStatus(String locusName , int position , String otuSeq){
        int[] status = new int[otuSeq.length()];
        for(int i=0; i<status.length; i++){
            status[i] = 0;
        }

        for(int i=0; i<getSize(); i++){
            if(isSelected(i) && getNameOfLocus(i).equals(locusName)){
                // The position must be below every selected sequence's length for this locus; the
                // callers keep it below getSeqLength.
                switch(Character.toLowerCase(getSeq(i).charAt(position))){
                case 'a':
                    status[otuSeq.indexOf('a')] += getSeqCount(i);
                    break;
                case 'c':
                    status[otuSeq.indexOf('c')] += getSeqCount(i);
                    break;
                case 'g':
                    status[otuSeq.indexOf('g')] += getSeqCount(i);
                    break;
                case 't':
                    status[otuSeq.indexOf('t')] += getSeqCount(i);
                    break;
                case '-':
                    status[otuSeq.indexOf('-')] += getSeqCount(i);
                    break;
                }
            }
        }

        return status;
    }

    /**
     * Population-restricted form of the tally above, with the same character and position rules.
     */
    private int[] getOtuSeqStatus(String locusName , String populationName ,
                                  int position , String otuSeq){
        int[] status = new int[otuSeq.length()];
        for(int i=0; i<status.length; i++){
            status[i] = 0;
        }

        for(int i=0; i<getSize(); i++){
            if(isSelected(i) && getNameOfLocus(i).equals(locusName) && getNameOfPopulation(i).equals(populationName)){
                switch(Character.toLowerCase(getSeq(i).charAt(position))){
                case 'a':
                    status[otuSeq.indexOf('a')] += getSeqCount(i);
                    break;
                case 'c':
                    status[otuSeq.indexOf('c')] += getSeqCount(i);
                    break;
                case 'g':
                    status[otuSeq.indexOf('g')] += getSeqCount(i);
                    break;
                case 't':
                    status[otuSeq.indexOf('t')] += getSeqCount(i);
                    break;
                case '-':
                    status[otuSeq.indexOf('-')] += getSeqCount(i);
                    break;
                }
            }
        }

        return status;
    }

    //assume segSites are in sorted order
    public static double getPiBySegSites(int[] segSites){
        // segSites[k] holds the number of sites whose minor state occurs k+1 times. The result is
        // 2·Σ(n-(k+1))(k+1)·segSites[k] / (n(n-1)). For [2,1,0,0] it gives (3·1·2 + 2·2·1)·2/12 =
        // 1.667.
        int sampleSize = segSites.length;
        double ans = 0d;
        for(int k=0; k<sampleSize-1; k++){
            int nk1 = k + 1;
            ans += (sampleSize - nk1) * nk1 * segSites[k];
        }
        // ans is a double, so an array of length 0 or 1 divides by zero in floating point and
        // yields NaN rather than throwing.
        ans = 2*ans / (sampleSize * (sampleSize - 1));
        return ans;
    }

    /**
     * Mean number of differences over all pairs of sampled sequences, with each entry weighted by
     * its count.
     */
    public double getPi(String locusName){
        double ans = 0d;

        if( !isSeq() ){
            return ans;
        }        
        
        int[] posDelInt = null;
        if(optionOnDelInt == PUT_AWAY_DEL_INT){
            posDelInt = findPosDelInt(locusName);
        }

        int numOfPaired = 0;
        int numOfDiff = 0;

        int length = getSeqLength(locusName);
        Haplotype tmp , tmp2;
        for(int i=0; i<getSize(); i++){
            if(isSelected(i) && getNameOfLocus(i).equals(locusName)){
                tmp = (Haplotype)data.get(i);
                numOfPaired += tmp.getCount() * (tmp.getCount() - 1) / 2;
                for(int k=i+1; k<getSize(); k++){
                    if(isSelected(k) && getNameOfLocus(k).equals(locusName)){
                        tmp2 = (Haplotype)data.get(k);
                        // An entry of count c adds c(c-1)/2 pairs with no difference; two
                        // entries add the product of their counts, e.g. counts 2 and 3 give 6.
                        numOfPaired += (tmp.getCount() * tmp2.getCount());
                        if(optionOnDelInt == PUT_AWAY_DEL_INT){
                            numOfDiff += tmp.getCount() * tmp2.getCount() * getDiffCount(tmp , tmp2 , posDelInt);
                        }else{
                            numOfDiff += tmp.getCount() * tmp2.getCount() * getDiffCount(tmp , tmp2 , null);
                        }
                    }
                }
            }
        }

        // For counts 2 and 3 with 4 differences between the entries: pairs are 1 + 3 + 6 = 10,
        // differences 6·4 = 24, and the result is 2.4. With no pairs the result stays 0.
        if(numOfPaired != 0){
            ans = (double)numOfDiff / numOfPaired;
        }

        return ans;
    }

    /**
     * Returns null unless this is sequence data, the coding flag is on, and a current genetic code
     * has been chosen.
     */
    public String getProteinSequence(int index){
        String ans = null;
        if( isSeq() && isCodingSequence() && currentGeneticCode != null ){
            ans = currentGeneticCode.paraseAminoAcid(getSeq(index));
        }
        return ans;
    }

    public boolean getRevisedFlag(){
        return revisedFlag;
    }

    /**
     * Sum of the counts of the selected entries of the locus, not the number of entries.
     */
    public int getSampleSize(String locusName){
        int ans = 0;

        if( !isSeq() ){
            return ans;
        }  
        
        for(int i=0; i<getSize(); i++){
            if(isSelected(i) && getNameOfLocus(i).equals(locusName)){
                ans += getSeqCount(i);
            }
        }
        return ans;
    }

    public int getSampleSize(String locusName , String populationName){
        int ans = 0;

        if( !isSeq() ){
            return ans;
        }
        
        for(int i=0; i<getSize(); i++){
            if(isSelected(i) && getNameOfLocus(i).equals(locusName) && getNameOfPopulation(i).equals(populationName)){
                ans += getSeqCount(i);
            }
        }
        return ans;
    }

    /**
     * Turns the pattern text into an array of length equal to the sample size, where index i holds
     * the tally for minor-state count i+1.
     */
    public int[] getSegSites(String locusName){
        return mutSizes(getSegSitePattern( locusName ) , getSampleSize(locusName));
    }

    /* a string has such form  segment-region number , number of nucleotide mutation, ... ; */
    public String getSegSitePattern(String locusName){
        // Same column walk as getK, but the tallies by minor-state count are kept. They are
        // written as "count tally, " pairs in ascending count, e.g. "1 1, 2 1, " for one singleton
        // site and one site with a minor state seen twice.
        String ans = "";

        if( !isSeq() || isEmpty() ){
            return ans;
        }
        
        int sampleSize = getSampleSize(locusName);
        int[] segSite = new int[sampleSize];
        for(int k=0; k<segSite.length; k++){
            segSite[k] = 0;
        }

        String otuSeq = "acgt-";
        int[] status;
        int length = getSeqLength(locusName);
        for(int i=0; i<length; i++){
            if( (isDelInt(locusName , i) && optionOnDelInt != PUT_AWAY_DEL_INT) ||
                    !isDelInt(locusName , i) ){
                status = getOtuSeqStatus(locusName , i , otuSeq);
                int pos = 0;
                /* find out most possible nucleotide */
                for(int x=1; x<status.length; x++){
                    if(status[pos] < status[x]){
                        pos = x;
                    }
                }
                /* It do not consider that there are at least two most
                possible nucleotide, may be we can treat it as a segregating site or
                use 0.5 rule to approach it */
                for(int x=0; x<status.length; x++){
                    if(x != pos && status[x] > 0){
                        // status[x] is positive here, so index 0 is never filled and every emitted
                        // count is at least 1, which mutSizes relies on when it subtracts one.
                        segSite[status[x]]++;
                    }
                }
            }
        }

        for(int j=0; j<segSite.length; j++){
            if(segSite[j] > 0){
                ans = ans + Integer.toString(j) + " " + Integer.toString(segSite[j]) + ", ";
            }
        }

        return ans;
    }

    public String getSeq(int index)throws UnsupportedOperationException{
        if( !isSeq() ){
            throw new UnsupportedOperationException();
        }        
        return ((Haplotype)data.get(index)).getSeq();
    }

    public int getSize(){
        return data.size();
    }

    public int getSeqCount(int index)throws UnsupportedOperationException{
        if( !isSeq() ){
            throw new UnsupportedOperationException();
        }        
        
        return ((Haplotype)data.get(index)).getCount();
    }

    /**
     * Shortest sequence among the selected entries of the locus. The statistics use it as the
     * column range, so any extra tail of a longer entry is ignored.
     */
    public int getSeqLength(String locusName)throws UnsupportedOperationException{
        if( !isSeq() ){
            throw new UnsupportedOperationException();
        }        
        
        if( data.isEmpty() ){
            return 0;
        }

        // If the list is not empty but no selected entry belongs to the locus, 0 is returned.
        int seqLength = Integer.MAX_VALUE;
        Haplotype tmp;

        for(int i=0; i<data.size(); i++){
            if(isSelected(i) && getNameOfLocus(i).equals(locusName)){
                tmp = (Haplotype)data.get(i);
                seqLength = (seqLength < tmp.getLength())?seqLength:tmp.getLength();
            }
        }

        return (seqLength == Integer.MAX_VALUE) ? 0 : seqLength;
    }

    public int getSelectedSeqMaxLength(String locusName)throws UnsupportedOperationException{
        if( !isSeq() ){
            throw new UnsupportedOperationException();
        }        
        
        if( data.isEmpty() ){
            return 0;
        }

        int seqLength = Integer.MIN_VALUE;
        Haplotype tmp;

        for(int i=0; i<data.size(); i++){
            if(isSelected(i) && getNameOfLocus(i).equals(locusName)){
                tmp = (Haplotype)data.get(i);
                seqLength = (seqLength > tmp.getLength()) ? seqLength : tmp.getLength();
            }
        }

        // When entries exist but none is a selected member of the locus, Integer.MIN_VALUE is
        // returned, not 0 as in getSeqLength.
        return seqLength;
    }

    /**
     * Longest sequence over all entries, whatever their selection or locus.
     */
    public int getSeqMaxLength()throws UnsupportedOperationException{
        if( !isSeq() ){
            throw new UnsupportedOperationException();
        }
        
        if( data == null ){
            return 0;
        }

        int seqLength = 0;
        Haplotype tmp;

        for(int i=0; i<data.size(); i++){
            tmp = (Haplotype)data.get(i);

            seqLength = (seqLength > tmp.getLength())?seqLength:tmp.getLength();
        }

        return seqLength;
    }

    /**
     * Returns null when the list lacks the standard code, including before createGeneticCodes
     * runs.
     */
    public GeneticCode getStandardGeneticCode(){
        GeneticCode ans = null;
        for(int i=0; i<geneticCodeList.size(); i++){
            GeneticCode gc = (GeneticCode)geneticCodeList.get(i);
            if(gc.getName().equals(GeneticCode.nameOfStandardGeneticCode)){
                ans = gc;
                break;
            }
        }
        return ans;
    }

    public int getType(){
        return type;
    }

    /**
     * Computed as theta/a + b·theta²/a², using a and b from an and bn of the locus sample size.
     */
    public double getVarWatTheta(String locusName){
        double ans = 0d;

        double theta = getWatTheta(locusName);
        int sampleSize = getSampleSize(locusName);
        ans = theta / an(sampleSize) + bn(sampleSize)*theta*theta / Math.pow(an(sampleSize) , 2);

        return ans;
    }

    /**
     * Computed from the Watterson theta. The divisors hold sampleSize-1 in floating point, so a
     * sample of 1 gives infinity or NaN instead of an exception.
     */
    public double getVarPi(String locusName){
        double ans = 0d;
        double theta = getWatTheta(locusName);
        int sampleSize = getSampleSize(locusName);
        ans = theta * (sampleSize + 1) / (3.0 * (sampleSize - 1))
              + 2*theta*theta * (sampleSize*sampleSize + sampleSize + 3) / (9.0 * sampleSize * (sampleSize - 1));
        return ans;
    }

    /**
     * The getK tally divided by an of the sample size. It throws IllegalArgumentException when the
     * sample size is 0.
     */
    public double getWatTheta(String locusName){
        double ans = 0d;
        int sampleSize = getSampleSize(locusName);
        ans = getK(locusName) / an(sampleSize);
        return ans;
    }

    /**
     * Leaves the revised flag unchanged, unlike remove.
     */
    public void insertSeq(int index , Haplotype haplotype){
        data.add(index , haplotype);
    }

    public boolean isCodingSequence(){
        return isCodingSequence;
    }

    /**
     * True as soon as one selected entry of the locus has '-' at the position. Each such entry
     * must be longer than the position.
     */
    public boolean isDelInt(String locusName , int alignPosition){
        boolean ans = false;
        for(int i=0; i<getSize(); i++){
            if(isSelected(i) && getNameOfLocus(i).equals(locusName)){
                if(getSeq(i).charAt(alignPosition) == '-'){
                    ans = true;
                    break;
                }
            }
        }
        return ans;
    }

    /**
     * test the data has be intialized or not
     */
    public boolean isEmpty(){
        // Also true when every entry's count is 0 or less. For non-sequence data with entries,
        // getSeqCount throws instead.
        if(data == null){
            return true;
        }

        if(data.size() == 0){
            return true;
        }

        /* test has sequences or not */
        boolean ans = true;
        for(int i=0; i<getSize(); i++){
            if(getSeqCount(i) > 0){
                ans = false;
                break;
            }
        }

        return ans;
    }

    public boolean isSelectedEmpty(){
        if(data == null){
            return true;
        }

        if(data.size() == 0){
            return true;
        }

        /* test has sequences or not */
        boolean ans = true;
        for(int i=0; i<getSize(); i++){
            if(isSelected(i) && getSeqCount(i) > 0){
                ans = false;
                break;
            }
        }

        return ans;
    }

    public boolean isGeneticCodeAvailable(String geneticCodeName){
        boolean ans = false;
        for(int i=0; i<geneticCodeList.size(); i++){
            if(geneticCodeName.equals(((GeneticCode)geneticCodeList.get(i)).getName())){
                ans = true;
                break;
            }
        }
        return ans;
    }

    public boolean isSelected(int index){
         return ((Haplotype)data.get(index)).isSelected();
    }

    /* data format is actually, the data list is sequences */
    public boolean isSeq(){
        // Every defined type code except UNKNOWN counts as sequence data.
        if(type == SEQUENCE || type == SEQUENCE_AUTO_DETECT ||
           type == SEQUENCE_ARLEQUIN || type == SEQUENCE_MEGA ||
           type == SEQUENCE_PHYLIP || type == SEQUENCE_PURESEQ ||
           type == SEQUENCE_GENBANK || type == SEQUENCE_XML ){
            return true;
        }else{
            return false;
        }
    }

    public boolean isStandardGeneticCodeAvailable(){
        return isGeneticCodeAvailable(GeneticCode.nameOfStandardGeneticCode);
    }

    /**
     * Parses "count tally" pairs from getSegSitePattern text and stores each tally at index
     * count-1. Commas and semicolons become spaces first, so "1 3, 2 1, " with size 4 gives
     * [3,1,0,0].
     */
    protected int[] mutSizes(String str , int sampleSize)throws IllegalArgumentException{
        try{
            str = str.replace(',' , ' ').replace(';' , ' ');
            int[] ans = new int[sampleSize];
            StringTokenizer st = new StringTokenizer(str);
            int index;
            int count;
            while(st.hasMoreTokens()){
                index = Integer.parseInt(st.nextToken());
                count = Integer.parseInt(st.nextToken());
                ans[index-1] = count;
            }
            return ans;
        }catch(Exception ex){
            throw new IllegalArgumentException();
        }
    }

    public void remove(int index){
        data.remove(index);

        setRevisedFlag(true);
    }

    public void delNucleotide(int index , int position){
        Haplotype tmp = (Haplotype)data.get(index);
        tmp.delNucleotide(position);
        setRevisedFlag(true);
    }

    /**
     * A character outside the accepted set is ignored silently and the revised flag is left
     * unchanged.
     */
    public void replaceNucleotide(int index , int position , char nucl){
        /* accept only the coded nucleotide characters */
        String ACGT = "agctAGCTmrwsykMRWSYK-.vhdbVHDBnN";
        if(ACGT.indexOf(nucl) != -1){
            Haplotype tmp = (Haplotype)data.get(index);
            tmp.replaceNucleotide(position , nucl);
            setRevisedFlag(true);
        }
    }

    /**
     * Uses the same character filter as replaceNucleotide; rejected characters change nothing.
     */
    public void insertNucleotide(int index , int position , char nucl){
        String ACGT = "agctAGCTmrwsykMRWSYK-.vhdbVHDBnN";
        if(ACGT.indexOf(nucl) != -1){
            Haplotype tmp = (Haplotype)data.get(index);
            tmp.insertNucleotide(position , nucl);
            setRevisedFlag(true);
        }
    }

    /**
     * Replaces the entries with those read from the file, chosen by the current type. A type with
     * no case leaves the old entries in place, and XML also replaces the author list.
     */
    public void set( String filename)throws IOException{
        if(filename == null){
            // After this most methods fail on the null list; isEmpty reports true.
            data = null;
        }else{
            switch(type){
                case SEQUENCE_PHYLIP:
                    data = new ReadPhylip().readSeq(filename);
                    break;
                case SEQUENCE_MEGA:
                    data = new ReadMega().readSeq(filename);
                    break;
                case SEQUENCE_ARLEQUIN:
                    data = new ReadArlequin(). readSeq(filename);
                    break;
                case SEQUENCE_GENBANK:
                    data = new ReadGenBank().readSeq(filename);
                    break;
                case SEQUENCE_PURESEQ:
                    data = new ReadOneLineOneSeq().readSeq(filename);
                    break;
                case SEQUENCE_XML:
                    Vector[] temp = new ReadXML().readSeq(filename);
                    data = temp[0];
                    authors = temp[1];
                    break;
                case SEQUENCE_AUTO_DETECT:
                    data = autoDetectFormat(filename);
                    break;
            }
        }

        setRevisedFlag(true);
    }

    /**
     * Turning the flag on with no current code builds the code list, picks the standard code if
     * present, and marks options changed. Turning it off keeps the current code.
     */
    public void setCodingSequence(boolean flag){
        isCodingSequence = flag;
        if(flag){
            if(currentGeneticCode == null){
                createGeneticCodes();
                if(isStandardGeneticCodeAvailable()){
                    currentGeneticCode = getStandardGeneticCode();
                }
                setOptionChanged(true);
            }
        }
    }

    /**
     * Searches only the list built by createGeneticCodes, so it throws before that has run or for
     * an unknown name.
     */
    public void setCurrentGeneticCode(String geneticCodeName)throws IllegalArgumentException{
        boolean success = false;
        for(int i=0; i<geneticCodeList.size(); i++){
            GeneticCode gc = (GeneticCode)geneticCodeList.get(i);
            if(gc.getName().equals(geneticCodeName)){
                currentGeneticCode = gc;
                success = true;
                break;
            }
        }

        if(!success){
            throw new IllegalArgumentException();
        }
    }

    /**
     * Stores the given list itself, so later changes made through either reference are shared.
     */
    public void setData(List seqList){
        data = seqList;
        setRevisedFlag(true);
    }

    /**
     * Changes the static option for all instances but marks options changed only on this one.
     */
    public void setDelIntOption(int option){
        optionOnDelInt = option;
        setOptionChanged(true);
    }

    public void setNameOfLocus(int index , String str){
        ((Haplotype)data.get(index)).setNameOfLocus(str);
        setRevisedFlag(true);
    }

    public void setNameOfPopulation(int index , String str){
        ((Haplotype)data.get(index)).setNameOfPopulation(str);
        setRevisedFlag(true);
    }

    /**
     * Renaming does not set the revised flag.
     */
    public void setNameOfSequence(int index , String str)throws UnsupportedOperationException{
        if( !isSeq() ){
            throw new UnsupportedOperationException();
        }        
        ((Haplotype)data.get(index)).setName(str);
    }

    public void setOldCopy(Data odc){
        //do not have check on the equality of data and odc !!
        oldCopy = odc;
    }

    public void setOptionChanged(boolean flag){
        optionChangedFlag = flag;
    }

    public void setRevisedFlag(boolean flag){
        revisedFlag = flag;
    }

    /**
     * Sets the revised flag only when the selection actually changes.
     */
    public void setSelected(int index , boolean flag)throws IndexOutOfBoundsException{
        Haplotype tmp = (Haplotype)data.get(index);
        if(tmp.isSelected() != flag){            
            tmp.setSelected(flag);
            setRevisedFlag(true);
        }
    }

    public void setSeq(int index , String str)throws UnsupportedOperationException{
        if( !isSeq() ){
            throw new UnsupportedOperationException();
        }
        ((Haplotype)data.get(index)).setSeq(str);
        setRevisedFlag(true);
    }

    public void setSeqCount(int index , int value)throws UnsupportedOperationException{
        if( !isSeq() ){
            throw new UnsupportedOperationException();
        }        
        
        ((Haplotype)data.get(index)).setCount(value);
        setRevisedFlag(true);
    }

    /**
     * Sets no flags, and changing to a non-sequence type makes the sequence accessors throw.
     */
    public void setType(int type){
        this.type = type;
    }

    /**
     * Goes through setSeq, so each entry is rewritten and the revised flag is set; empty data is
     * left untouched.
     */
    public void toLowercase(){
        if( isEmpty()){
            return;
        }
        int size = getSize();
        for(int i=0; i<size; i++){
            setSeq(i , getSeq(i).toLowerCase());
        }
    }

    public void toUppercase(){
        if( isEmpty()){
            return;
        }
        int size = getSize();
        for(int i=0; i<size; i++){
            setSeq(i , getSeq(i).toUpperCase());
        }
    }

    /**
     * Each entry's own text on its own line. Data whose counts are all zero or less reports as
     * empty.
     */
    public String toString(){
        if( isEmpty() ){
            return "Empty data!";
        }

        String ans = "";
        if(isSeq()){
            if(data.size() != 0){
                Haplotype tmp;
                for(int i=0; i<data.size(); i++){
                    tmp = (Haplotype)getObj(i);
                    ans += tmp.toString() + '\n';
                }
            }else{
                ans = "NO SEQUENCE";
            }
        }
        return ans;
    }

}
