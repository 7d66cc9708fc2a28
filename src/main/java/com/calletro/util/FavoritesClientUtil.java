/*
 * Stores favorite images as a JSON list in preferences, under a key made of "favoritesList" plus
 * the broadcasterId property, so each broadcaster keeps its own list. Each call reads and decodes
 * the stored list afresh. toggleFavoriteState adds the item at the front or removes it, then
 * writes the whole list back.
 */
package com.calletro.util;

import android.util.Log;

import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoritesClientUtil {

	/**
	 * Returns the new state: true if the item was added, false if removed. Membership is judged by
	 * image id, not object identity.
	 */
	public static boolean toggleFavoriteState(ImageHolder imageHolder) {
		boolean isInFavorites = false;
		ArrayList<ImageHolder> favoritesList = getFavorites();
		if (!isInFavorites(imageHolder.getImageId())) {
			isInFavorites = true;
			favoritesList.add(0, imageHolder);
			Log.d("FavoritesClientUtil", "item added to favorites");
		} else {
			int holderIndex = getHolderIndex(imageHolder, favoritesList);
			favoritesList.remove(holderIndex);
			Log.d("FavoritesClientUtil", "item removed from favorites");
		}

		PreferenceUtil.getInstance().setStringPref("favoritesList" + AppData.getProperty("broadcasterId"),
				SerializationUtils.toJson(favoritesList));
		return isInFavorites;
	}

	/**
	 * For a match at index 0 the loop breaks with count -1 and the final increment gives 0. For a
	 * match at index 1 it gives 1. With no match the result equals the list size.
	 */
	private static int getHolderIndex(ImageHolder imageHolder, ArrayList<ImageHolder> favoritesList) {
		int count = -1;
		for (ImageHolder it : favoritesList) {
			if (it.getImageId().equals(imageHolder.getImageId()))
				break;
			count++;
		}
		count++;
		return count;
	}

	public static ArrayList<ImageHolder> getFavorites() {

		// The TypeToken keeps the generic element type so Gson rebuilds ImageHolder objects; a
		// missing key decodes "[]" to an empty list.
		Type type = new TypeToken<ArrayList<ImageHolder>>() {}.getType();
		return (ArrayList<ImageHolder>) SerializationUtils.fromJson(PreferenceUtil.getInstance().getStringPref(
				"favoritesList" + AppData.getProperty("broadcasterId"), "[]"), type);

	}
	
	/**
	 * A null or empty id is never in favorites, and the stored list is not read in that case.
	 */
	public static boolean isInFavorites(String imageId) {
		boolean isInFavorites = false;
		if(StringUtil.isNotEmpty(imageId)){
			ArrayList<ImageHolder> favoritesList = getFavorites();
			for(ImageHolder holder : favoritesList){
				if(imageId.equals(holder.getImageId())){
					isInFavorites = true;
					break;
				}
			}
		}
		return isInFavorites;
	}

}
