// Stand-in for the speech SDK's offline configuration: the two model files of its offline
// recognizer, relative to the SDK's data folder, the decoder model first, then the grammar.
package com.evrovan.speech.utils;

import java.util.Arrays;
import java.util.List;

public class ConfigHelper {

    public static List<String> getConfigValue() {
        return Arrays.asList("offline/pocket_model.dat", "offline/asr_pattern.gram");
    }
}
