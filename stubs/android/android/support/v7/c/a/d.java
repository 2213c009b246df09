// Stand-in for the support library's growing-array helper, which can't be had here under its short
// name: puts element at index size, growing the array when it is full.
package android.support.v7.c.a;

import java.util.Arrays;

final class d {

    static int[] a(int[] array, int size, int element) {
        if (size + 1 > array.length) {
            array = Arrays.copyOf(array, grow(size));
        }
        array[size] = element;
        return array;
    }

    static <T> T[] a(T[] array, int size, T element) {
        if (size + 1 > array.length) {
            array = Arrays.copyOf(array, grow(size));
        }
        array[size] = element;
        return array;
    }

    private static int grow(int size) {
        return size <= 4 ? 8 : size * 2;
    }
}
