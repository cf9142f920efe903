/*
 * Contract for a search entry: keyword matching, an enabled flag and the texts to display.
 */
package com.prisario.camera.model.search;

public interface SearchItem {
    boolean matches(String keyword);
    boolean isEnabled();
    String getDescription();
    String getName();
}
