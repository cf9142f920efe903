package com.lorvinia.pulse.filter.filters;

/**
 * SVG 图片滤镜<br/>
 *
 * config:<br/>
 * - image-path: 图片路径<br/>
 * - view-width: 渲染的画布区域宽<br/>
 * - view-height: 渲染的画布区域高<br/>
 */
public class SVGImageFilter
{
    /**
     * Type identifier for this filter; the CONFIG_* constants are the config keys described above.
     */
    public static final String TYPE_NAME = "SVG-Image";

    public static final String CONFIG_PATH = "image-path";
    public static final String CONFIG_WIDTH = "view-width";
    public static final String CONFIG_HEIGHT = "view-height";
}
