public class AnalyzeDnaUtil
{
    /**
     * Quick sort an integer array in order from minimum to maximum.
     * The entire array is used.
     *
     * @param arr the integer array to be sorted.
     *
     * @return sorted integer array.
     *
     * @exception IndexOutOfBoundsException  If fromIndex or toIndex is out of
     * range.
     */
    public static int[] quicksortMinToMax(int arr[])
      throws IndexOutOfBoundsException, IllegalArgumentException
    {
        // An empty array gives toIndex -1, which passes the range check and returns at once.
        return quicksortMinToMax(arr, 0, arr.length - 1);
    }

    /**
     * Quick sort an integer array in order from minimum to maximum.
     * Part of the array is used.
     *
     * @param arr the integer array to be sorted.
     * @param fromIndex the index of the first element (inclusive) to be
     *        sorted.
     * @param toIndex the index of the last element (inclusive) to be sorted.
     *
     * @return sorted integer array.
     *
     * @exception IndexOutOfBoundsException  If fromIndex or toIndex is out of
     * range.
     */
    public static int[] quicksortMinToMax(int arr[], int fromIndex, int toIndex)
      throws IndexOutOfBoundsException, IllegalArgumentException
    {

        if (arr == null) return null;

        // Only the outer bounds are checked; fromIndex greater than toIndex is no error and leaves
        // the array untouched.
        if (fromIndex < 0 || toIndex >= arr.length) {
            throw new IndexOutOfBoundsException();
        }

        if (fromIndex < toIndex) {

               int index = fromIndex;
               // The first element is the pivot. Its slot becomes a hole that partition fills by
               // moving elements; the pivot goes into the final hole. Sorting is in place and the
               // same array is returned.
               int value = arr[index];

               index = partition(arr, value, fromIndex, toIndex);
               arr[index] = value;

               // Left of index everything is below the pivot and right of it everything is at
               // least the pivot, so equal values end up on the right.
               quicksortMinToMax(arr, fromIndex, index - 1);
               quicksortMinToMax(arr, index + 1, toIndex);

        }

        return arr;

    }

    /**
     * The two scans alternate until they meet at the hole. Example {5, 8, 2}: 2 moves to slot 0, 8
     * moves to slot 2, the hole stops at 1, giving {2, 5, 8}.
     */
    private static int partition(int arr[], int value, int fromIndex, int toIndex)
    {

        int large = fromIndex;
        int small = toIndex;

        while (true) {

           while(large < small) {
               small = extendLargeRegion(arr, value, large, small);
               large = extendSmallRegion(arr, value, large + 1, small);
           }
           return large;

        }

    }

    /**
     * Scans right to left for a value below the pivot and moves it into the hole at fromIndex.
     * Returns its old index as the new hole, or fromIndex if none is found, which ends the
     * partition.
     */
    private static int extendLargeRegion(int arr[], int value, int fromIndex, int toIndex)
    {

        int rightLimit = fromIndex;

        for (int i = toIndex; i > fromIndex; i--) {

           if (arr[i] < value) {
              arr[fromIndex] = arr[i];
              rightLimit = i;
              break;
           }

        }

        return rightLimit;

    }

    /**
     * Scans left to right for a value not below the pivot and moves it into the hole at toIndex.
     * Returns its old index, or toIndex if none is found.
     */
    private static int extendSmallRegion(int arr[], int value, int fromIndex, int toIndex)
    {

        int leftLimit = toIndex;

        for (int i = fromIndex; i < toIndex; i++) {

           if (arr[i] >= value) {
              arr[toIndex] = arr[i];
              leftLimit = i;
              break;
           }

        }

        return leftLimit;

    }


    /**
     * Quick sort a double array in order from minimum to maximum.
     * The entire array is used.
     *
     * @param arr the double array to be sorted.
     *
     * @return sorted double array.
     *
     * @exception IndexOutOfBoundsException  If fromIndex or toIndex is out of
     * range.
     */
    public static double[] quicksortMinToMax(double arr[])
      throws IndexOutOfBoundsException, IllegalArgumentException
    {
        return quicksortMinToMax(arr, 0, arr.length - 1);
    }

    /**
     * Quick sort an double array in order from minimum to maximum.
     * Part of the array is used.
     *
     * @param arr the double array to be sorted.
     * @param fromIndex the index of the first element (inclusive) to be
     *        sorted.
     * @param toIndex the index of the last element (inclusive) to be sorted.
     *
     * @return sorted double array.
     *
     * @exception IndexOutOfBoundsException  If fromIndex or toIndex is out of
     * range.
     */
    public static double[] quicksortMinToMax(double arr[], int fromIndex, int toIndex)
      throws IndexOutOfBoundsException, IllegalArgumentException
    {

        if (arr == null) return null;

        if (fromIndex < 0 || toIndex >= arr.length) {
            throw new IndexOutOfBoundsException();
        }

        if (fromIndex < toIndex) {

               int index = fromIndex;
               double value = arr[index];

               index = partition(arr, value, fromIndex, toIndex);
               arr[index] = value;

               quicksortMinToMax(arr, fromIndex, index - 1);
               quicksortMinToMax(arr, index + 1, toIndex);

        }

        return arr;

    }

    /**
     * Mirrors the int partition; the hole rules and the example apply unchanged.
     */
    private static int partition(double arr[], double value, int fromIndex, int toIndex)
    {

        int large = fromIndex;
        int small = toIndex;

        while (true) {

           while(large < small) {
               small = extendLargeRegion(arr, value, large, small);
               large = extendSmallRegion(arr, value, large + 1, small);
           }
           return large;

        }

    }

    private static int extendLargeRegion(double arr[], double value, int fromIndex, int toIndex)
    {

        int rightLimit = fromIndex;

        for (int i = toIndex; i > fromIndex; i--) {

           if (arr[i] < value) {
              arr[fromIndex] = arr[i];
              rightLimit = i;
              break;
           }

        }

        return rightLimit;

    }

    private static int extendSmallRegion(double arr[], double value, int fromIndex, int toIndex)
    {

        int leftLimit = toIndex;

        for (int i = fromIndex; i < toIndex; i++) {

           if (arr[i] >= value) {
              arr[toIndex] = arr[i];
              leftLimit = i;
              break;
           }

        }

        return leftLimit;

    }
}
