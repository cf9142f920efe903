/*
 * Holds one boolean that is set in the constructor and can only be read afterwards.
 */
package sticker;

public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return this.flag;
    }
}
