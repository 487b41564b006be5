/*
 * Groups attribute IDs for custom views into int arrays, with index fields that give each
 * attribute's position inside its array. A view reads its styled attributes in array order. It
 * then uses an index field to pick one value out of the result, so each index must stay in step
 * with its array's order.
 */
package com.obvizo.v2;

public abstract class R$styleable {
    /**
     * GBTextInputLayout's index fields run from 0 to 11 and cover all twelve slots. For example,
     * GBTextInputLayout_android_hint = 1 selects the second entry, 16843088.
     */
    public static int[] GBTextInputLayout = {16842906, 16843088, 2130903385, 2130903386, 2130903477, 2130903595, 2130903596, 2130903950, 2130903951, 2130903952, 2130903953, 2130903976};

    public static int GBTextInputLayout_android_hint = 1;

    public static int GBTextInputLayout_android_textColorHint = 0;

    public static int GBTextInputLayout_counterEnabled = 2;

    public static int GBTextInputLayout_counterMaxLength = 3;

    public static int GBTextInputLayout_errorEnabled = 4;

    public static int GBTextInputLayout_hintAnimationEnabled = 5;

    public static int GBTextInputLayout_hintEnabled = 6;

    public static int GBTextInputLayout_passwordToggleContentDescription = 7;

    public static int GBTextInputLayout_passwordToggleDrawable = 8;

    public static int GBTextInputLayout_passwordToggleEnabled = 9;

    public static int GBTextInputLayout_passwordToggleTint = 10;

    /**
     * Index 11 is the last slot of the twelve-entry GBTextInputLayout array.
     */
    public static int GBTextInputLayout_ppasswordToggleTintMode = 11;

    /**
     * No index fields are declared for RangeSeekBar here, so any reader must address its three
     * entries by position.
     */
    public static int[] RangeSeekBar = {2130903042, 2130903043, 2130904077};

    /**
     * The fourteen entries line up with the SlidingMenu_ index fields 0 through 13, in the same
     * order.
     */
    public static int[] SlidingMenu = {2130903149, 2130903150, 2130903151, 2130903508, 2130903509, 2130903883, 2130904041, 2130904042, 2130904047, 2130904048, 2130904280, 2130904281, 2130904326, 2130904327};

    public static int SlidingMenu_behindOffset = 0;

    public static int SlidingMenu_behindScrollScale = 1;

    public static int SlidingMenu_behindWidth = 2;

    public static int SlidingMenu_fadeDegree = 3;

    public static int SlidingMenu_fadeEnabled = 4;

    public static int SlidingMenu_mode = 5;

    public static int SlidingMenu_selectorDrawable = 6;

    public static int SlidingMenu_selectorEnabled = 7;

    public static int SlidingMenu_shadowDrawable = 8;

    public static int SlidingMenu_shadowWidth = 9;

    public static int SlidingMenu_touchModeAbove = 10;

    public static int SlidingMenu_touchModeBehind = 11;

    public static int SlidingMenu_viewAbove = 12;

    public static int SlidingMenu_viewBehind = 13;

    /**
     * SwipeRevealLayout has four entries, addressed by index fields 0 through 3.
     */
    public static int[] SwipeRevealLayout = {2130903437, 2130903523, 2130903871, 2130904130};

    public static int SwipeRevealLayout_dragEdge = 0;

    public static int SwipeRevealLayout_flingVelocity = 1;

    public static int SwipeRevealLayout_minDistRequestDisallowParent = 2;

    public static int SwipeRevealLayout_swipe_mode = 3;
  }
