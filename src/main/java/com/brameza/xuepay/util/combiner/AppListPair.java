/*
 * An immutable pair of two values of any types, held in public final fields.
 */
package com.brameza.xuepay.util.combiner;

public class AppListPair<A, B> {
    public final A first;
    public final B second;

    public AppListPair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
