// Stand-in for the Sinovoice hcicloud SDK (com.sinovoice.hcicloudsdk): the config of one synthesis
// (audio format, cap key, speed, voice).
package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.InitParam;

public class TtsConfig extends InitParam {
}
