/*
 * Immutable ad dimensions in dip, where a width of -1 or a height of -2 marks a side to be worked
 * out from the screen. a(g, Context) turns such a placeholder into a concrete copy and carries the
 * flags over, and the dip getters refuse to return a negative side. Equality and hashing use only
 * width and height.
 */
package com.google.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 广告尺寸，单位为 dip。宽度为 -1 表示占满屏幕宽度，高度为 -2 表示按屏幕高度自动选择。
 */
public final class g
{
// 属性 ~~~~~~~~~~~~~~
    /**
     * 高度是否为自动高度（-2）
     */
    private boolean i;

    /**
     * 宽度是否为占满宽度（-1）
     */
    private boolean h;

    /**
     * 宽度
     */
    private final int f;

    /**
     * 高度
     */
    private final int g;

    /**
     * 广告大小类型
     */
    private String k;
    
    /**
     * 通过公共构造器以确定的宽高创建时为 true
     */
    private boolean j;

// 预定义尺寸（均为 0x0） ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    static
    {
        new g(-1, -2, "mb");
    }

    public static final g a = new g(0,0,"mb");
    
    public static final g b = new g(0,0,"as");
    
    public static final g c = new g(0,0,"as");
    
    public static final g d = new g(0,0,"as");
    
    public static final g e = new g(0,0,"as");

    public g(int width, int height)
    {
        this(width, height, null);
        // The private constructor has already set j to false; only sizes with both sides
        // non-negative end with j true and no type tag, while a negative side gets the tag mb.
        if (f())
        {
            j = false;
            k="mb";
        }
        else
        {
            j = true;
        }
    }

    private g(int width, int height, String type)
    {
        this.f = width;
        this.g = height;
        this.k = type;
        // Only the exact values -1 and -2 set these flags; another negative such as -5 still
        // counts as unset in f(), but makes a(g, Context) throw from a() or b().
        h = (width == -1);
        i = (height == -2);
        j = false;
    }

    /**
     * 根据屏幕把未设定的宽度或高度换算为实际尺寸；没有 context 时，未设定尺寸的对象返回 {@link #a}。
     */
    public static g a(g adSize, Context context)
    {
        if (context != null && adSize.f())
        {
            int realWidth, realHeight;
            if (adSize.h)
            {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Width in dip is pixels divided by density, truncated: 720 pixels at density 2.0
                // gives 360.
                realWidth = (int) (metrics.widthPixels / metrics.density);
            }
            else
            {
                realWidth = adSize.a();
            }
            if (adSize.i)
            {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int h = (int) (metrics.heightPixels / metrics.density);
                // Example: 1280 pixels at density 2.0 is 640 dip, in the middle band, so the
                // height is 50; 400 or less gives 32, and more than 720 gives 90.
                if (h <= 400)
                {
                    realHeight = 32;
                }
                else if (h <= 720)
                {
                    realHeight = 50;
                }
                else
                {
                    realHeight = 90;
                }
            }
            else
            {
                realHeight = adSize.b();
            }

            g ret = new g(realWidth, realHeight, adSize.k);
            // The flags are copied from the source, so the resolved copy still reports full width
            // or auto height even though its stored sides are now positive.
            ret.i = adSize.i;
            ret.h = adSize.h;
            ret.j = adSize.j;
            return ret;
        }
        else if (adSize.f())
        {
            // Without a context an unset side cannot be measured, so the 0x0 constant a is
            // returned in its place.
            adSize = a;
        }

        return adSize;
    }

    private boolean f()
    {
        return (f < 0) || (g < 0);
    }
    /**
     * 获取宽度，单位为 dip。
     * 
     * @throws UnsupportedOperationException 如果宽度尚未设置。
     */
    public int a()
    {
        if (f < 0)
        {
            throw new UnsupportedOperationException("Ad size was not set before getWidth() was called.");
        }
        return f;
    }

    /**
     * 获取宽度，单位为像素。
     */
    public int a(Context context)
    {
        // Unlike a(), there is no negative check here, so a width of -1 is converted as -1 dip.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * 获取高度，单位为 dip。
     * 
     * @throws UnsupportedOperationException 如果高度尚未设置。
     */
    public int b()
    {
        if (g < 0)
        {
            throw new UnsupportedOperationException("Ad size was not set before getHeight() was called.");
        }
        return g;
    }

    /**
     * 获取高度，单位为像素。
     */
    public int b(Context context)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, g, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * @return 如果宽度设置为 -1（占满宽度）返回 true，否则返回 false。
     */
    public boolean c()
    {
        return h;
    }

    /**
     * @return 如果高度设置为 -2（自动高度）返回 true，否则返回 false。
     */
    public boolean d()
    {
        return i;
    }

    /**
     * @return 通过公共构造器以确定的宽高创建时返回 true
     */
    public boolean e()
    {
        return j;
    }

    
    @Override
    public boolean equals(Object o)
    {
        boolean result = false;
        if (o instanceof g)
        {
            g other = (g) o;
            // Sizes that differ only in type tag or flags are equal, so the constants a to e all
            // compare equal.
            result = (this.f == other.f && this.g == other.g);
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        Integer intWidth = Integer.valueOf(f);
        Integer intHeight = Integer.valueOf(g);
        // Integer.hashCode is the value itself, so 320x50 gives 320<<16 | 50 = 20971570; the mask
        // keeps a negative height's sign bits from covering the width bits.
        return ((intWidth.hashCode() << 16) | (intHeight.hashCode() & 0xFFFF));
    }

    @Override
    public String toString()
    {
        StringBuilder ret = new StringBuilder();
        // a() and b() throw for a negative side, so toString fails on an unresolved size; a set
        // size prints as 320x50, or 320x50_mb when it has a tag.
        ret.append(a());
        ret.append("x");
        ret.append(b());
        ret.append(k==null?"":("_"+k));
        return ret.toString();
    }
}
