package com.evrovan.speech.entity;

/**
 * The online semantics of one typed query: the text asked, the server's status code and its reply.
 */
public class SemResult {
    public final String input;
    public final int code;
    public final String content;

    public SemResult(String input, int code, String content) {
        this.input = input;
        this.code = code;
        this.content = content;
    }

    @Override
    public String toString() {
        return "SemResult{input=" + input + ", code=" + code + ", content=" + content + "}";
    }
}
