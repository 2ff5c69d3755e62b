/*
 * Declares attribute id arrays for several custom views, each with index constants into it. A view
 * passes an array to obtainStyledAttributes and reads each value back by these indexes.
 */
package app.main;

public final class StyleableAttrs {
    /**
     * Each array pairs with the constants sharing its name prefix; a constant is a position in the
     * array, not an attribute id.
     */
    public static final int[] LockPatternView = { 0x7f010000 };
    public static final int LockPatternView_aspect = 0;

    public static final int[] SearchableSpinner = { 0x7f010001 };
    public static final int SearchableSpinner_hintText = 0;

    /**
     * The thirteen index constants below must follow this entry order, so adding or moving an
     * entry means renumbering them. For example, SegmentControl_texts is 7, the eighth id.
     */
    public static final int[] SegmentControl = { 0x01010095, 0x010100c4, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c };

    public static final int SegmentControl_android_textSize = 0;

    public static final int SegmentControl_android_orientation = 1;

    public static final int SegmentControl_cornerRadius = 2;

    public static final int SegmentControl_normalColor = 3;

    public static final int SegmentControl_selectedColor = 4;

    public static final int SegmentControl_backgroundColors = 5;

    public static final int SegmentControl_textColors = 6;

    public static final int SegmentControl_texts = 7;

    public static final int SegmentControl_boundWidth = 8;

    public static final int SegmentControl_separatorWidth = 9;

    public static final int SegmentControl_gaps = 10;

    public static final int SegmentControl_horizonGap = 11;

    public static final int SegmentControl_verticalGap = 12;

    public static final int[] StatusBarHeightView = { 0x7f01000d };
    public static final int StatusBarHeightView_use_type = 0;

    /**
     * Six entries, read back through the indexes 0 to 5 below.
     */
    public static final int[] pickerview = { 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013 };

    public static final int pickerview_wheelview_gravity = 0;

    public static final int pickerview_wheelview_textSize = 1;

    public static final int pickerview_wheelview_textColorOut = 2;

    public static final int pickerview_wheelview_textColorCenter = 3;

    public static final int pickerview_wheelview_dividerColor = 4;

    public static final int pickerview_wheelview_lineSpacingMultiplier = 5;

}
