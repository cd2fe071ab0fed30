/*
 * Keeps the favorite sounds as one JSON array string under a single key in a private
 * SharedPreferences file. Every change loads the whole list, changes it in memory and writes it
 * all back with commit. A missing key makes the load methods return null: adding and clearing
 * treat that as an empty list, while removal then does nothing. Entries are matched through
 * AdapterListItemData.equals, that is by sound id.
 */
package com.valredor;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesDataSaver {
    /**
     * Name of the SharedPreferences file; changing it leaves previously saved favorites behind in
     * the old file.
     */
    public static final String FavoriteDataSaverFileName = "FavoritesDataSaver";
    /**
     * Key holding the JSON array; changing it makes loads return null as if no favorites had ever
     * been saved.
     */
    public static final String FavoriteItemsJson = "MyFavoriteItems";

    // Save All Result
    public void storeAllFavorites(Context context, List<Object> favoriteItems) {
        SharedPreferences pref = context.getSharedPreferences(FavoriteDataSaverFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        // Gson writes each element with its fields as JSON properties named after the Java fields,
        // so renaming a field in AdapterListItemData loses that value when old data is read back.
        String jsonFavorites = gson.toJson(favoriteItems);
        editor.putString(FavoriteItemsJson, jsonFavorites);
        // commit writes before returning, so a load made right after sees the new list.
        editor.commit();
    }

    // Load All Result
    public List<Object> loadAllFavorites(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FavoriteDataSaverFileName, Context.MODE_PRIVATE);
        if (pref.contains(FavoriteItemsJson)) {
            String jsonFavorites = pref.getString(FavoriteItemsJson, null);
            Gson gson = new Gson();
            // Parsing into an AdapterListItemData array gives typed elements, which lets equals
            // match them against adapter items.
            AdapterListItemData[] favoriteItems = gson.fromJson(jsonFavorites, AdapterListItemData[].class);
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the
            // add and remove calls in this class would throw on it.
            return new ArrayList<>(Arrays.asList(favoriteItems));
        }
        return null;
    }

    // Add Item to Favorites
    public void addToFavorite(Context context, AdapterListItemData newFavoriteItem) {
        List<Object> favoriteItems = loadAllFavorites(context);
        // With nothing saved yet the list starts empty, so the first favorite creates the key.
        if (favoriteItems == null)
            favoriteItems = new ArrayList<>();
        // No duplicate check: adding an id that is already stored keeps both copies.
        favoriteItems.add(newFavoriteItem);
        storeAllFavorites(context, favoriteItems);
    }

    // Remove Item from Favorites
    public void removeFromFavorite(Context context, AdapterListItemData unFavoriteItem) {
        List<Object> favoriteItems = loadAllFavorites(context);
        if (favoriteItems != null) {
            // List.remove(Object) drops only the first entry with the same sound id, so one call
            // removes one of two duplicates; when nothing matches, the list is stored back
            // unchanged.
            favoriteItems.remove(unFavoriteItem);
            storeAllFavorites(context, favoriteItems);
        }
    }

    // Clear all Favorites
    public void removeAllFavorite(Context context) {
        List<Object> favoriteItems = loadAllFavorites(context);
        if (favoriteItems == null)
            favoriteItems = new ArrayList<>();
        favoriteItems.clear();
        // Stores an empty array rather than removing the key, so later loads return an empty list
        // instead of null.
        storeAllFavorites(context, favoriteItems);
    }

    // Get all Favorite item
    public List<Object> getAllFavorites(Context context) {
        // Produces the same result as loadAllFavorites: a mutable list of the saved entries, or
        // null when the key is absent.
        List<Object> favoriteItems;
        SharedPreferences pref = context.getSharedPreferences(FavoriteDataSaverFileName, Context.MODE_PRIVATE);
        if (pref.contains(FavoriteItemsJson)) {
            String jsonFavorites = pref.getString(FavoriteItemsJson, null);
            Gson gson = new Gson();
            AdapterListItemData[] favoriteArray = gson.fromJson(jsonFavorites, AdapterListItemData[].class);
            favoriteItems = new ArrayList<>(Arrays.asList(favoriteArray));
        } else
            return null;
        return favoriteItems;
    }
}
