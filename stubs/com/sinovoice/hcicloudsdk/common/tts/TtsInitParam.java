// Stand-in for the Sinovoice hcicloud SDK (com.sinovoice.hcicloudsdk): the TTS player's init config.
package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.InitParam;

public class TtsInitParam extends InitParam {
}
