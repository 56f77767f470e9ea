import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A wrapper class for sorting tables.
 */

public class TableSorter extends TableMap {
    
    int             indexes[] = new int[0];
    Vector          sortingColumns = new Vector();
    boolean         ascending = true;
    
    public TableSorter() {
    }
    
    public TableSorter(TableModel model) {
        this();
        setModel(model);
    }
    
    public void setModel(TableModel model) {
        super.setModel(model);
        reallocateIndexes();
        sortByColumn(sortingIndex);
    }
    
    public int compareRowsByColumn(int row1, int row2, int column) {
        Class type;
        int result;
        double d1, d2;
        
        type = model.getColumnClass(column);
        TableModel data = model;
        
        // Check for nulls
        
        Object o1 = data.getValueAt(row1, column),
        o2 = data.getValueAt(row2, column);
        
        // Null cells sort before any non-null value, and two nulls are equal.
        if(o1 == null && o2 == null)
            return 0;
        else if(o1 == null)
            return -1;
        else if(o2 == null)
            return 1;

        // If type is numeric, use specialized behaviour
        if(type.getSuperclass()==Number.class) {
            // Covers only classes whose direct superclass is Number, such as Integer or Double.
            // Both values are compared as doubles.
            d1 = ((Number)data.getValueAt(row1,column)).
            doubleValue();
            d2 = ((Number)data.getValueAt(row2,column)).
            doubleValue();
            if (d1 < d2)
                return -1;
            else if (d1 > d2)
                return 1;
            else
                return 0;
        }
        else
            // Type compared is string type
            if(type==String.class) {
                result = ((String)data.getValueAt(row1,column)).
                compareTo((String)data.getValueAt(row2,column));
                
                if(result < 0)
                    return -1;
                else if(result > 0)
                    return 1;
                else
                    return 0;
            }
            else
                // Type compared is date type
                if(type==Date.class) {
                    long n1 = ((Date)data.getValueAt(row1,column)).getTime(),
                    n2 = ((Date)data.getValueAt(row2,column)).getTime();
                    if(n1 < n2)
                        return -1;
                    else if(n1 > n2)
                        return 1;
                    else
                        return 0;
                }
                else
                    // Type compared is boolean type
                    if(type==Boolean.class) {
                        // false sorts before true.
                        boolean b1 = ((Boolean)data.getValueAt(row1, column)).booleanValue(),
                        b2 = ((Boolean)data.getValueAt(row2, column)).booleanValue();
                        if(b1 == b2)
                            return 0;
                        else if(b1) // Define false < true
                            return 1;
                        else
                            return -1;
                    } else {
                        // Default: Do string comparison based on toString() methods.
                        result = data.getValueAt(row1,column).toString().
                        compareTo(data.getValueAt(row2,column).toString());
                        
                        if(result < 0)
                            return -1;
                        else if(result > 0)
                            return 1;
                        else
                            return 0;
                    }
    }
    
    public int compare(int row1, int row2) {
        int i, c, col, size;
        
        size = sortingColumns.size();
        for(i = 0; i < size; i++) {
            col = ((Integer)sortingColumns.elementAt(i)).intValue();
            c = compareRowsByColumn(row1, row2, col);
            if(c != 0) {
                // Only the first column that differs decides the result. Descending order negates
                // it, and full ties stay 0.
                return ascending ? c : -c;
            }
        }
        return 0;
    }

    public void reallocateIndexes() {
        int rowCount = model.getRowCount();

        // Set up a new array of indexes with the right number of elements
        // for the new data model.
        if(rowCount!=indexes.length) {
            // The identity mapping is rebuilt only when the row count changes. With the same count
            // the old permutation is kept, and callers then re-sort it.
            indexes = new int[rowCount];

            // Initialise with the identity mapping.
            for(int row = 0; row < rowCount; row++)
                indexes[row] = row;
        }
    }

    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        reallocateIndexes();
        sortByColumn(sortingIndex);
        fireTableStructureChanged();
    }
    
    public void checkModel() {
        if(indexes.length != model.getRowCount()) {
            // The sorter was not informed of a change in the model.
        }
    }
    
    public void sort() {
        checkModel();
        // The clone gives shuttlesort a second array with the same contents, which it needs. The
        // sorted order ends up in indexes.
        shuttlesort(indexes.clone(), indexes, 0, indexes.length);
    }
    
    /* shuttlesort */
    public void shuttlesort(int from[], int to[], int low, int high) {
        // Merge sort that swaps the roles of from and to at each level. The recursive calls sort
        // both halves into from, and this level merges them into to. Both arrays must hold the
        // same entries on [low, high) when it starts.
        int middle;
        int p, q, i;
        
        if(high - low < 2)
            return;
        
        middle = (low + high)/2;
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);
        
        p = low;
        q = middle;
        
        for (i = low; i < high; i++) {
            // Taking the left entry on a tie (<= 0) keeps the sort stable. Rows that compare equal
            // stay in their current order.
            if(q >= high || (p < middle && compare(from[p], from[q]) <= 0))
                to[i] = from[p++];
            else
                to[i] = from[q++];
        }
    }
    
    private void swap(int i, int j) {
        int tmp = indexes[i];
        indexes[i] = indexes[j];
        indexes[j] = tmp;
    }
    
    // The mapping only affects the contents of the data rows.
    // Pass all requests to these rows through the mapping array: "indexes".
    
    public int translateRowIndex(int row) {
        // Maps a view row to a row of the underlying model.
        return indexes[row];
    }

    public Object getValueAt(int row, int column) {
        checkModel();
        return model.getValueAt(indexes[row], column);
    }
    
    public void setValueAt(Object aValue, int row, int column) {
        checkModel();
        model.setValueAt(aValue, indexes[row], column);
    }
    
    int sortingIndex = 0;
    
    public void sortByColumn(int column) {
        sortByColumn(column, true);
        // The column is remembered so that setModel and tableChanged re-sort by it. They always
        // re-sort ascending.
        sortingIndex = column;

    }
    
    public void sortByColumn(int column, boolean ascending) {
        this.ascending = ascending;
        sortingColumns.removeAllElements();
        sortingColumns.addElement(new Integer(column));
        sort();
        // A TableModelEvent built from only the source covers every row, because the whole order
        // may have changed.
        super.tableChanged(new TableModelEvent(this));
        sortingIndex = column;
    }
    
    // Adds a record to the indexes table for a row inserted at realRow
    // of the underlying model.
    public void addHappenedOnRealRow(int realRow) {
     // first, check if realRow number is in table. If not, throw IAE
        boolean ok = false;
        for(int i = 0; i < indexes.length; i++) {
            if(indexes[i] == realRow) {
                ok = true;
                break;
            }
        }
     // if realRow is in table, increment each index >= realRow by 1
     // into a new array of indexes with +1 in size
        if(!ok) {
            throw new IllegalArgumentException();
        } else {
            // Example: indexes {2,0,1} with realRow 1 becomes {3,0,1,2}. The new row takes model
            // index 1 just before the old row 1, which now maps to 2, and every index above shifts
            // up. realRow must already be mapped, so a row appended at index rowCount throws
            // IllegalArgumentException.
            int[] tempIndexes = new int[indexes.length + 1];
            int tempPos = 0;
            for (int i = 0; i < indexes.length; i++) {
                if( indexes[i] < realRow ) {
                    tempIndexes[tempPos] = indexes[i];
                    tempPos++;
                } else {
                    if( indexes[i] == realRow ) {
                        // the new row takes realRow, the old one moves up by 1
                        tempIndexes[tempPos] = realRow;
                        tempPos++;
                        tempIndexes[tempPos] = indexes[i] + 1;
                        tempPos++;
                    } else {
                        tempIndexes[tempPos] = indexes[i] + 1; // += 1 cause new row added
                        tempPos++;
                    }
                }
            }
            indexes = tempIndexes;
        }
        
    }
    
    /**
     * Example: indexes {2,0,1} with realRow 1 becomes {1,0}. The entry for realRow is dropped and
     * larger indexes shift down by one. An unmapped realRow throws IllegalArgumentException and
     * leaves indexes unchanged.
     */
    public void deleteHappenedOnRealRow(int realRow) {
     // search every indexes[i] for realRow
     // if realRow not found throw new IAE()
        boolean ok = false;
        for(int i = 0; i < indexes.length; i++) {
            if(indexes[i] == realRow) {
                ok = true;
                break;
            }
        }
        
        if(!ok) {
            throw new IllegalArgumentException();
        }
     // create a new array of indexes of -1 size
     // without realRow, shifting the indexes above it down by 1
        int[] tempIndexes = new int[indexes.length -1];
        int tempPos = 0;
        for (int i = 0; i < indexes.length; i++) {
            if( indexes[i] < realRow ) {
                tempIndexes[tempPos] = indexes[i];
                tempPos++;
            } else if ( indexes[i] > realRow ) {
                tempIndexes[tempPos] = indexes[i] - 1; // -= 1 cause row deleted
                tempPos++;
            }
            // else copy nothing for indexes[i] == realRow
        }
        indexes = tempIndexes;
    }
}
