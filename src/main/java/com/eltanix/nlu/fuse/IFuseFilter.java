package com.eltanix.nlu.fuse;

/**
 * One rule of the result fusion. Fuse returns 1 after choosing a result index, 2 to wait (the
 * filter calls back later), 3 to pass to the next rule.
 */
public interface IFuseFilter {
    int Fuse(FuseContext fuseContext);

    void SetCallback(FilterListener callback);
}
