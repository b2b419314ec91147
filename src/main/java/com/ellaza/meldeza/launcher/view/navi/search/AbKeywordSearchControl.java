/*
 * Gives keyword-search controls a shared onLineParse, in which Gson converts a non-null JSON
 * string into a SearchResult.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;

//关键字搜索
public abstract class AbKeywordSearchControl implements ISearchControl {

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
        // Null input, or any exception while parsing, ends here and yields null.
        return null;
    }
}
