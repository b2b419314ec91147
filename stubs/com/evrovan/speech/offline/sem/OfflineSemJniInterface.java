// Stand-in for the speech SDK's offline semantics engine (native, over a grammar file), which can't
// be had here. It loads only when the grammar file exists and finds no semantics in any text.
package com.evrovan.speech.offline.sem;

import java.io.File;
import java.util.List;

public class OfflineSemJniInterface {

    public static void addNamesToOfflineSem(List<String> names, List<String[]> nameTags) {
    }

    public static int initOfflineSemEngine(String grammarPath) {
        return new File(grammarPath).isFile() ? 0 : -1;
    }

    public static String obtainSemResultFromText(String text) {
        return "";
    }
}
