/*
 * Holds the string keys for exchanged map data (language, line and node arrays, and each node's
 * display fields) and a TextPosition enum that turns a numeric code into a label placement and the
 * placement back into a lower-case name.
 */
package com.melrerex.gzmetro.roadmap;

import com.melrerex.gzmetro.nps.CommonUtils;

public class ExchangeField {

    public static final String FIELD_LANGUAGE               = "language";
    public static final String FIELD_LINE_ARRAY             = "linesArr";
    public static final String FIELD_NODE_ARRAY             = "nodesArr";

    public static final String FIELD_NODE_ID                = "nodeId";
    public static final String FIELD_NAME_EN                = "nameEn";
    public static final String FIELD_NAME_CN                = "nameCn";
    public static final String FIELD_TYPE                   = "type";
    public static final String FIELD_TRANSFER_STATION       = "isTransferStation";
    public static final String FIELD_ON_CONSTRUCTION        = "isOnConstruction";
    public static final String FIELD_TEXT_POSITION          = "textPosition";
    public static final String FIELD_COLOR                  = "color";
    public static final String FIELD_MARGIN_BOTTOM          = "marginBottom";
    public static final String FIELD_MARGIN_TOP             = "marginTop";
    public static final String FIELD_POP_OVER_VIEW_WIDTH    = "popOverViewWidth";
    public static final String FIELD_X                      = "x";
    public static final String FIELD_Y                      = "y";
    public static final String FIELD_VERSION                = "version";
    public static final String FIELD_LINE_ID                = "lineId";
    public static final String FIELD_SHORT_NAME             = "shortName";

    /** 相对于站点的文字位置 */
    public enum TextPosition {
        TOP, RIGHT, BOTTOM, LEFT,
        TOP_RIGHT, TOP_LEFT,
        BOTTOM_RIGHT, BOTTOM_LEFT;

        /**
         * Codes run clockwise from the top: 1 TOP, 2 TOP_RIGHT, 3 RIGHT, 4 BOTTOM_RIGHT, 5 BOTTOM,
         * 6 BOTTOM_LEFT, 7 LEFT, 8 TOP_LEFT. This differs from the declaration order, so ordinal()
         * cannot stand in for it. Each test goes through CommonUtils.doubleEqu rather than ==, and
         * a value that matches none of 1 to 8, such as 0 or 9, leaves the TOP default.
         */
        public static TextPosition valueof(final double index) {
            TextPosition textPosition = TOP;
            if (CommonUtils.doubleEqu(index, 1))
                textPosition = TOP;
            else if (CommonUtils.doubleEqu(index, 2))
                textPosition = TOP_RIGHT;
            else if (CommonUtils.doubleEqu(index, 3))
                textPosition = RIGHT;
            else if (CommonUtils.doubleEqu(index, 4))
                textPosition = BOTTOM_RIGHT;
            else if (CommonUtils.doubleEqu(index, 5))
                textPosition = BOTTOM;
            else if (CommonUtils.doubleEqu(index, 6))
                textPosition = BOTTOM_LEFT;
            else if (CommonUtils.doubleEqu(index, 7))
                textPosition = LEFT;
            else if (CommonUtils.doubleEqu(index, 8))
                textPosition = TOP_LEFT;
            return textPosition;
        }

        /**
         * Gives the lower-case, hyphen-joined form, e.g. BOTTOM_LEFT gives "bottom-left" and TOP
         * gives "top"; each of the eight constants has its own branch, so the empty string at the
         * end is reached by none of them.
         */
        public String toString() {
            if (this == TOP)
                return "top";
            else if (this == RIGHT)
                return "right";
            else if (this == BOTTOM)
                return "bottom";
            else if (this == LEFT)
                return "left";
            else if (this == TOP_RIGHT)
                return "top-right";
            else if (this == TOP_LEFT)
                return "top-left";
            else if (this == BOTTOM_RIGHT)
                return "bottom-right";
            else if (this == BOTTOM_LEFT)
                return "bottom-left";

            return "";
        }
    }
}
