package androidx.cardview;

public final class R {
  private R() {
  }

  /**
   * Contains the custom attribute(s) made available to developers to use for this library.
   * <p>The index of each attribute in this class is defined by the attribute in
   * {@link R.styleable#CardView}.
   */
  public static final class attr {
    private attr() {
    }

    /**
     * Default background color for CardView
     * <p><b>May</b> be a color value, in the form of "<code>#<i>rgb</i></code>",
     * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
     * "<code>#<i>aarrggbb</i></code>".
     */
    public static final int cardBackgroundColor = 0x7f03007a;

    /**
     * Default CardView corner radius
     * <p><b>Must</b> be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * Available units are: px (pixels), dp (density-independent pixels),
     * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static final int cardCornerRadius = 0x7f03007b;

    /**
     * Default CardView elevation
     * <p><b>Must</b> be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * Available units are: px (pixels), dp (density-independent pixels),
     * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static final int cardElevation = 0x7f03007c;

    /**
     * MaxCardView elevation.
     * <p><b>Must</b> be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * Available units are: px (pixels), dp (density-independent pixels),
     * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static final int cardMaxElevation = 0x7f03007e;

    /**
     * Boolean that controls if CardView should add padding to its content to account for shadows
     * and rounded corners.
     * <p>Must be one of the following constant values.</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <thead>
     * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
     * </thead>
     * <tr><td><code>true</code></td><td>-1</td><td></td></tr>
     * <tr><td><code>false</code></td><td>0</td><td></td></tr>
     * </table>
     */
    public static final int cardPreventCornerOverlap = 0x7f03007f;

    /**
     * Boolean that controls if CardView should add padding to its content to have enough space
     * for shadows.
     * <p>Must be one of the following constant values.</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <thead>
     * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
     * </thead>
     * <tr><td><code>true</code></td><td>-1</td><td></td></tr>
     * <tr><td><code>false</code></td><td>0</td><td></td></tr>
     * </table>
     */
    public static final int cardUseCompatPadding = 0x7f030080;

    /**
     * Inner padding between the edges of the Card and children of the CardView.
     * <p><b>Must</b> be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * Available units are: px (pixels), dp (density-independent pixels),
     * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static final int contentPadding = 0x7f0300cf;

    /**
     * Inner padding between the bottom edge of the Card and children of the CardView.
     * <p><b>Must</b> be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * Available units are: px (pixels), dp (density-independent pixels),
     * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static final int contentPaddingBottom = 0x7f0300d0;

    /**
     * Inner padding between the left edge of the Card and children of the CardView.
     * <p><b>Must</b> be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * Available units are: px (pixels), dp (density-independent pixels),
     * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static final int contentPaddingLeft = 0x7f0300d1;

    /**
     * Inner padding between the right edge of the Card and children of the CardView.
     * <p><b>Must</b> be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * Available units are: px (pixels), dp (density-independent pixels),
     * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static final int contentPaddingRight = 0x7f0300d2;

    /**
     * Inner padding between the top edge of the Card and children of the CardView.
     * <p><b>Must</b> be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * Available units are: px (pixels), dp (density-independent pixels),
     * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
     */
    public static final int contentPaddingTop = 0x7f0300d3;

    /**
     * The default style to apply to this view. If 0, no style will be applied (beyond what is
     * included in the theme). This may either be an attribute resource, whose value will be
     * retrieved from the current theme, or an explicit style resource.
     * <p><b>Must</b> be a reference to another
     * resource, in the form "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
     * in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
     */
    public static final int cardViewStyle = 0x7f030081;
  }

  /**
   * Color declarations that are used as default values on {@link CardView}
   */
  public static final class color {
    private color() {
    }

    public static final int cardview_dark_background = 0x7f050029;

    public static final int cardview_light_background = 0x7f05002a;

    public static final int cardview_shadow_end_color = 0x7f05002b;

    public static final int cardview_shadow_start_color = 0x7f05002c;
  }

  /**
   * Dimension declarations used as default sizes on {@link CardView}
   */
  public static final class dimen {
    private dimen() {
    }

    /**
     * Extra spacing inserted into the corners.
     */
    public static final int cardview_compat_inset_shadow = 0x7f060054;

    public static final int cardview_default_elevation = 0x7f060055;

    public static final int cardview_default_radius = 0x7f060056;
  }

  /**
   * Default styling for {@link CardView}
   */
  public static final class style {
    private style() {
    }

    public static final int Base_CardView = 0x7f11000f;

    public static final int CardView = 0x7f1100de;

    public static final int CardView_Dark = 0x7f1100df;

    public static final int CardView_Light = 0x7f1100e0;
  }

  /**
   * Attributes used on {@link CardView}
   */
  public static final class styleable {
    private styleable() {
    }

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name android:minWidth
     */
    public static final int CardView_android_minWidth = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name android:minHeight
     */
    public static final int CardView_android_minHeight = 1;

    /**
     * <p>This symbol is the offset where the {@link R.attr#cardBackgroundColor}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr description
     * Default background color for CardView
     */
    public static final int CardView_cardBackgroundColor = 2;

    /**
     * <p>This symbol is the offset where the {@link R.attr#cardCornerRadius}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr description
     * Default CardView corner radius
     */
    public static final int CardView_cardCornerRadius = 3;

    /**
     * <p>This symbol is the offset where the {@link R.attr#cardElevation}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr description
     * Default CardView elevation
     */
    public static final int CardView_cardElevation = 4;

    /**
     * <p>This symbol is the offset where the {@link R.attr#cardMaxElevation}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr description
     * MaxCardView elevation.
     */
    public static final int CardView_cardMaxElevation = 5;

    /**
     * <p>This symbol is the offset where the {@link R.attr#cardPreventCornerOverlap}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr description
     * Boolean that controls if CardView should add padding to its content to account for shadows
     * and rounded corners.
     *
     * @attr name cardPreventCornerOverlap
     */
    public static final int CardView_cardPreventCornerOverlap = 6;

    /**
     * <p>This symbol is the offset where the {@link R.attr#cardUseCompatPadding}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr description
     * Boolean that controls if CardView should add padding to its content to have enough space
     * for shadows.
     *
     * @attr name cardUseCompatPadding
     */
    public static final int CardView_cardUseCompatPadding = 7;

    /**
     * <p>This symbol is the offset where the {@link R.attr#contentPadding}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr description
     * Inner padding between the edges of the Card and children of the CardView.
     */
    public static final int CardView_contentPadding = 8;

    /**
     * <p>This symbol is the offset where the {@link R.attr#contentPaddingBottom}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr description
     * Inner padding between the bottom edge of the Card and children of the CardView.
     */
    public static final int CardView_contentPaddingBottom = 9;

    /**
     * <p>This symbol is the offset where the {@link R.attr#contentPaddingLeft}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr description
     * Inner padding between the left edge of the Card and children of the CardView.
     */
    public static final int CardView_contentPaddingLeft = 10;

    /**
     * <p>This symbol is the offset where the {@link R.attr#contentPaddingRight}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr description
     * Inner padding between the right edge of the Card and children of the CardView.
     */
    public static final int CardView_contentPaddingRight = 11;

    /**
     * <p>This symbol is the offset where the {@link R.attr#contentPaddingTop}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr description
     * Inner padding between the top edge of the Card and children of the CardView.
     */
    public static final int CardView_contentPaddingTop = 12;

    /**
     * Attributes that can be used with a CardView.
     * <p>Includes the following declarations:</p>
     * <ul>
     * <li>{@link androidx.cardview.R.styleable#CardView_android_minWidth androidx.cardview.R.styleable#CardView_android_minWidth}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_android_minHeight androidx.cardview.R.styleable#CardView_android_minHeight}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_cardBackgroundColor androidx.cardview.R.styleable#CardView_cardBackgroundColor}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_cardCornerRadius androidx.cardview.R.styleable#CardView_cardCornerRadius}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_cardElevation androidx.cardview.R.styleable#CardView_cardElevation}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_cardMaxElevation androidx.cardview.R.styleable#CardView_cardMaxElevation}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_cardPreventCornerOverlap androidx.cardview.R.styleable#CardView_cardPreventCornerOverlap}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_cardUseCompatPadding androidx.cardview.R.styleable#CardView_cardUseCompatPadding}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_contentPadding androidx.cardview.R.styleable#CardView_contentPadding}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_contentPaddingBottom androidx.cardview.R.styleable#CardView_contentPaddingBottom}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_contentPaddingLeft androidx.cardview.R.styleable#CardView_contentPaddingLeft}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_contentPaddingRight androidx.cardview.R.styleable#CardView_contentPaddingRight}</li>
     * <li>{@link androidx.cardview.R.styleable#CardView_contentPaddingTop androidx.cardview.R.styleable#CardView_contentPaddingTop}</li>
     * </ul>
     *
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f03007a, 0x7f03007b,
      0x7f03007c, 0x7f03007e, 0x7f03007f, 0x7f030080,
      0x7f0300cf, 0x7f0300d0, 0x7f0300d1, 0x7f0300d2,
      0x7f0300d3
    };
  }
}
