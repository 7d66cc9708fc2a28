/*
 * Frees image memory held by views and drawables by recycling their bitmaps. Each collection
 * helper skips a null collection and passes every element to releaseDrawable. releaseDrawable
 * detaches the drawable and recycles its bitmap at most once.
 */
package com.calletro.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calletro.loader.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryUtil
{

	public static void releaseImageViewMap(Map<String, ImageView> map)
	{
		if (map != null)
		{
			for (ImageView icon : map.values())
			{
				releaseImageView(icon);
			}
		}
	}

	public static void releaseImageViewList(List<ImageView> list)
	{
		if (list != null)
		{
			for (ImageView icon : list)
			{
				releaseImageView(icon);
			}
		}
	}

	public static void releaseImageView(ImageView icon)
	{
		if (icon != null)
		{
			Drawable d = icon.getDrawable();
			releaseDrawable(d);
		}
	}

	public static void releaseDrawable(Drawable d)
	{
		if (d != null)
		{
			try
			{
				// The callback is cleared before the cast, so even a drawable without a bitmap is
				// detached from its view.
				d.setCallback(null);

				// The isRecycled check stops a second release of the same drawable from recycling
				// its bitmap again.
				if (!((BitmapDrawable) d).getBitmap().isRecycled())
				{
					((BitmapDrawable) d).getBitmap().recycle();
				}
			}
			catch (Exception e)
			{
				// ignored: the drawable holds no recyclable bitmap
			}
		}
	}

	public static void releaseDrawableMap(HashMap<String, Drawable> map)
	{
		if (map != null)
		{
			for (Drawable icon : map.values())
			{
				releaseDrawable(icon);
				// A garbage collection is requested after each drawable, so a map of n entries
				// triggers n requests.
				System.gc();
			}
		}
	}

	public static void releaseImageHolderList(ArrayList<ImageLoader.ImageHolder> list)
	{
		if (list != null)
		{
			for (ImageLoader.ImageHolder icon : list)
			{
				releaseDrawable(icon.getDrawable());
			}
		}
	}

	public static void releaseBitmap(Bitmap bitmap)
	{
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
	}

}
