// Stand-in for the QQ Music QPlayAuto SDK (com.tencent.qplayauto.device): the payloads that the
// link hands to the UI and play handlers.
package com.tencent.qplayauto.device;

public class QPlayAutoArguments {

    /** Command 2: one page of a play list. */
    public static class ResponsePlayList {
        public String ParentID;
        public int PageIndex;
        public int Count;
        public QPlayAutoSongListItem[] PlayList;
    }

    /** Command 14: the songs found for a search. */
    public static class ResponseSearch {
        public QPlayAutoSongListItem[] searchList;
    }

    /** Commands 22 and 23: an error reported by the phone. */
    public static class CommandError {
        public int ErrorNo;
    }

    /** Play handler message 5: the format of the song about to be streamed. */
    public static class ResponseMediaInfos {
        public String SongID;
        public int SongDuration;
        public int Frequency;
        public int Bit;
        public int Channel;
    }
}
