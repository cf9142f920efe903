/*
 * Reads the sticker XML and builds a StickerResult for one type. StickerXmlParser returns the
 * groups matching the type; a "sticker" type gets a group built from those groups put first, a
 * "cosmetic" type gets a lipstick group put first, and debug builds add a test group at the end
 * for stickers. The XML locations are the same ones StickerSourceBase uses.
 */
package app.camera.sticker;

import com.lb.library.DebugConfig;
import com.lb.library.StorageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.loader.ResourceLoader;
import app.makeup.MakeupConfig;
import org.xmlpull.v1.XmlPullParserException;
import sticker.StickerGroup;
import sticker.StickerItemFactory;

public class StickerGroupSource extends ResourceLoader<StickerResult> {
    /**
     * Passed to the parser as the group filter and used to choose the extra groups; compared
     * case-sensitively.
     */
    private final String type;

    public StickerGroupSource(String type) {
        this.type = type;
    }

    @Override
    protected String getAssetPath() {
        return "camera/" + "camera_sweet_version_v2.xml";
    }

    @Override
    protected String getRemoteUrl() {
        return "https://config.example/sticker/" + "camera_sweet_version_v2.xml";
    }

    @Override
    protected String getLocalPath() {
        return StorageUtil.getRootPath() + "camera/" + "camera_sweet_version_v2.xml";
    }

    @Override
    protected StickerResult parse(InputStream inputStream) throws IOException, XmlPullParserException {
        List<StickerGroup> all = StickerXmlParser.parse(inputStream, this.type);
        List<StickerGroup> groups = new ArrayList<>();

        StickerGroup group;
        // The extra group is added before the parsed groups so it is listed first; any other type
        // gets no extra group.
        if ("sticker".equals(this.type)) {
            // Receives the parsed groups, so it has to run after parsing.
            group = StickerItemFactory.buildMyGroup(all);
            groups.add(group);
        } else if ("cosmetic".equals(this.type)) {
            group = MakeupConfig.createLipstickGroup();
            groups.add(group);
        }

        groups.addAll(all);
        // The test group goes after the parsed groups, last in the list.
        if (DebugConfig.DEBUG && "sticker".equals(this.type)) {
            groups.add(StickerItemFactory.loadTestGroup());
        }
        return new StickerResult(this.type, groups);
    }
}
