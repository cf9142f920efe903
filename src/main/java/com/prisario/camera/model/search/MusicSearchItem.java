/*
 * Wraps a music item as a search entry whose name is the title and whose description is the
 * artist, and keeps lowercased copies of both for matching.
 */
package com.prisario.camera.model.search;

import com.prisario.camera.model.audio.CameraMusicItem;

public class MusicSearchItem implements SearchItem {
    private final CameraMusicItem musicItem;
    private final String lowerName;
    private final String lowerDescription;

    public MusicSearchItem(CameraMusicItem item) {
        this.musicItem = item;
        this.lowerName = item.getTitle().toLowerCase();
        this.lowerDescription = item.getArtist().toLowerCase();
    }

    @Override
    public boolean matches(String text) {
        // The argument is not lowercased here, so it must already be lowercase for the match to
        // ignore case.
        return lowerName.contains(text) || lowerDescription.contains(text);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public CameraMusicItem getMusicItem() {
        return musicItem;
    }

    @Override
    public String getDescription() {
        return musicItem.getArtist();
    }

    @Override
    public String getName() {
        return musicItem.getTitle();
    }
}
