// Stand-in for the handwriting recognition engine (com.ellaza.handwriting), a vendor library that
// can't be had: it takes the strokes and finds no candidates.
package com.ellaza.handwriting;

public class HandWritingRecognizer {

    /** The points of the strokes written, in order. */
    public static class RecognizeStrokeCollection {
        public void add(int x, int y) {
        }
    }

    public void setLanguage(int language) {
    }

    public void loadUserWord(String userDataFile) {
    }

    public void setMaxCandidateNumber(int max) {
    }

    /** The candidates, one character each; none here. */
    public String recognize(RecognizeStrokeCollection strokes) {
        return "";
    }
}
