/*
 * Lets factory subclasses build search controls by reflection, from the fully qualified class name
 * that a SearchEnum holds.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

public abstract class AbSearchFactory implements ISearchFactory {

    protected ISearchControl createSearchControl(SearchEnum searchEnum) {
        ISearchControl searchControl=null;
        // An empty name yields null, as does any failure to load, instantiate or cast.
        if (!searchEnum.getValue().equals("")){
            try {
                searchControl = (ISearchControl) Class.forName(searchEnum.getValue()).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return searchControl;
    }
}
