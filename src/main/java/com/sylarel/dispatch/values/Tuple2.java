/*
 * Immutable pair of two values, either of which may be null, with value-based equality, hashing
 * and string form.
 */
package com.sylarel.dispatch.values;

public class Tuple2<T1, T2> {
    private final T1 one;
    private final T2 two;

    public Tuple2(T1 one, T2 two) {
        this.one = one;
        this.two = two;
    }

    public T1 one() { return this.one; }
    public T2 two() { return this.two; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check ignores the type arguments, so any two pairs with equal elements
        // compare equal.
        if (!(o instanceof Tuple2)) return false;

        Tuple2<?, ?> tuple2 = (Tuple2<?, ?>) o;

        // A null element equals only a null element in the same position.
        if (one != null ? !one.equals(tuple2.one) : tuple2.one != null) return false;
        if (two != null ? !two.equals(tuple2.two) : tuple2.two != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the element hashes as 31 * h(one) + h(two), with null counting as 0, so pairs
        // that compare equal also hash alike.
        int result = one != null ? one.hashCode() : 0;
        result = 31 * result + (two != null ? two.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Tuple2{" +
                "one=" + one +
                ", two=" + two +
                '}';
    }
}
