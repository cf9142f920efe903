/*
 * Map key made of up to three classes: two keys are equal when the first and second classes are
 * equal and the third is equal or null on both. set lets one instance be reused for lookups.
 */
package app.util.io;

import com.bumptech.glide.util.Util;

public class MultiClassKey {
    private Class<?> first;
    private Class<?> second;
    private Class<?> third;

    /**
     * Fields stay null until set is called; equals and hashCode need non-null first and second
     * classes.
     */
    public MultiClassKey() {

    }

    public MultiClassKey(Class<?> first, Class<?> second, Class<?> third) {
        this.set(first, second, third);
    }

    public void set(Class<?> first, Class<?> second, Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object != null) {
            Class<?> clazz = object.getClass();
            // Exact class match, so a subclass instance never equals a MultiClassKey.
            if (MultiClassKey.class == clazz) {
                MultiClassKey another = (MultiClassKey) object;
                if (!this.first.equals(another.first)) {
                    return false;
                }

                if (!this.second.equals(another.second)) {
                    return false;
                }

                if (!Util.bothNullOrEqual(this.third, another.third)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the three hashes with factor 31 and uses 0 for a missing third class, matching
        // the null handling in equals.
        int result = this.first.hashCode();

        result = 31 * result + this.second.hashCode();
        result = 31 * result + (this.third != null ? this.third.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "MultiClassKey{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }
}
