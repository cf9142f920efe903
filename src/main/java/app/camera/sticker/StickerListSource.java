/*
 * Parses the shared sticker XML for one category and returns only the items of the group named
 * "hot", taking its locations from StickerSourceBase.
 */
package app.camera.sticker;

import com.prisario.camera.model.sticker.StickerItem;
import com.lb.library.CollectionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;
import sticker.StickerGroup;
import sticker.StickerItemFactory;

public class StickerListSource extends StickerSourceBase<List<StickerItem>> {
    private final String category;

    public StickerListSource(String category) {
        this.category = category;
    }

    @Override
    protected List<StickerItem> parse(InputStream inputStream) throws IOException, XmlPullParserException {
        List<StickerGroup> groups = StickerXmlParser.parse(inputStream, this.category);
        int hotIndex = StickerItemFactory.indexOfGroup(groups, "hot");
        // When indexOfGroup gives an index outside the list, an empty list is returned instead of
        // throwing.
        if (CollectionUtil.isOutOfRange(groups, hotIndex)) {
            return new ArrayList<>();
        } else {
            // Returns the group's own item list; no copy is made here.
            return groups.get(hotIndex).getItems();
        }
    }
}
