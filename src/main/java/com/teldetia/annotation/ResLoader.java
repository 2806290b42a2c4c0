/*
 * Turns a resource id plus a ResType into the loaded resource object. The switch picks the
 * matching Resources or AnimationUtils call, and primitive results come back boxed as Object.
 */
package com.teldetia.annotation;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader
{

    /**
     * Returns null when context is null or id is zero or negative, and also for any ResType
     * constant that has no case below. The type argument is read only after those checks pass, so
     * a null type throws only when a switch is actually reached.
     */
    public static Object loadRes(Context context, ResType type, int id)
    {
        Object resObj = null;
        if (context != null && id > 0)
        {
            switch (type)
            {
                case Animation:
                    resObj = AnimationUtils.loadAnimation(context, id);
                    break;
                case Boolean:
                    resObj = context.getResources().getBoolean(id);
                    break;
                case Color:
                    resObj = context.getResources().getColor(id);
                    break;
                case ColorStateList:
                    resObj = context.getResources().getColorStateList(id);
                    break;
                // Dimension returns a boxed Float in pixels. For example, 16dp at density 2 gives
                // 32.0.
                case Dimension:
                    resObj = context.getResources().getDimension(id);
                    break;
                // The pixel offset truncates toward zero: a dimension that works out to 10.6px
                // gives 10 here.
                case DimensionPixelOffset:
                    resObj = context.getResources().getDimensionPixelOffset(id);
                    break;
                // The pixel size rounds instead, so the same 10.6px gives 11, and any nonzero size
                // gives at least 1px.
                case DimensionPixelSize:
                    resObj = context.getResources().getDimensionPixelSize(id);
                    break;
                case Drawable:
                    resObj = context.getResources().getDrawable(id);
                    break;
                case Integer:
                    resObj = context.getResources().getInteger(id);
                    break;
                case IntArray:
                    resObj = context.getResources().getIntArray(id);
                    break;
                case Movie:
                    resObj = context.getResources().getMovie(id);
                    break;
                case String:
                    resObj = context.getResources().getString(id);
                    break;
                case StringArray:
                    resObj = context.getResources().getStringArray(id);
                    break;
                case Text:
                    resObj = context.getResources().getText(id);
                    break;
                case TextArray:
                    resObj = context.getResources().getTextArray(id);
                    break;
                case Xml:
                    resObj = context.getResources().getXml(id);
                    break;
            }
        }

        return resObj;
    }

}
