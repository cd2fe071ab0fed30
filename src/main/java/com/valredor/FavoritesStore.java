package com.valredor;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores favorites as a JSON array of RingtoneItem under key "MyFavoriteItems" in the preference
 * file "FavoritesDataSaver".
 */
public class FavoritesStore {

    // =================================
    //          CONSTRUCTORS
    // =================================

    public FavoritesStore() {
    }

    // =================================
    //         PUBLIC METHODS
    // =================================

    public void addFavorite(Context context, RingtoneItem favorite) {
        List<Object> favorites = getFavorites(context);
        if (favorites == null) {
            // Create an empty list
            favorites = new ArrayList<>();
        }
        // ADD new Favorite
        favorites.add(favorite);
        // CALL save
        saveFavorites(context, favorites);
    }

    /**
     * Always returns a new mutable list, which is empty when the key is missing, blank or cannot
     * be parsed. A stored "null" also ends up empty, through the caught exception. The body is the
     * same as getFavorites.
     */
    public List<Object> loadFavorites(Context context) {
        // Get Saved SharedPreference
        SharedPreferences preferences = context.getSharedPreferences("FavoritesDataSaver", Context.MODE_PRIVATE);
        if (preferences.contains("MyFavoriteItems")) {
            // GET Saved data
            String jsonFavorites = preferences.getString("MyFavoriteItems", null);
            if (jsonFavorites == null || jsonFavorites.isEmpty()) {
                return new ArrayList<>();
            }
            // CONVERT Saved data from JSON => Object
            Gson gson = new Gson();
            try {
                // From JSON String => RingtoneItem[] Array
                RingtoneItem[] favoriteToArray = gson.fromJson(jsonFavorites, RingtoneItem[].class);
                // Based on the Array above, Create ArrayList
                return new ArrayList<>(Arrays.asList(favoriteToArray));
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Same contract as loadFavorites: never null, and each element is a RingtoneItem.
     */
    public List<Object> getFavorites(Context context) {
        // Get Saved SharedPreference
        SharedPreferences preferences = context.getSharedPreferences("FavoritesDataSaver", Context.MODE_PRIVATE);

        if (preferences.contains("MyFavoriteItems")) {
            // GET Saved data
            String jsonFavorites = preferences.getString("MyFavoriteItems", null);
            if (jsonFavorites == null || jsonFavorites.isEmpty()) {
                return new ArrayList<>();
            }

            // CONVERT Saved data from JSON => Object
            Gson gson = new Gson();

            try {
                // From JSON String => RingtoneItem[] Array
                RingtoneItem[] favoriteToArray = gson.fromJson(jsonFavorites, RingtoneItem[].class);

                // Based on the Array above, Create ArrayList
                return new ArrayList<>(Arrays.asList(favoriteToArray));
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    // Delete the saved favorites.
    public void clearFavorites(Context context) {
        // Defined an empty list.
        List<Object> favorites = new ArrayList<>();

        // Save an empty list.
        this.saveFavorites(context, favorites);
    }

    /**
     * List.remove(Object) drops only the first element equal to favorite.
     */
    public void removeFavorite(Context context, RingtoneItem favorite) {
        List<Object> favorites = this.getFavorites(context);
        if (favorites != null) {
            favorites.remove(favorite);

            this.saveFavorites(context, favorites);
        }
    }

    // Save an ArrayList of Favorites
    public void saveFavorites(Context context, List<Object> favorites) {
        // Get the favorites SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences("FavoritesDataSaver", Context.MODE_PRIVATE);

        // Editor for modifying the preferences
        SharedPreferences.Editor editor = preferences.edit();
        // Convert the data from Object => JSON String
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        // Save
        editor.putString("MyFavoriteItems", jsonFavorites);
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        editor.apply();
    }

}
