package app.util;

/**
 * A mutable pair of two values, e.g. a result code and the result.
 */
public class ResultPair<A, B> {

    private A first;
    private B second;

    public ResultPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public void setFirst(A first) {
        this.first = first;
    }

    public B getSecond() {
        return second;
    }

    public void setSecond(B second) {
        this.second = second;
    }
}
