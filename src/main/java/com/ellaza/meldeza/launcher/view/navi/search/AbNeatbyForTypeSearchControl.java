/*
 * Gives nearby type-search controls an onLineParse that turns a non-null JSON string into a
 * SearchResult through Gson.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;

//周边 类型 搜索
public abstract class AbNeatbyForTypeSearchControl implements ISearchControl {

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
        // Returned for null input and after any parse exception, which is only printed.
        return null;
    }
}
