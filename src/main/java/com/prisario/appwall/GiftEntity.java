package com.prisario.appwall;

/**
 * One app offered on the gift wall.
 */
public class GiftEntity {
    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }
}
