/*
 * Gives nearby keyword-search controls their onLineParse, which converts a non-null JSON string
 * into a SearchResult with Gson, the same way keyword search does.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;

//周边 关键字 搜索
public abstract class AbNearbyForKeywordSearchControl implements ISearchControl {

    @Override
    public Object onLineParse(String list) {
        if (list!=null){
            try {
                SearchResult searchResult = new Gson().fromJson(list,new TypeToken<SearchResult>(){}.getType());
                return searchResult;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for null input or when parsing throws; the exception is only printed.
        return null;
    }
}
