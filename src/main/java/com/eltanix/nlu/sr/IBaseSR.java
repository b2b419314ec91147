package com.eltanix.nlu.sr;

/**
 * One decoder of the hybrid recognizer (0 local, 1 online). Audio arrives as SpeechData packets:
 * type 1 starts a session, 2 carries audio, 3 ends it.
 */
public interface IBaseSR {
    int getType();

    void setScene(String scene);

    /**
     * 1 bypasses the decoder for this session; it still reports one result (error 300) at the end.
     */
    void setPass(int pass);

    int init(String srRes);

    void process(SpeechData dat);

    void setCmd(String cmd);

    void setSessionID(int sessionID);

    int uploadDict(String dict, int type);

    void reset();

    void setServerIP_Port(String ip, int port);
}
