/*
 * Collects static Android UI helpers: dp and pixel conversion, bitmap work (tinting, texturing,
 * gradient fills, margins, anchored and circular crops, EXIF rotation, opacity), and drawables
 * built from settings objects, such as state lists with pressed, activated, focused and selected
 * states, gradient or plain backgrounds, separators and tinted nine-patches. Screen width, height,
 * real height and status bar height are cached in static fields that are only filled while they
 * are zero, so the first reading stays for the life of the process. A static LiveData holds the
 * last system UI visibility flags, and the height getters read it to decide whether the navigation
 * bar's space counts. Many bitmap helpers catch exceptions, log them and return null, so callers
 * must expect null.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable.ShaderFactory;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

/**
 * Declared abstract so it is not instantiated; every method is static and the class serves only as
 * a namespace for helpers.
 */
public abstract class UiUtils
{
    /**
     * Log tag used by every GBLog call in this class.
     */
    final private static String TAG = "UiUtils";
	
    /**
     * Lazily cached screen width in pixels from getScreenDimensions; 0 means not read yet, so a
     * real 0 result would be queried again on every call.
     */
    private static int screenWidth;
    /**
     * Cached usable screen height from Display.getSize, filled by getScreenHeight or
     * getRealScreenHeight whichever runs first.
     */
    private static int screenHeight;
    /**
     * Cached full physical height from Display.getRealSize, including system bar areas; also only
     * set while it is zero.
     */
    private static int screenRealHeight;
    /**
     * Cached status bar height in pixels, filled once by getStatusBarHeight.
     */
    private static int statusBarHeight;

	/**
	 * Raw LiveData holding an Integer of View.SYSTEM_UI_FLAG bits; created on the first set or
	 * get, and read by isSystemNavigationBarInvisible with an Integer cast, so only Integer values
	 * may be stored.
	 */
	private static MutableLiveData system_ui_visibility = null;

    /**
     * Replaces the alpha channel rather than scaling it: the result alpha is 255 * opacity
     * truncated, RGB kept. Example: 0xFF336699 with 0.2 gives alpha 51, so 0x33336699. A color
     * equal to 0 (transparent black) is returned unchanged.
     */
    public static int addOpacity(int color, float opacity)
 	{
        int result = color;
		if(color != 0)
			result = Color.argb((int)(255 * opacity), Color.red(color), Color.green(color), Color.blue(color));
		
		return result;
    }
    
    /**
     * Redraws the drawable's bitmap into a new ARGB_8888 bitmap of the intrinsic size, drawn at
     * the origin through a paint whose alpha is 255 * opacity, so existing pixel alpha is
     * multiplied. Null or zero-sized drawables give null; the source bitmap is not written.
     */
    public static BitmapDrawable addOpacity(BitmapDrawable drawable, float opacity)
    {
        if(drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
        {
            Bitmap source = drawable.getBitmap();
            
            Bitmap result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
            
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            
            paint.setAlpha((int)(255 * opacity));
            
            canvas.drawBitmap(source, 0, 0, paint);
            
            return new BitmapDrawable(GBApplication.getAppResources(), result);
        }
        else
        {
            return null;
        }
    }

	/**
	 * Works on a mutable ARGB_8888 copy, then fills with a color whose only non-zero part is the
	 * alpha byte, using DST_IN, which keeps each pixel's color and multiplies its alpha by
	 * opacity/255. Example: opacity 128 turns an opaque pixel into alpha of about 128. Only the
	 * low 8 bits are used, so 256 behaves like 0.
	 */
	public static Bitmap adjustOpacity(Bitmap bitmap, int opacity)
	{
	    if(bitmap==null)
	        return null;
	    
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	    Canvas canvas = new Canvas(mutableBitmap);
	    
	    int colour = (opacity & 0xFF) << 24;
	    
	    canvas.drawColor(colour, Mode.DST_IN);
	    return mutableBitmap;
	}

    /**
     * The corner radius is in pixels and applied without scaling; a null bitmap gives null.
     */
    public static Drawable bitmapToRoundedDrawable(Bitmap bitmap, Resources resources, float corner) {
        if (bitmap != null) {
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
            float cornerWithScale = corner;
            roundedBitmapDrawable.setCornerRadius(cornerWithScale);
            return roundedBitmapDrawable;
        }
        return null;
    }

    /**
     * Every separator type, and any type not listed, maps to "solid", so the returned CSS border
     * style does not vary; a null type throws from the switch.
     */
    public static String borderTypeForCss(SettingsConstants.SeparatorType separatorType)
    {
        switch (separatorType){
            case PLAIN:
                return "solid";

            case POINT:
                return "solid";

            case DASHED:
                return "solid";

        }
        return "solid";
    }

    /**
     * Type 1 sets a gradient drawable with the given pixel corner radius; type 2 sets a flat color
     * built from the overlay's opacity settings and returns early; any other type leaves
     * backgroundDrawable null and so clears the view's background.
     */
    public static void buildEffectImageOverlay(GBSettingsEffectImage GBOverlayImage, View targetView, int gradientOverlayCornerRadius)
	{
        if(GBOverlayImage == null)
            return;

        Drawable backgroundDrawable = null;

        // 1: gradient overlay, 2: plain color overlay
        switch (GBOverlayImage.getType()){
            case 1:
                Drawable gradientColorOverlay = generateGradientBackground(GBOverlayImage.getGradient(), gradientOverlayCornerRadius);

                backgroundDrawable = gradientColorOverlay;
                break;
            case 2:
                int fillColor = GBUiUtils.INSTANCE.addOpacityOnColor(GBOverlayImage.getOpacity().getColor(), GBOverlayImage.getOpacity().getValue()).toInt();
                targetView.setBackgroundColor(fillColor);
                return;
        }

        targetView.setBackground(backgroundDrawable);
	}

    /**
     * Returns how far the child's top edge sits below the target's top, using layout positions
     * only, so scroll and translation are ignored. Example: child top 10 inside parent P, P top 40
     * inside target, gives 50. Null arguments give 0.
     */
    public static int calculateTopOffsetChildToParent(View child, View target){

        int offset = 0;

        if(child == null || target == null)
            return 0;

        // Sums getTop up the parent chain until target is reached. If target is not an ancestor,
        // the sum runs until the parent is no longer a View.
        while(child.getParent() instanceof View && child != target ){
            View parent = (View) child.getParent();

            offset += child.getTop();
            child = parent;
        }

        return offset;
    }

    /**
     * Alpha is written as a 0..1 fraction as CSS rgba expects. Example: 0x80FF0000 becomes
     * "rgba(255,0,0,0.5019608)".
     */
    public static String colorForCss(int color)
    {
        String formattedColor = "rgba("+Color.red(color)+","+Color.green(color)+","+Color.blue(color)+","+Color.alpha(color)/255f+")";

        return formattedColor;
    }

    /**
     * Uses the application context's display metrics; see the two-argument overload for rounding.
     */
    @SuppressLint("DefaultLocale")
	public static int convertDpToPixel(float dp)
	{
		return convertDpToPixel(dp, GBApplication.getAppContext());
	}

    /**
     * Scales by densityDpi/160 and rounds up with ceil, so any fractional pixel becomes a whole
     * extra pixel. Example: 3dp at 420 dpi is 3 * 2.625 = 7.875, returned as 8. Negative values
     * round toward zero, e.g. -1.5 becomes -1.
     */
    @SuppressLint("DefaultLocale")
	public static int convertDpToPixel(float dp, Context context)
	{
        int pixel;

		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

        pixel = (int)Math.ceil(dp * (metrics.densityDpi / 160f));

		return pixel;
	}

    /**
     * Uses the application context's display metrics; see the two-argument overload.
     */
    @SuppressLint("DefaultLocale")
    public static float convertPixelsToDp(float pixels)
    {
        return convertPixelsToDp(pixels, GBApplication.getAppContext());
    }

    /**
     * Divides by densityDpi/160 with no rounding, so it does not exactly undo convertDpToPixel's
     * ceil. Example: 8 pixels at 420 dpi gives about 3.0476dp, not 3.
     */
    @SuppressLint("DefaultLocale")
    public static float convertPixelsToDp(float pixels, Context context)
    {
        float dp;

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        dp = pixels / (metrics.densityDpi / 160f);

        return dp;
    }
    
    /**
     * Each margin is the side length times marginPercentage, truncated, added on both sides with
     * the source drawn in the middle on a transparent background. Example: 100x50 with 0.1 gives
     * margins 10 and 5 and a 120x60 result. Any exception, such as a null source, is logged and
     * null returned.
     */
    public static Bitmap createBitmapWithMargins(Bitmap srcBitmap, float marginPercentage)
    {
    	try
    	{
			int marginX = (int) (srcBitmap.getWidth() * marginPercentage);
			int marginY = (int) (srcBitmap.getHeight() * marginPercentage);

			Bitmap finalBitmap = Bitmap.createBitmap(srcBitmap.getWidth() + (marginX * 2), srcBitmap.getHeight() + (marginY * 2), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(finalBitmap);
			Paint paint = new Paint();
			
			canvas.drawBitmap(srcBitmap, marginX, marginY, paint);
			
			return finalBitmap;
		}
		catch(Exception e)
		{
			GBLog.w(TAG, "Impossible to colored bitmap " + e.getMessage());
		}
		
		return null;
    }

    /**
     * Builds two rectangles, the pressed one darkened by getDarkenColor, with 3dp corners when
     * isRounded. The pressed entry must be added before the empty state set, because
     * StateListDrawable picks the first matching entry and the empty set matches every state.
     */
    public static StateListDrawable createButtonBackgroundWithPressedState(int color, boolean isRounded)
	{
		GradientDrawable pressedState = new GradientDrawable();
		pressedState.setShape(GradientDrawable.RECTANGLE);
		if(isRounded) {
			pressedState.setCornerRadius(UiUtils.convertDpToPixel(3));
		}
		int pressedColor = UiUtils.getDarkenColor(color);
		pressedState.setColor(pressedColor);

		GradientDrawable normalState = new GradientDrawable();
		normalState.setShape(GradientDrawable.RECTANGLE);
		if (isRounded) {
			normalState.setCornerRadius(UiUtils.convertDpToPixel(3));
		}
		normalState.setColor(color);

		StateListDrawable background = new StateListDrawable();
        // Fades the pressed look out over 100 ms when the state is left.
        background.setExitFadeDuration(100);
		background.addState(new int[]{android.R.attr.state_pressed}, pressedState);
		background.addState(new int[]{}, normalState);

		return background;
	}
    
    /**
     * SRC_IN keeps each pixel's alpha and replaces its color, producing a silhouette of the source
     * in the given color.
     */
    public static Bitmap createColoredBitmap(Bitmap srcBitmap, int color)
    {
    	return createColoredBitmap(srcBitmap, color, Mode.SRC_IN);
    }
    
    /**
     * Draws the whole source once through a PorterDuff color filter into a new ARGB_8888 bitmap of
     * the same size; a null source or any other failure is logged and gives null.
     */
    private static Bitmap createColoredBitmap(Bitmap srcBitmap, int color, Mode mode)
    {
    	try
    	{
			Bitmap finalBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(finalBitmap);
			Paint paint = new Paint();
			PorterDuffColorFilter colResFilter = new PorterDuffColorFilter(color, mode);
			paint.setColorFilter(colResFilter);
			
			canvas.drawBitmap(srcBitmap, 0, 0, paint);
			
			return finalBitmap;
		}
		catch(Exception e)
		{
			GBLog.w(TAG, "Impossible to colored bitmap " + e.getMessage());
		}
		
		return null;
    }

    /**
     * The drawable is first rasterized by drawableToBitmap; if that gives null, the coloring call
     * fails inside its try block and null is returned.
     */
    public static Bitmap createColoredBitmap(Drawable srcDrawable, int color)
    {
        return createColoredBitmap(UiUtils.drawableToBitmap(srcDrawable), color);
    }

    /**
     * mutate() separates this drawable's state from others loaded from the same resource, so the
     * SRC_IN filter does not tint them too; the filter is applied to the mutated drawable that is
     * returned.
     */
    public static Drawable createColoredDrawable(Drawable srcDrawable, int color)
    {
        Drawable coloredDrawable = srcDrawable.mutate();
        coloredDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return coloredDrawable;
    }
        
    /**
     * MULTIPLY with white at alpha 50 multiplies every channel, alpha included, by 50/255, so the
     * image keeps its colors at about 20 percent opacity.
     */
    public static Bitmap createDisabledBitmap(Bitmap sourceImage) {
    	return createColoredBitmap(sourceImage, Color.argb(50, 255, 255, 255), Mode.MULTIPLY);
    }

    /**
     * Copies the source, then paints a linear gradient sized to the bitmap over it with SRC_IN, so
     * the gradient only appears where the source has pixels and takes their alpha. A null source
     * or gradient is logged and gives null.
     */
    public static Bitmap createGradientBitmap(Bitmap srcBitmap, GBSettingsGradient gradient)
    {
    	try
    	{
			int width = srcBitmap.getWidth();
			int height = srcBitmap.getHeight();
			
			Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(finalBitmap);
			
			//Draw the bitmap to the canvas
			canvas.drawBitmap(srcBitmap, 0f, 0f, null);
			
			Paint paint = new Paint();
			// The gradient's shader is built for this bitmap's width and height, so it spans the
			// whole image.
			paint.setShader(gradient.getLinearGradient(width, height));
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
			
			//Draw the gradient to the canvas
			canvas.drawRect(0f, 0f, width, height, paint);
			
			return finalBitmap;
		}
		catch(Exception e)
		{
			GBLog.w(TAG, "Impossible to create gradient bitmap " + e.getMessage());
		}
		
		return null;
    }

    /**
     * Same as the three-argument overload with the normal state tinted as well.
     */
    @TargetApi(21)
    public static Drawable createIconDrawableColorWithPressedState(Drawable drawable, int color)
    {
    	return createIconDrawableColorWithPressedState(drawable, color, true);
    }

    /**
     * On API 21 and above, the normal drawable is wrapped and mutated, and an independent copy
     * made from its constant state serves as the pressed drawable, tinted with the darkened color
     * so both states can carry different tints. Below API 21 a tint list is used instead. Null
     * input gives null.
     */
    @TargetApi(21)
    public static Drawable createIconDrawableColorWithPressedState(Drawable drawable, int color, boolean colorizeNormalDrawable)
    {
        if (drawable == null)
            return null;

        if (Utils.hasLollipop_API21()) {
            Drawable activatedDrawable = DrawableCompat.wrap(drawable).mutate();
            // The clone must come from the already wrapped and mutated drawable, so tinting it
            // later does not change the normal state.
            Drawable drawableClone = activatedDrawable.getConstantState().newDrawable();
            Drawable pressedDrawable = drawableClone.mutate();

            if (colorizeNormalDrawable)
                DrawableCompat.setTint(activatedDrawable, color);

            DrawableCompat.setTint(pressedDrawable, getDarkenColor(color));

            StateListDrawable background = new StateListDrawable();
            // Pressed is added before the catch-all empty state so it can match first.
            background.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            background.addState(new int[]{}, activatedDrawable);
            background.setExitFadeDuration(100);

            return background;
        }else{
            return createIconDrawableColorWithPressedStateForPreLollipop(drawable, color);
        }


    }

    /**
     * Applies one tint list to the wrapped drawable: the darkened color when pressed, the plain
     * color otherwise.
     */
    public static Drawable createIconDrawableColorWithPressedStateForPreLollipop(Drawable drawable, int color){
        Drawable activatedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(activatedDrawable, generateColorStateList(color));
        return activatedDrawable;
    }
    
    /**
     * Oval filled with the color, with no stroke.
     */
    public static GradientDrawable createOvalBackground(int color)
    {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);

        return background;
    }

    /**
     * Oval with a 1dp border only when borderColor is non-zero, so a border of transparent black
     * cannot be requested.
     */
    public static GradientDrawable createOvalBackground(int color, int borderColor)
    {
        GradientDrawable background;
        background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        if (borderColor != 0)
            background.setStroke(convertDpToPixel(1, GBApplication.getAppContext()), borderColor);

        return background;
    }
    
    /**
     * The corner radius is used as pixels, unlike the three-argument overload that treats it as
     * dp.
     */
    public static GradientDrawable createRectangleBackground(int color, int cornerRadius)
    {
    	GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(color);
        background.setCornerRadius(cornerRadius);
        
        return background;
    }
    
    /**
     * Corner radius is in dp and applied only when positive; the 1dp border is added only when
     * borderColor is non-zero.
     */
    public static GradientDrawable createRectangleBackground(int color, int cornerRadiusDp, int borderColor)
    {
        GradientDrawable background;
        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(color);
        if (cornerRadiusDp > 0)
            background.setCornerRadius(UiUtils.convertDpToPixel(cornerRadiusDp));
        if (borderColor != 0)
            background.setStroke(convertDpToPixel(1), borderColor);

        return background;
    }

    /**
     * Always sets a 1dp stroke; a borderColor of 0 makes it invisible. hasRadius gives 3dp
     * corners.
     */
    public static GradientDrawable createRoundedBackground(int color, int borderColor, boolean hasRadius)
    {
    	GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        if(hasRadius)
        	background.setCornerRadius(UiUtils.convertDpToPixel(3));
        background.setStroke(UiUtils.convertDpToPixel(1), borderColor);
        background.setColor(color);
        
        return background;
    }
    
    /**
     * The three LIGHT styles produce outlined buttons: a 1dp stroke in color, a transparent fill,
     * and when hasPressed a fill of the color at alpha 51. Other styles are filled, either with an
     * enabled gradient, whose pressed state is the same gradient darkened, or with the plain
     * color, whose pressed state is darker only when hasPressed. Because activated is added first,
     * a view that is both activated and pressed shows the normal drawable.
     */
    public static StateListDrawable createStyledBackground(Context context, int color, GBSettingsGradient gradient, boolean hasPressed, SettingsConstants.ButtonStyle buttonStyle)
    {
    	StateListDrawable result;
        Drawable normalDrawable = null;
        Drawable pressedDrawable = null;

        if (buttonStyle != SettingsConstants.ButtonStyle.SQUARE_LIGHT
                && buttonStyle != SettingsConstants.ButtonStyle.ROUNDED_LIGHT
                && buttonStyle != SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT)
        {
			// The gradient branch builds and returns its own state list and ignores hasPressed,
			// always adding the darkened pressed state.
			if(gradient != null && gradient.isEnabled())
			{
			    normalDrawable = generateStyledGradientDrawable(context, buttonStyle, gradient, false);
			    pressedDrawable = generateStyledGradientDrawable(context, buttonStyle, gradient, true);

				result = new StateListDrawable();
				result.setExitFadeDuration(100);
				result.addState(new int[] { android.R.attr.state_activated }, normalDrawable);
				if(pressedDrawable != null){
				    result.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
                    result.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
                }
                result.addState(new int[] {}, normalDrawable);
				
				return result;
			}
			else
			{
                // generateShape returns a GradientDrawable, so the casts below always hold.
                normalDrawable = generateShape(context, buttonStyle);
                ((GradientDrawable) normalDrawable).setColor(color);

                if(hasPressed){
                    int darkenedShade = getDarkenColor(color);
                    pressedDrawable = generateShape(context, buttonStyle);
                    ((GradientDrawable) pressedDrawable).setColor(darkenedShade);
                }
            }
		}
		else
		{
			normalDrawable = generateShape(context, buttonStyle);
            ((GradientDrawable) normalDrawable).setStroke(convertDpToPixel(1, context), color);
            ((GradientDrawable) normalDrawable).setColor(Color.TRANSPARENT);

            if(hasPressed){
                pressedDrawable = generateShape(context, buttonStyle);
                ((GradientDrawable) pressedDrawable).setStroke(convertDpToPixel(1, context), color);
                ((GradientDrawable) pressedDrawable).setColor(addOpacity(color, 0.2f));
            }
        }

		// Shared tail for the plain and outlined branches; when hasPressed is false only the
		// activated and default entries exist.
		result = new StateListDrawable();
		result.setExitFadeDuration(100);
		result.addState(new int[] { android.R.attr.state_activated }, normalDrawable);
        if(pressedDrawable != null){
            result.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            result.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
        }
        result.addState(new int[] {}, normalDrawable);
		
		return result;
    }

    /**
     * Builds the state list from a button settings object; a null button or null background
     * returns an empty StateListDrawable that draws nothing. With an enabled gradient the pressed
     * state is the darkened gradient; otherwise shapes are filled with the background color and a
     * computed pressed shade. A selected drawable is added only when a selected fill or border
     * color is non-zero, and it is listed after pressed and focused, so those win when several
     * states hold.
     */
    public static StateListDrawable createStyledBackground(Context context, GBSettingsButton button)
    {
        if(button == null) {
            return new StateListDrawable();
        }
        GBSettingsBackground buttonBackground = button.getBackground();

        if(buttonBackground == null) {
            return new StateListDrawable();
        }

        SettingsConstants.ButtonStyleV2 buttonStyle = button.getStyle();
        
        StateListDrawable result;
        Drawable normalDrawable;
        Drawable pressedDrawable = null;
        Drawable selectedDrawable = null;

        if(buttonBackground.getGradient() != null && buttonBackground.getGradient().isEnabled())
        {
            normalDrawable = generateStyledGradientDrawable(context, buttonStyle, buttonBackground.getGradient(), false);
            pressedDrawable = generateStyledGradientDrawable(context, buttonStyle, buttonBackground.getGradient(), true);

            // The selected shape's fill is set even when only the border color is given, in which
            // case it is 0 and transparent.
            if(buttonBackground.getSelectedColor() != 0 || button.getSelectedBorderColor() != 0) {
                selectedDrawable = generateShape(context, buttonStyle);
                if (button.getSelectedBorderColor() != 0)
                    ((GradientDrawable) selectedDrawable).setStroke(convertDpToPixel(1, context), button.getSelectedBorderColor());
                ((GradientDrawable) selectedDrawable).setColor(buttonBackground.getSelectedColor());
            }
                result = new StateListDrawable();
                result.setExitFadeDuration(100);
                result.addState(new int[]{android.R.attr.state_activated}, normalDrawable);
                if (pressedDrawable != null) {
                    result.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                    result.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
                    // In the gradient path the selected entry sits inside the pressed check, so it
                    // is added only when a pressed drawable exists.
                    if(selectedDrawable != null)
                        result.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
                }
                result.addState(new int[]{}, normalDrawable);

                return result;
            }


        else
        {
            normalDrawable = generateShape(context, buttonStyle);
            pressedDrawable = generateShape(context, buttonStyle);

            if (button.getBorderColor() != 0) {
                ((GradientDrawable) normalDrawable).setStroke(convertDpToPixel(1, context), button.getBorderColor());
                ((GradientDrawable) pressedDrawable).setStroke(convertDpToPixel(1, context), button.getBorderColor());
            }

            ((GradientDrawable) normalDrawable).setColor(buttonBackground.getColor());


            int pressedShade;
            // A transparent background has no color to darken, so the pressed fill is the border
            // color, or the title font color when no border is set, at alpha 51. Example: border
            // 0xFF0000FF gives 0x330000FF. With neither color the shade stays 0.
            if(buttonBackground.getColor() == 0) {
                int titleColor = 0;
                if(button.getTitleFont() != null)
                    titleColor = button.getTitleFont().getColor();
                pressedShade =  addOpacity(button.getBorderColor() != 0 ? button.getBorderColor() : titleColor, 0.2f);
            } else {
                pressedShade = getDarkenColor(buttonBackground.getColor());
            }
            ((GradientDrawable) pressedDrawable).setColor(pressedShade);

            if(buttonBackground.getSelectedColor() != 0 || button.getSelectedBorderColor() != 0) {
                selectedDrawable = generateShape(context, buttonStyle);
                if (button.getSelectedBorderColor() != 0)
                    ((GradientDrawable) selectedDrawable).setStroke(convertDpToPixel(1, context), button.getSelectedBorderColor());
                ((GradientDrawable) selectedDrawable).setColor(buttonBackground.getSelectedColor());
            }

            result = new StateListDrawable();
            result.setExitFadeDuration(100);
            result.addState(new int[]{android.R.attr.state_activated}, normalDrawable);
            result.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            result.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
            if(selectedDrawable != null)
                result.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            result.addState(new int[]{}, normalDrawable);
        }

        return result;
    }

    
    /**
     * Textures the whole source area; a null source gives null.
     */
    private static Bitmap createTexturedBitmap(Bitmap srcBitmap, Bitmap textureBitmap)
    {
    	if (srcBitmap != null)
    		return createTexturedBitmap(srcBitmap, textureBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()));
    	else
    		return null;
    }

    /**
     * Copies the source, then draws the texture scaled to rect's size with SRC_IN, so it shows
     * only where the source has pixels and only inside rect; outside rect the source colors
     * remain. Scaling uses no filtering. A null texture or source is logged and gives null.
     */
    public static Bitmap createTexturedBitmap(Bitmap srcBitmap, Bitmap textureBitmap, Rect rect)
    {
        try
        {
            Bitmap finalBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint();

            canvas.drawBitmap(srcBitmap, 0, 0, paint);

            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

            Bitmap scaledTextureBitmap = Bitmap.createScaledBitmap(textureBitmap, rect.width(), rect.height(), false);
            canvas.drawBitmap(scaledTextureBitmap, null, rect, paint);

            return finalBitmap;
        }
        catch(Exception e)
        {
            GBLog.w(TAG, "Impossible to textured bitmap " + e.getMessage());
        }

        return null;
    }
    
    /**
     * A texture, when present, takes priority over the color.
     */
    public static Bitmap createTexturedOrColoredBitmap(Bitmap srcBitmap, Bitmap texturedBitmap, int color)
    {
    	if (texturedBitmap!=null)
    		return createTexturedBitmap(srcBitmap, texturedBitmap);
    	else
    		return createColoredBitmap(srcBitmap, color);
    }

    /**
     * Fills a finalWidth x finalHeight bitmap so the scaled source covers it fully, using the
     * larger of the two scale ratios, then places it by the anchors (0 aligns left or top, 1
     * aligns right or bottom). Example: 200x100 into 100x100 with anchors 0.5 gives scale 1, dx
     * -50 and dy 0, a centered crop. A null bitmap is returned as is.
     */
    public static Bitmap cropAnchorBitmap(Bitmap bmp, float anchorX, float anchorY, int finalWidth, int finalHeight)
    {
        float scale = 1;

        if (bmp == null)
            return bmp;

        int sourceWidth = bmp.getWidth();
        int sourceHeight = bmp.getHeight();

        float scaleW = finalWidth / (float) sourceWidth;
        float scaleH = finalHeight / (float) sourceHeight;

        scale = Math.max(scaleW, scaleH);

        float scaledWidth = sourceWidth * scale;
        float scaledHeight = sourceHeight * scale;

        // dx and dy start as the full overflow, which is negative or zero; the anchored offset is
        // a fraction of it.
        float dx = finalWidth - scaledWidth;
        float offsetX = dx * anchorX;
        float dy = finalHeight - scaledHeight;
        float offsetY = dy * anchorY;

        // When enlarging, the axis that does not fit exactly is repositioned so the anchor point
        // lands on the target's center; finalHeight / 2 is integer division. Example: 50x100 into
        // 100x100 gives scale 2 and height 200; anchorY 0.5 gives offsetY 50 - 100 = -50.
        if (scale > 1)
        {
            if (scaleW == scale)
                offsetY = finalHeight / 2 - anchorY * scaledHeight;
            else
                offsetX = finalWidth / 2 - anchorX * scaledWidth;
        }

        // The anchored offset is only used when it keeps the scaled bitmap covering the target
        if (!(Math.abs(offsetY) + finalHeight > scaledHeight))
        {
            // A positive offset would leave an empty band at the top, so it is clamped to 0. When
            // the anchored offset fails the check above, dy keeps the full overflow and the bottom
            // edge is aligned, e.g. anchorY 0.9 in the example gives offsetY -130, so dy stays
            // -100.
            if (offsetY > 0)
                dy = 0;
            else
                dy = offsetY;
        }

        if (!(Math.abs(offsetX) + finalWidth > scaledWidth))
        {
            if (offsetX > 0)
                dx = 0;
            else
                dx = offsetX;
        }

        // Keeps the source's config, falling back to ARGB_8888 when it reports none.
        Bitmap cropped = Bitmap.createBitmap(finalWidth, finalHeight, bmp.getConfig() == null ? Bitmap.Config.ARGB_8888 : bmp.getConfig());
        Canvas canvas = new Canvas(cropped);
        // Translating before scaling makes dx and dy act in target pixels while the bitmap is
        // drawn scaled from its own origin.
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bmp, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        return cropped;
    }

    /**
     * Holds the values read by deserialize from a nine-patch chunk: stretch divisions on each
     * axis, region colors and paddings.
     */
    public static class NinePatchChunk
    {
        public int[] mDivX;
        public int[] mDivY;
        public int[] mColor;
        public Rect mPaddings = new Rect();

        /**
         * Divisions come in start and end pairs, hence the even-length rule.
         */
        static void checkDivCount(int length)
        {
            // The length of divX or divY must be greater than 0 and an even number
            if (length == 0 || (length & 1) != 0)
                throw new RuntimeException("invalid nine-patch: " + length);
        }

        /**
         * Reads dst.length ints in the buffer's byte order, advancing its position; a buffer that
         * runs short throws BufferUnderflowException.
         */
        static void readIntArray(int[] dst, ByteBuffer buffer)
        {
            for (int i = 0, n = dst.length; i < n; i++)
                dst[i] = buffer.getInt();
        }
    }

    /**
     * Reads the chunk in the platform's native byte order. A first byte of 0 gives null. The next
     * three bytes are the array lengths, and then come skipped fields, the paddings in the order
     * left, right, top, bottom, another skipped field and the three arrays. Invalid division
     * counts throw RuntimeException.
     */
    public static NinePatchChunk deserialize(byte[] data)
    {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

        boolean wasDeserialized = buffer.get() != 0;
        if (!wasDeserialized)
            return null;

        NinePatchChunk chunk = new NinePatchChunk();
        // ByteBuffer.get returns a signed byte, so a count above 127 becomes negative and the
        // array creation throws NegativeArraySizeException.
        chunk.mDivX = new int[buffer.get()];
        chunk.mDivY = new int[buffer.get()];
        chunk.mColor = new int[buffer.get()];

        NinePatchChunk.checkDivCount(chunk.mDivX.length);
        NinePatchChunk.checkDivCount(chunk.mDivY.length);

        // skip 8 bytes
        buffer.getInt();
        buffer.getInt();

        chunk.mPaddings.left = buffer.getInt();
        chunk.mPaddings.right = buffer.getInt();
        chunk.mPaddings.top = buffer.getInt();
        chunk.mPaddings.bottom = buffer.getInt();

        // skip 4 bytes
        buffer.getInt();

        NinePatchChunk.readIntArray(chunk.mDivX, buffer);
        NinePatchChunk.readIntArray(chunk.mDivY, buffer);
        NinePatchChunk.readIntArray(chunk.mColor, buffer);

        return chunk;
    }
    
	/**
	 * For a TransitionDrawable whose second layer is a bitmap, that layer is used. A
	 * BitmapDrawable returns its own bitmap, not a copy, so changes to the result show in the
	 * drawable. Other drawables are rendered at their intrinsic size; null or drawables without a
	 * positive intrinsic size give null.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		if(drawable instanceof TransitionDrawable && ((TransitionDrawable)drawable).getDrawable(1) instanceof BitmapDrawable)
        {
			drawable = ((TransitionDrawable)drawable).getDrawable(1);
        }
		if(drawable instanceof BitmapDrawable)
		{
			return ((BitmapDrawable)drawable).getBitmap();
		}
		
		Bitmap result = null;
		
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
		{
			result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			// Setting the bounds is needed for draw to fill the canvas, and it changes the
			// drawable's bounds as a side effect.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		
		return result;
	}

	/**
	 * Only the three rotation tags are mapped; normal, undefined and the flip or transpose
	 * orientations all give 0, so mirrored images are not corrected.
	 */
	public static int exifToDegrees(int exifOrientation)
	{		
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) 
		{ 
            return 90; 
		} 
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) 
        {  
            return 180; 
		} 
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) 
        {  
            return 270;             
		}
		
		return 0;
	}

	/**
	 * GradientDrawable defaults to a rectangle, giving a transparent box with a 1dp outline.
	 */
	public static Drawable generateBackgroundBorder(Context context, int color)
	{
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.TRANSPARENT);
		background.setStroke(convertDpToPixel(1, context), color);
		
		return background;
	}
	
	/**
	 * A 2x2 bitmap filled with the color, which stays uniform however it is stretched.
	 */
	public static Bitmap generateColorBitmap(int color)
	{
		Bitmap bmp = Bitmap.createBitmap(2, 2, Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Drawable drawable = new ColorDrawable(color);
		drawable.setBounds(0, 0, 2, 2);
		drawable.draw(canvas);
		return bmp;
	}

	/**
	 * The pressed state gets the darkened color; the empty state set, listed last, catches all
	 * other states.
	 */
	@TargetApi(21)
	public static ColorStateList generateColorStateList(int color){
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int colors[] = new int[] {
                UiUtils.getDarkenColor(color),
                color
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Uses the normal gradient resource and, through the next overload, alpha -1, which falls back
     * to 0.4.
     */
    public static void generateEffectImageOverlay(int effectType, View overlayView)
    {
        generateEffectImageOverlay(effectType, overlayView, false);
    }
    
    /**
     * Type 1 sets a gradient background and fades the whole view, children included, to alpha 0.5;
     * type 2 sets black at the given alpha, falling back to 0.4 outside 0..1; other types clear
     * the background. No branch resets the view alpha, so the 0.5 from type 1 stays after a later
     * call with another type.
     */
    public static void generateEffectImageOverlay(int effectType, View overlayView, ImageView thumbView, float alpha, GBSettingsGradient gradient)
    {
        if (overlayView == null)
            return;

        // 1: gradient overlay, 2: plain color overlay
    	switch (effectType) 
    	{
	        case 1:
                overlayView.setBackground(UiUtils.generateGradientBackground(gradient));
                overlayView.setAlpha(0.5f);
    			break;
	
	    	case 2:
                // Example: alpha 0.4 gives black with alpha 102.
                float gradientAlpha = (alpha <= 1 && alpha >= 0) ? alpha : 0.4f;
				int colorww = UiUtils.addOpacity(Color.BLACK, gradientAlpha);
				overlayView.setBackgroundColor(colorww);
		    	break;
	        default:
                overlayView.setBackground(null);
	        	break;
	    }
    }

    public static void generateEffectImageOverlay(int effectType, View overlayView, boolean isReversed)
    {
        generateEffectImageOverlay(effectType, overlayView, isReversed, -1);
    }
    
    /**
     * Type 1 picks one of two gradient resources by isReversed; type 2 sets black at alpha, with
     * any value outside 0..1 such as the -1 from the shorter overload falling back to 0.4, and
     * returns early; other types leave background null and clear the view's background.
     */
    public static void generateEffectImageOverlay(int effectType, View overlayView, boolean isReversed, float alpha)
    {
        if (overlayView == null)
            return;

    	Drawable background = null;

        // 1: gradient overlay, 2: plain color overlay
    	switch (effectType) 
    	{
	        case 1:
                background = overlayView.getResources().getDrawable(isReversed ? R.drawable.node_list_visuel_gradient_reversed : R.drawable.node_list_visuel_gradient);
	    		break;

	    	case 2:
                float gradientAlpha = (alpha <= 1 && alpha >= 0) ? alpha : 0.4f;
                int color = UiUtils.addOpacity(Color.BLACK, gradientAlpha);
				overlayView.setBackgroundColor(color);
                return;
	    	default:
	        	break;
	    }

        overlayView.setBackground(background);
    }
    
    /**
     * The shader factory builds the gradient when the drawable's bounds change, so it always spans
     * the view it is set on. A null gradient throws NullPointerException.
     */
    public static Drawable generateGradientBackground(GBSettingsGradient gradient)
    {
        ShaderFactory sf = gradient.getShaderFactory();
        PaintDrawable gradDrawable = new PaintDrawable();
        gradDrawable.setShape(new RectShape());
        gradDrawable.setShaderFactory(sf);

        return gradDrawable;
    }

    /**
     * The corner radius is in pixels; 0 or less keeps square corners.
     */
    public static Drawable generateGradientBackground(GBSettingsGradient gradient, int cornerRadius)
    {
        ShaderFactory sf = gradient.getShaderFactory();
        PaintDrawable gradDrawable = new PaintDrawable();
        gradDrawable.setShape(new RectShape());
        if (cornerRadius>0)
            gradDrawable.setCornerRadius(cornerRadius);
        gradDrawable.setShaderFactory(sf);

        return gradDrawable;
    }

    /**
     * Fixed 3dp corner radius.
     */
    public static Drawable generateGradientRoundedBackground(GBSettingsGradient gradient)
    {
        ShaderFactory sf = gradient.getShaderFactory();
        PaintDrawable gradDrawable = new PaintDrawable();
        gradDrawable.setShape(new RectShape());
        gradDrawable.setShaderFactory(sf);
        gradDrawable.setCornerRadius(UiUtils.convertDpToPixel(3));

        return gradDrawable;
    }

    /**
     * Same gradient shader clipped to an oval.
     */
    public static Drawable generateOvalGradientBackground(GBSettingsGradient gradient)
    {
        ShaderFactory sf = gradient.getShaderFactory();
        PaintDrawable ovalDrawable = new PaintDrawable();
        ovalDrawable.setShape(new OvalShape());
        ovalDrawable.setShaderFactory(sf);

        return ovalDrawable;
    }

    /**
     * Falls back to a plain oval in color when the gradient is null or disabled.
     */
    public static Drawable generateOvalGradientOrPlainBackground(GBSettingsGradient gradient, int color)
    {
        if (gradient != null && gradient.isEnabled()){
            return generateOvalGradientBackground(gradient);
        }else {
            return UiUtils.createOvalBackground(color);
        }
    }
   
	/**
	 * Always fully opaque, with each RGB channel uniform over 0..255.
	 */
	public static int generateRandomColor()
	{
		Random random = new Random();
		return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}
	
	/**
	 * cornerRadius is pixels in both branches, since the two-argument createRectangleBackground
	 * also takes pixels.
	 */
	public static Drawable generateRectangleGradientBackground(GBSettingsGradient gradient, int color, int cornerRadius)
	{
        // If we have a gradient
        if(gradient != null && gradient.isEnabled()) {
            // We add it's cornerRadius parameter, beacause we're generating a rounded rectangle gradient drawable
            return UiUtils.generateGradientBackground(gradient, cornerRadius);
        }
        else
            return UiUtils.createRectangleBackground(color, cornerRadius);
	}

	/**
	 * The plain fallback has 3dp corners and a 1dp stroke of color 0, which draws nothing.
	 */
	public static Drawable generateRoundedGradientBackground(GBSettingsGradient gradient, int color)
    {
        if(gradient != null && gradient.isEnabled()){
            return UiUtils.generateGradientRoundedBackground(gradient);
        }else
            return UiUtils.createRoundedBackground(color,0,true);
    }

    /**
     * Builds an icon key with a color and asks DataManager for the bitmap; the result is whatever
     * it returns, which may be null.
     */
    public static Bitmap generateSettingsColoredIconBitmap(String iconName, int color)
    {
    	GBIcon icon = new GBIcon();
    	icon.setIconKey(iconName);
    	icon.setColor(color);
    	
        return DataManager.instance().getSettingsIcon(icon);
    }

    /**
     * Same lookup without a color set on the icon.
     */
    public static Bitmap generateSettingsIconBitmap(String iconName)
    {
        GBIcon icon = new GBIcon();
        icon.setIconKey(iconName);

        return DataManager.instance().getSettingsIcon(icon);
    }

    /**
     * Null or invalid images give null; images flagged as colored are used as fetched, others are
     * tinted with SRC_IN. A null fetched bitmap makes the tint step log and return null.
     */
    public static Bitmap generateSettingsImageBitmap(GBSettingsImage srcImage, int color)
    {
        Bitmap dstBitmap = null;

        if (srcImage != null && srcImage.isValid())
        {
            dstBitmap = DataManager.instance().getSettingsBitmap(srcImage.getImageUrl());

            if(!srcImage.isColored()) {
                dstBitmap = createColoredBitmap(dstBitmap, color);
            }
        }

        return dstBitmap;
    }

    /**
     * For images not flagged as colored, an enabled gradient takes priority over the flat color;
     * colored images are kept as fetched.
     */
    public static Bitmap generateSettingsImageBitmap(GBSettingsImage srcImage, GBSettingsGradient gradient, int color)
    {
    	Bitmap dstBitmap = null;

    	if (srcImage != null && srcImage.isValid())
    	{
    		dstBitmap = DataManager.instance().getSettingsBitmap(srcImage.getImageUrl());

        	if(!srcImage.isColored())
        	{
				if (gradient!= null && gradient.isEnabled())
				{
					dstBitmap = createGradientBitmap(dstBitmap, gradient);
				}
				else
				{
					dstBitmap = createColoredBitmap(dstBitmap, color);
				}
        	}
    	}

        return dstBitmap;
    }

    /**
     * Radius is 25dp for the rounded styles and 5dp for the square-rounded ones; any other style
     * keeps square corners. A null style throws from the switch.
     */
    public static GradientDrawable generateShape(Context context,SettingsConstants.ButtonStyle buttonStyle){
        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        int cornerRadius = 0;

        switch (buttonStyle){
            case ROUNDED_LIGHT:
            case ROUNDED_NORMAL:
                cornerRadius = 25;
                break;
            case SQUARE_ROUNDED_LIGHT:
            case SQUARE_ROUNDED_NORMAL:
                cornerRadius = 5;
                break;
        }

        if(cornerRadius>0)
            buttonDrawable.setCornerRadius(UiUtils.convertDpToPixel(cornerRadius, context));

        return buttonDrawable;
    }

    /**
     * Same radius rules as the ButtonStyle overload, for ROUNDED and SQUARE_ROUNDED.
     */
    private static GradientDrawable generateShape(Context context,SettingsConstants.ButtonStyleV2 buttonStyle){
        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        int cornerRadius = 0;

        switch (buttonStyle){
            case ROUNDED:
                cornerRadius = 25;
                break;
            case SQUARE_ROUNDED:
                cornerRadius = 5;
                break;
        }

        if(cornerRadius>0)
            buttonDrawable.setCornerRadius(UiUtils.convertDpToPixel(cornerRadius, context));

        return buttonDrawable;
    }

    /**
     * Works on a new GBSettingsGradient built from the given one and sets a newly built color
     * array, so the caller's colors array is never written. When manipulateColor is true each stop
     * is darkened for the pressed state. Styles without a corner radius return a drawable built
     * with no radius.
     */
    private static Drawable generateStyledGradientDrawable(Context context, SettingsConstants.ButtonStyle buttonStyle, GBSettingsGradient gradient, boolean manipulateColor)
    {
        GBSettingsGradient manipulatedGradient = new GBSettingsGradient(gradient);

        if(manipulateColor){
            int[] originalColors = manipulatedGradient.getColors();
            int[] manipulatedColors = new int[originalColors.length];
            for (int i=0; i<originalColors.length;i++){
                manipulatedColors[i] = getDarkenColor(originalColors[i]);
            }
            manipulatedGradient.setColors(manipulatedColors);
        }

        int cornerRadius = 0;
        switch (buttonStyle){
            case ROUNDED_LIGHT:
            case ROUNDED_NORMAL:
                cornerRadius = 25;
                break;
            case SQUARE_ROUNDED_LIGHT:
            case SQUARE_ROUNDED_NORMAL:
                cornerRadius = 5;
                break;
            default:
                return manipulatedGradient.generateDrawable();
        }
        return manipulatedGradient.generateDrawable(UiUtils.convertDpToPixel(cornerRadius, context));
    }

    /**
     * ButtonStyleV2 version with the same copy, darkening and radius rules.
     */
    private static Drawable generateStyledGradientDrawable(Context context, SettingsConstants.ButtonStyleV2 buttonStyle, GBSettingsGradient gradient, boolean manipulateColor)
    {
        GBSettingsGradient manipulatedGradient = new GBSettingsGradient(gradient);

        if(manipulateColor){
            int[] originalColors = manipulatedGradient.getColors();
            int[] manipulatedColors = new int[originalColors.length];
            for (int i=0; i<originalColors.length;i++){
                manipulatedColors[i] = getDarkenColor(originalColors[i]);
            }
            manipulatedGradient.setColors(manipulatedColors);
        }

        int cornerRadius = 0;
        switch (buttonStyle){
            case ROUNDED:
                cornerRadius = 25;
                break;
            case SQUARE_ROUNDED:
                cornerRadius = 5;
                break;
            default:
                return manipulatedGradient.generateDrawable();
        }
        return manipulatedGradient.generateDrawable(UiUtils.convertDpToPixel(cornerRadius, context));
    }

	/**
	 * Return the size of Android Navigation bar
	 */
	public static int getAndroidNavBarHeight(Context context)
	{
		// Reads the framework's navigation_bar_height dimension; this is the configured size, not
		// whether the bar is shown. A missing resource gives 0.
		int result = 0;

		Resources resources = context.getResources();
		int navbarIdentifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");

		if (navbarIdentifier > 0) {
			result = resources.getDimensionPixelSize(navbarIdentifier);
		}

		return result;
	}

    public static Bitmap getBitmapFromView(View view)
    {
        // A view with zero width or height makes createBitmap throw; this is caught, logged and
        // null returned, as are other failures.
        Bitmap returnedBitmap = null;

        try
        {
            // Define a bitmap with the same size as the view
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            // Draw the view on it
            view.draw(canvas);
        }
        catch (Exception e)
        {
            GBLog.e(TAG, e.getMessage(), e);
            returnedBitmap = null;
        }

        return returnedBitmap;
    }

    /**
     * Draws a white circle with a diameter equal to the shorter side, centered, then draws the
     * source with SRC_IN so only pixels inside the circle stay, and finally cuts the centered
     * square. Example: 200x100 gives a radius-50 circle at (100, 50) and a crop from x 50 to 150.
     * A null bitmap throws.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmapimg)
    {
        int smallestSize = Math.min(bitmapimg.getWidth(), bitmapimg.getHeight());

        int offsetX = 0;
        int offsetY = 0;

        if (bitmapimg.getWidth() > bitmapimg.getHeight())
        {
            offsetX = (bitmapimg.getWidth() - bitmapimg.getHeight()) / 2;
        }
        else
        {
            offsetY = (bitmapimg.getHeight() - bitmapimg.getWidth()) / 2;
        }

        Bitmap circleBmp = Bitmap.createBitmap(bitmapimg.getWidth(), bitmapimg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBmp);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmapimg.getWidth(), bitmapimg.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(bitmapimg.getWidth() / 2, bitmapimg.getHeight() / 2, smallestSize / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmapimg, rect, rect, paint);

        Bitmap finalBitmap = Bitmap.createBitmap(circleBmp, offsetX, offsetY, smallestSize, smallestSize);

        return finalBitmap;
    }

    /**
     * Multiplies HSV value by 0.7, e.g. pure red keeps hue and saturation with its red channel
     * dropping to about 178. HSVToColor with one argument returns an opaque color, so the input's
     * alpha is lost. A color of exactly 0 stays 0.
     */
    public static int getDarkenColor(int colorToDarken)
    {
        int pressedShade = 0;
        if(colorToDarken != 0) {
            float[] hsv = new float[3];
            Color.colorToHSV(colorToDarken, hsv);
            hsv[2] *= 0.7f; // value component
            pressedShade = Color.HSVToColor(hsv);
        }
        return pressedShade;
    }

    /**
     * An enabled gradient wins; otherwise a flat ColorDrawable in color.
     */
    public static Drawable getGradientOrColorDrawable(GBSettingsGradient gradient, int color) {
        if(gradient != null && gradient.isEnabled())
            return gradient.generateDrawable();
        else
            return new ColorDrawable(color);
    }

    /**
     * Adds 0.2 to the HSV value; like getDarkenColor the result is opaque and 0 stays 0.
     */
    public static int getLightenColor(int colorToDarken)
    {
        int pressedShade = 0;
        if(colorToDarken != 0) {
            float[] hsv = new float[3];
            Color.colorToHSV(colorToDarken, hsv);
            hsv[2] += 0.2f; // value component
            pressedShade = Color.HSVToColor(hsv);
        }
        return pressedShade;
    }

    /**
     * Builds a line separator whose stroke is 1 pixel on API 21 and above and 0 below. POINT uses
     * 1dp dashes with 1dp gaps, DASHED 2dp and 2dp, and PLAIN a solid stroke.
     */
    public static Drawable getListSeparator (Context context, SettingsConstants.SeparatorType type, int color)
    {
        GradientDrawable separator = new GradientDrawable();

        separator.setShape(GradientDrawable.LINE);

        int borderWidth = 0;

        if (Utils.hasLollipop_API21())
            borderWidth = 1;

        switch (type){
            case PLAIN:
                separator.setStroke(borderWidth, color);
                break;
            case POINT:
                separator.setStroke( borderWidth, color,
                        convertDpToPixel(1, context),
                        convertDpToPixel(1, context));
                break;
            case DASHED:
                separator.setStroke( borderWidth, color,
                        convertDpToPixel(2, context),
                        convertDpToPixel(2, context));
                break;
        }

        return separator;
    }

    /**
     * A bitmap with a valid nine-patch chunk becomes a NinePatchDrawable that uses the chunk's
     * paddings and is tinted with SRC_IN. Any other bitmap, including one with no chunk, is
     * replaced by a flat ColorDrawable in color and its pixels are not used.
     */
    public static Drawable getNinePatchColored(Bitmap bitmap, int color)
    {
        // convert bitmap to nine path
        byte[] chunk = bitmap.getNinePatchChunk();

        // is nine path?
        if(NinePatch.isNinePatchChunk(chunk))
        {
            // get padding from my nine patch image
            NinePatchChunk patch = UiUtils.deserialize(chunk);

            NinePatchDrawable drawable = new NinePatchDrawable(GBApplication.getAppResources(), bitmap, bitmap.getNinePatchChunk(), patch.mPaddings, null);
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.setColorFilter(filter);

            return drawable;
        }
        else
        {
            return new ColorDrawable(color);
        }
    }

    /**
     * Returns the REAL screen's dimensions
     */
    public static Point getRealScreenDimensions(Context context)
    {
        // getRealSize reports the full display including system bar areas; this value is not
        // cached.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }
    
    /**
     * Returns the REAL screen's height
     */
	public static int getRealScreenHeight(Context context)
	{
		// Fills both height caches, then returns the full real height when the navigation bar is
		// hidden. Otherwise it subtracts the navigation bar dimension from the real height and
		// returns it unless smaller than the usable height. Example: real 2400, bar 126 and usable
		// 2208 gives 2274.
		try
		{
			if (screenHeight == 0)
			{
				screenHeight = getScreenDimensions(context).y;
			}

            if (screenRealHeight == 0) {
                screenRealHeight = getRealScreenDimensions(context).y;
            }
		}
		catch(Exception e)
		{
			GBLog.e(TAG, e.getMessage(), e);
		}
		
		if(isSystemNavigationBarInvisible())
		{
			return screenRealHeight;
		}

		// On applique la taille de navBar Android qu'il y a le navbar système en haut ou pas
		// Et si elle est un plus petite que la scrrenHeight: alors on applique la screenHeigt
		int currentScreenHeight = screenRealHeight - getAndroidNavBarHeight(context);
		return (currentScreenHeight > screenHeight) ? currentScreenHeight : screenHeight;
	}

    public static Point getScreenDimensions(Context context)
    {
        // getSize reports the area available to the app, which can exclude system bar areas; see
        // getRealScreenDimensions for the full size.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        return size;
    }

    /**
     * Subtracts the full navbar height when allowStatusBar is true and the navbar of the first
     * root section is not transparent, else the collapsed navbar height when allowNavigationBar is
     * true, else nothing. Transparency is checked for the first section while the heights come
     * from rootId.
     */
    public static int getScreenDimensionsMinusStatusBarHeight(Context context, boolean allowStatusBar, boolean allowNavigationBar, String rootId)
    {
        return getScreenHeightWithoutSystemBars(context)
                - (allowStatusBar && !NavbarUtils.isNavbarTransparent(BrowsingSettings.getRootFirstSectionSectionId()) ? NavbarUtils.getNavbarHeight(rootId)
                : (allowNavigationBar && !NavbarUtils.isNavbarTransparent(BrowsingSettings.getRootFirstSectionSectionId()) ? NavbarUtils.getCollapsedNavbarHeight(rootId)
                : 0));
    }

    /**
     * The basic screen dimensions minus single tabbar or floating tabbar  and status bar height
     * Single and floating are exclusive
     */
    public static int getScreenDimensionsMinusTabBarAndStatusBarHeight(Context context, boolean allowStatusBar, boolean allowNavigationBar, String rootId)
    {

        // Floating tab bar mode subtracts its default height plus its bottom margin dimension, tab
        // bar mode subtracts the tab bar height, and any other mode subtracts no tab bar. All
        // three also subtract the status bar and the same navbar term as
        // getScreenDimensionsMinusStatusBarHeight.
        if (Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) )
        {
            return getRealScreenHeight(context)
                    - getStatusBarHeight(context)
                    - (InsetsManager.INSTANCE.getFLOATING_TABBAR_DEFAULT_HEIGHT() + GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin))
                    - (allowStatusBar && !NavbarUtils.isNavbarTransparent(BrowsingSettings.getRootFirstSectionSectionId()) ? NavbarUtils.getNavbarHeight(rootId)
                    : (allowNavigationBar && !NavbarUtils.isNavbarTransparent(BrowsingSettings.getRootFirstSectionSectionId()) ? NavbarUtils.getCollapsedNavbarHeight(rootId)
                    : 0));
        }
        else if ( Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)  )
        {
            return getRealScreenHeight(context)
                    - getStatusBarHeight(context)
                    - (InsetsManager.INSTANCE.getTAB_BAR_MENU_DEFAULT_HEIGHT())
                    - (allowStatusBar && !NavbarUtils.isNavbarTransparent(BrowsingSettings.getRootFirstSectionSectionId()) ? NavbarUtils.getNavbarHeight(rootId)
                    : (allowNavigationBar && !NavbarUtils.isNavbarTransparent(BrowsingSettings.getRootFirstSectionSectionId()) ? NavbarUtils.getCollapsedNavbarHeight(rootId)
                    : 0));
        }

        return getRealScreenHeight(context)
                - getStatusBarHeight(context)
                - (allowStatusBar && !NavbarUtils.isNavbarTransparent(BrowsingSettings.getRootFirstSectionSectionId()) ? NavbarUtils.getNavbarHeight(rootId)
                : (allowNavigationBar && !NavbarUtils.isNavbarTransparent(BrowsingSettings.getRootFirstSectionSectionId()) ? NavbarUtils.getCollapsedNavbarHeight(rootId)
                : 0));

    }
    
    /**
     * Returns the screen's height
     */
	public static int getScreenHeight(Context context)
	{
		// Fills the same caches as getRealScreenHeight; returns the cached real height when the
		// navigation bar is hidden and that height is known, otherwise the usable height.
		try
		{
			if (screenHeight == 0)
			{
				screenHeight = getScreenDimensions(context).y;
			}

            if (screenRealHeight == 0) {
                screenRealHeight = getRealScreenDimensions(context).y;
            }
        }
		catch(Exception e)
		{
			GBLog.e(TAG, e.getMessage(), e);
		}

        if (isSystemNavigationBarInvisible() && screenRealHeight!=0) return screenRealHeight;
        else return screenHeight;
	}

    /**
     * Real screen height less the cached status bar height.
     */
    public static int getScreenHeightWithoutSystemBars(Context context)
    {
        return getRealScreenHeight(context)
                - getStatusBarHeight(context);
    }
    
    /**
     * Returns the screen's width
     */
    public static int getScreenWidth(Context context) 
    {
		// Cached on the first call, so the width from that call's orientation is kept.
		try 
	    {
            if (screenWidth == 0)
	        {
	        	screenWidth = getScreenDimensions(context).x;
	        }
	    } 
        catch (Exception e) 
	    {
	    	GBLog.e(TAG, e.getMessage(), e);
	    }
		
		return screenWidth;
    }
    
	public static int getStatusBarHeight(Context context)
	{
		// Uses the framework's status_bar_height dimension, or the app's own statusbar_height
		// dimension when the framework one is missing, and caches whichever it gets.
		if (statusBarHeight == 0) 
		{
			int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            
            statusBarHeight = (identifier > 0) ? context.getResources().getDimensionPixelSize(identifier) : context.getResources().getDimensionPixelOffset(R.dimen.statusbar_height);
		}
        
        return statusBarHeight;
	}

    /**
     * Creates the LiveData with 0, meaning no flags, on first access. That goes through setValue,
     * so the first call must be on the main thread.
     */
    public static MutableLiveData getSystemUIVisibility() {
        if(system_ui_visibility == null)
            setSystemUIVisibility(0);

        return system_ui_visibility;
    }

	/**
	 * Does nothing when no view in the activity has focus, since hiding needs a focused view's
	 * window token.
	 */
	public static void hideSoftKeyboard(Activity activity)
	{
        View cv = activity.getCurrentFocus();
        if (cv != null) 
        {
        	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(cv.getWindowToken(), 0);
        }
	}
	
	/**
	 * Reads EXIF from a content URI; the stream is closed in finally even when parsing fails. A
	 * rotation other than 0 creates a new, filtered, rotated bitmap, and the input bitmap is not
	 * recycled. Null arguments return the bitmap as given, and failures are logged and return it
	 * unchanged.
	 */
	public static Bitmap imageFileRotationFix(Uri path, Bitmap bitmap) 
	{
	    if(path == null || bitmap == null)
	    {
            return bitmap;
        }
	    
	    Bitmap fixedBitmap = null;
	    
	    try
	    {
	    	InputStream stream = GBApplication.getAppContext().getContentResolver().openInputStream(path);
	    	ExifInterface exif;
	    	try
	    	{
	    		exif = new ExifInterface(stream);
	    	}
	    	finally
	    	{
	    		stream.close();
	    	}
		    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			
			int rotationAngle = UiUtils.exifToDegrees(orientation);
		
			if(rotationAngle != 0)
			{
				Matrix matrix = new Matrix();
				matrix.preRotate(rotationAngle);
				fixedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap = fixedBitmap;
			}
	    }
	    catch(Exception e)
	    {
	    	GBLog.e(TAG, e.getMessage(), e);
	    }
	    
	    return bitmap;
	}
	
	/**
	 * File-path version of the URI overload; an empty or null path returns the bitmap unchanged.
	 */
	public static Bitmap imageFileRotationFix(String path, Bitmap bitmap) 
	{
	    if(!Utils.isStringNonNull(path) || bitmap == null)
	    {
            return bitmap;
        }
	    
	    Bitmap fixedBitmap = null;
	    
	    try
	    {	    	
	    	int rotationAngle;
	    	
	    	ExifInterface exif = new ExifInterface(path);
		    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			
			rotationAngle = UiUtils.exifToDegrees(orientation);
		
			if(rotationAngle != 0)
			{
				Matrix matrix = new Matrix();
				matrix.preRotate(rotationAngle);
				fixedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap = fixedBitmap;
			}
	    }
	    catch(Exception e)
	    {
	    	GBLog.e(TAG, e.getMessage(), e);
	    }
	    
	    return bitmap;
	}

    /**
     * Default extra touch area is 5dp on each side.
     */
    public static void increaseTouchArea(View view)
    {
        increaseTouchArea(view, convertDpToPixel(5));
    }

    /**
     * Sets the padding to touchSize on every side, replacing the existing padding, and reduces
     * each margin by the same amount, not below 0, so the enlarged view shifts its neighbours
     * less. Example: margin 3 with touchSize 13 becomes 0. Only MarginLayoutParams are changed, in
     * place.
     */
    public static void increaseTouchArea(View view, int touchSize)
    {
        if (view == null)
            return;

        view.setPadding(touchSize, touchSize, touchSize, touchSize);

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            params.leftMargin = Math.max(params.leftMargin - touchSize, 0);
            params.topMargin = Math.max(params.topMargin - touchSize, 0);
            params.rightMargin = Math.max(params.rightMargin - touchSize, 0);
            params.bottomMargin = Math.max(params.bottomMargin - touchSize, 0);
        }
    }

    /**
     * Reads the cached visibility flags; getSystemUIVisibility creates them as 0 when needed.
     */
    private static boolean isSystemNavigationBarInvisible(){
        return (((Integer) getSystemUIVisibility().getValue() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    /**
     * Clears the cache color hint, divider, fading edge and selector, and lets content draw into
     * the padding area.
     */
    public static void reinitListView(ListView view)
    {
        view.setCacheColorHint(0);
        view.setClipToPadding(false);
        view.setDivider(null);
        view.setFadingEdgeLength(0);
        view.setSelector(new StateListDrawable());
    }

	/**
	 * Lets content draw into the padding area and removes the fading edge.
	 */
	public static void reinitRecyclerView(RecyclerView view){
        view.setClipToPadding(false);
        view.setFadingEdgeLength(0);
	}

	/**
	 * This method resize the src bitmap to fit the dest bitmaps.
	 * The returned src is cropped if necessary (if the screen is too narrow)
	 */
	public static Bitmap resizeScaledBitmap(Bitmap src, int toWidth, int toHeight){

		// The source is recycled on every path that draws, so the caller must not use src
		// afterwards; a size of 0 or less returns src untouched and not recycled. Example: 100x200
		// into 300x300 takes the portrait branch with ratio 1.5 and width 150, so it is drawn from
		// x 75 to 225 at full height.
		if(src == null) return null;

		if(toWidth <= 0 || toHeight <= 0) return src;

		Bitmap scaledBitmap = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		Rect sourceRect = new Rect(0,0,src.getWidth(), src.getHeight());

		/* On redimensionne le Bitmap avec les bonnes dimensions pour la taille de l'écran */
		Rect targetRect = null;

		if(src.getWidth() == toWidth && toHeight > src.getHeight()){
			//si la width est la même alors deux bandes vont se dessiner au dessus et en dessous
			//et on laisse la largeur entière
			targetRect = new Rect(0, (toHeight - src.getHeight()) / 2, src.getWidth(), (src.getHeight()) + (toHeight - src.getHeight()) / 2);

			canvas.drawBitmap(src, sourceRect, targetRect, null);

		}else if(src.getHeight() == toHeight && toWidth > src.getWidth()){
			//si la height est la même alors deux bandes vont se dessiner à gauche et à droite
			//et on laisse la hauteur entière
			targetRect = new Rect((toWidth - src.getWidth()) / 2, 0, src.getWidth() + (toWidth - src.getWidth()) / 2, toHeight);

			canvas.drawBitmap(src, sourceRect, targetRect, null);

		} else if(src.getWidth() < src.getHeight()) {
			//on ne limite pas la width parce qu'elle est plus petite donc ca laisse de la place
			float ratioForced = (float) toHeight / (float)src.getHeight();

			float width = ratioForced * src.getWidth();

			int offsetX = (int) (toWidth - width) / 2;
			targetRect = new Rect(offsetX, 0, ((int)width + offsetX), toHeight);

			canvas.drawBitmap(src, sourceRect, targetRect, null);

		} else {
			//sinon on prend toute la largeur disponible et on centre la hauteur
			float ratioForced = (float) toWidth / (float)src.getWidth();

			float height = ratioForced * src.getHeight();

			int offsetY = (int) (toHeight - height) / 2;
			targetRect = new Rect(0, offsetY, toWidth, ((int)height + offsetY));

			canvas.drawBitmap(src, sourceRect, targetRect, null);
		}

		/* On recycle pour économiser l'espace memoire */
		src.recycle();
		return scaledBitmap;
	}

    /**
     * Cette méthode permet de définir la transparence de l'activité en cours.
     * @param act L'activité en cours.
     */
    public static void setActivityTransparent(Activity act)
    {
        // On API 30 and above the public setTranslucent is used. Older versions call the private
        // Activity methods getActivityOptions and convertToTranslucent by reflection, with a null
        // listener; any throwable is swallowed and the activity stays as it is. In all cases the
        // decor view's background is then set to a transparent ColorDrawable.
        if (act == null)
            return;

        if (Utils.has_API30())
        {
            act.setTranslucent(true);
        }
        else
        {
            try
            {
                Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions"); //NOSONAR
                Object options;
                Class<?>[] classes = Activity.class.getDeclaredClasses();
                Class<?> translucentConversionListenerClazz = null;

                getActivityOptions.setAccessible(true);
                options = getActivityOptions.invoke(act);

                // Keeps the last nested class whose name matches; if none matches, the method
                // lookup below throws and the catch leaves the activity as is.
                for (Class<?> clazz : classes)
                {
                    if (clazz.getSimpleName().contains("TranslucentConversionListener"))
                    {
                        translucentConversionListenerClazz = clazz;
                    }
                }

                Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);

                convertToTranslucent.setAccessible(true);
                convertToTranslucent.invoke(act, null, options);
            }
            catch (Throwable ignored)
            {
                //Impossible de passer l'activité en transparent
            }
        }

        View decorView = act.getWindow().getDecorView();
        decorView.setBackground(new ColorDrawable(0));
    }

    /**
     * LiveData.setValue must run on the main thread and notifies observers at once.
     */
    public static void setSystemUIVisibility(int visibility) {
        if(system_ui_visibility== null)
            system_ui_visibility = new MutableLiveData();

        system_ui_visibility.setValue(visibility);
    }

	/**
	 * The returned wrapped drawable carries the tint, so the caller must use it instead of the
	 * argument.
	 */
	public static Drawable setTintDrawable(Drawable drawable, int color){
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Content may start under the navbar only when that navbar is transparent, section thumbnails
     * are shown and the root has no categories; with marginIncluded the top margin must also be 0.
     */
    public static boolean shouldContentStartUnderNavbar(String rootId, boolean marginIncluded)
    {
        boolean hasAllOtherCondition = NavbarUtils.isNavbarTransparent(rootId)
                && Settings.getGbsettingsSectionsShowthumb(rootId)
                && !Settings.getGbsettingsSectionsHasCategories(rootId);

        return marginIncluded ? hasAllOtherCondition
                && Settings.getGbsettingsSectionsMarginTop(rootId, true) == 0
                : hasAllOtherCondition;
    }

	/**
	 * True for display densities of 2.6 and above, e.g. 3.0 is true and 2.0 is false.
	 */
	public static boolean useImages3x()
	{
		return GBApplication.getAppContext().getResources().getDisplayMetrics().density>=2.6f ? true : false;
	}
}
