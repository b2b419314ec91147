/*
 * Stub speech recognizer: every setter ignores its argument, init and uploadDict report 0, and
 * process() discards audio, so it produces no result or status of its own.
 */
package com.eltanix.nlu.sr;

public class AsynSR implements IBaseSR {
	public AsynSR() {
	}

	@Override
	public int getType() {
		return 0;
	}


	@Override
	public void setScene(String scene) {

	}

	
	@Override
	public void setPass(int pass) {

	}

	@Override
	public int init(String srRes) {
		return 0;
	}

	@Override
	public void process(SpeechData dat) {

	}

	
	@Override
	public void setCmd(String cmd) {

	}

	
	@Override
	public void setSessionID(int mSessionID) {

	}

	
	@Override
	public int uploadDict(String dict , int type) {
        return 0;
	}

	
	@Override
	public void reset() {

	}

	
	@Override
	public void setServerIP_Port(String ip, int port) {

	}

}
