/*
 * Parses online input-suggestion responses: the "pois" field of the JSON object is read as text,
 * and Gson converts it into a list of PoiObj.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//输入提示
public abstract class AbSuggestSearchControl implements ISearchControl {

    @Override
    public Object onLineParse(String list) {
        if (list!=null){
            try {
                JSONObject jo=new JSONObject(list);
                // A missing "pois" key throws JSONException, which is caught below so that the
                // method returns null, as it does for null input.
                String pois = jo.getString("pois");
                List<PoiObj> poiObjs = new Gson().fromJson(pois, new TypeToken<List<PoiObj>>(){}.getType());
                return poiObjs;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
