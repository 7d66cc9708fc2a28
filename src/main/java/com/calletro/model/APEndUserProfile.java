/*
 * Keeps an end user's favorites, disk size, time balance and vouchers. Favorites are held in three
 * forms: a comma-joined id string, a parsed id list built on first need, and a list of items.
 * addItem and removeItem update all three together. A saved ordering in preferences under
 * "favListSorted" decides the order in which getFavorites returns the items.
 */
package com.calletro.model;

import com.calletro.loader.json.APVoucherLoader;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides the necessary structure for end user profile. 
 *
 */
public class APEndUserProfile extends APModel {
	
	/**
	 * Path templates with {{api_version}} and {{account_id}} placeholders for the caller to fill
	 * in.
	 */
	public static final String ADD_FAVORITE_URI = "v{{api_version}}/accounts/{{account_id}}/end_user_profiles/0/add_favorites.json";
	public static final String REMOVE_FAVORITE_URI = "v{{api_version}}/accounts/{{account_id}}/end_user_profiles/0/remove_favorites.json";
	public static final String VERIFY_C2C_TRANSACTION = "v{{api_version}}/accounts/{{account_id}}/c2c_purchases.json";
	
	private String accountId;
	
	protected ArrayList<APVodItem> favorites = new ArrayList<APVodItem>(0);
	/**
	 * Parsed from favorite_ids on first use by loadFavoriteIds; null means it is not loaded yet.
	 */
	protected ArrayList<String> favoriteIds = null;

	/**
	 * Ignores an id that is already present, so adding twice is harmless. Otherwise it appends the
	 * id and the item and rebuilds favorite_ids; for example, ids [a,b] plus c give "a,b,c".
	 */
	public synchronized void addItem(APVodItem item) {
		loadFavoriteIds();
		String id_fav = item.getId();
		if (!favoriteIds.contains(id_fav)) {
			favoriteIds.add(id_fav);
			favorites.add(item);
			favorite_ids = StringUtil.concatString(favoriteIds, ",");
		}
	}
	
	/**
	 * Removes the id, then only the first item with that id, then rebuilds the comma string. An
	 * unknown id returns without changing the lists.
	 */
	public synchronized void removeItem(APVodItem item) {
		loadFavoriteIds();
		String id_fav = item.getId();
		if (!favoriteIds.contains(id_fav)) return;
		favoriteIds.remove(id_fav);
		
		int index = -1;
		for (int i = 0; i < favorites.size(); ++i) {
			if (id_fav.equals(favorites.get(i).getId())) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			favorites.remove(index);
		}
		favorite_ids = StringUtil.concatString(favoriteIds, ",");
	}

	/**
	 * Compares the loaded id list with a fresh parse of favorite_ids as sets, plus a size check,
	 * and returns false while the list is not loaded. Counts per id are not compared, so [a,a,b]
	 * and [a,b,b] count as unchanged.
	 */
	public boolean isDirty() {
		boolean favsWasModified = false;
		if (favoriteIds != null) {
			ArrayList<String> favoritesFromJson = StringUtil.parseToArrayList(this.favorite_ids, ",");
			if (favoritesFromJson.size() == favoriteIds.size()) {
				for (String favFromJson: favoritesFromJson) {
					if (!favoriteIds.contains(favFromJson)) {
						favsWasModified = true;
						break;
					}
				}
				if (!favsWasModified) {
					for (String fav: favoriteIds) {
						if (!favoritesFromJson.contains(fav)) {
							favsWasModified = true;
							break;
						}
					}
				}
			} else favsWasModified = true;
		}
		return favsWasModified;
	}
	
	public ArrayList<String> getSortedFavoritesList() {
		return StringUtil.parseToArrayList(
				PreferenceUtil.getInstance().getStringPref("favListSorted", ""), ",");
	}
	
	/**
	 * Persists the order and replaces favoriteIds with this same list; favorites and favorite_ids
	 * are left as they were.
	 */
	public void setSortedFavoritesList(ArrayList<String> list) {
		PreferenceUtil.getInstance().setStringPref("favListSorted", StringUtil.concatString(list, ","));
		this.favoriteIds = list;
	}


	protected String disk_size;

	protected String favorite_ids;
	protected String time_balance;
	protected List<APVoucherLoader> vouchers;


	public String getDisk_size() {
		return disk_size;
	}

	public void setDisk_size(String disk_size) {
		this.disk_size = disk_size;
	}

	public ArrayList<String> getFavoriteIds() {
		loadFavoriteIds();
		return favoriteIds;
	}

	public void setFavoriteIds(ArrayList<String> favoriteIds) {
		this.favoriteIds = favoriteIds;
	}

	public String getTime_balance() {
		return time_balance;
	}

	public void setTime_balance(String time_balance) {
		this.time_balance = time_balance;
	}

	
	/**
	 * With no saved order, the internal list itself is returned. Otherwise items follow the saved
	 * id order, and items missing from it go in front in their original order. For example,
	 * favorites [A,B,C] with the saved order "C,A" give [B,C,A].
	 */
	public ArrayList<APVodItem> getFavorites() {
		
		ArrayList<APVodItem> res = favorites;
		
		ArrayList<String> sortedList = getSortedFavoritesList();
		if (sortedList.size() > 0) {
			//sort
			Map<String, APVodItem> itemsMap = new HashMap<String, APVodItem>(favorites.size());
			for (APVodItem item: favorites) {
				itemsMap.put(item.getId(), item);
			}
			
			res = new ArrayList<APVodItem>(favorites.size());
			for (String id: sortedList) {
				APVodItem item = itemsMap.remove(id);
				if (item != null) res.add(item);
			}
			
			//add items that is not in sorted list - always on the top of favorites
			ArrayList<APVodItem> temp = new ArrayList<APVodItem>(favorites.size());
			for (APVodItem item: favorites) {
				if (itemsMap.containsKey(item.getId()))
					temp.add(item);
			}
			res.addAll(0, temp);
				
		}
		
		return res;
		
	}

	public void setFavorites(ArrayList<APVodItem> favorites) {
		this.favorites = favorites;
	}

	
	/**
	 * Builds a new list from each loader's voucher; the list is empty when no loaders are set.
	 */
	public ArrayList<APVoucher> getVouchers() {
		ArrayList<APVoucher> voucherList = new ArrayList<APVoucher>();
		if (vouchers != null) {
			for (APVoucherLoader loader : vouchers) {
				voucherList.add(loader.voucher);
			}
		}
		return voucherList;

	}

	public void setVouchers(ArrayList<APVoucherLoader> vouchers) {
		this.vouchers = vouchers;
	}
	
	/**
	 * Parses only while favoriteIds is null, so a later change to favorite_ids is not picked up
	 * until favoriteIds is reset to null.
	 */
	private synchronized void loadFavoriteIds() { 
		if (favoriteIds == null) {//lazy load
			favoriteIds = StringUtil.parseToArrayList(favorite_ids, ",");
		}
	}
	
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

}
