// Stand-in for the QQ Music QPlayAuto SDK (com.tencent.qplayauto.device): a song or folder entry
// of a play list or search result.
package com.tencent.qplayauto.device;

public class QPlayAutoSongListItem {
    public String ID;
    public String Name;
    public String Artist;
    /** Length in seconds. */
    public int Duration;
    public int Type;
}
