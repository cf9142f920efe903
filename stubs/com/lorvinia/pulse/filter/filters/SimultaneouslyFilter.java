// Stand-in for the Lorvinia duet (camera + video) filter parameters (filter.filters.SimultaneouslyFilter).
package com.lorvinia.pulse.filter.filters;

import android.graphics.RectF;

import com.lorvinia.pulse.Property;

public class SimultaneouslyFilter {
    public static class PropertyHolder {
        public RectF camera_src_rect, camera_dst_rect, video_src_rect, video_dst_rect;
        public int current_pos;
        public boolean enable_play = true;
    }

    public static class PropertyBuilder {
        public final PropertyHolder holder = new PropertyHolder();

        public Property makeProperty() {
            return new Property().put("enable_play", holder.enable_play);
        }

        public Property makeRectProperty() {
            return new Property().put("camera_src_rect", holder.camera_src_rect).put("camera_dst_rect", holder.camera_dst_rect)
                    .put("video_src_rect", holder.video_src_rect).put("video_dst_rect", holder.video_dst_rect);
        }

        public Property makeSeekProperty() {
            return new Property().put("current_pos", holder.current_pos);
        }
    }
}
