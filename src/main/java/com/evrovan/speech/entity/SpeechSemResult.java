package com.evrovan.speech.entity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * One recognition outcome: the candidate texts, best first, and the semantics as JSON text when the
 * recognizer gave any. The Bundle form holds ResponseParser's keys.
 */
public class SpeechSemResult {
    private final int status;
    private final int amount;
    private final String message;
    private final List<String> content;
    private final String semanticResult;

    public SpeechSemResult(Bundle bundle) {
        this(bundle.getInt("status"), bundle.getInt("amount"), bundle.getString("message"),
                bundle.getStringArrayList("content"), bundle.getString("semantic_result"));
    }

    public SpeechSemResult(int status, int amount, String message, List<String> content,
                           String semanticResult) {
        this.status = status;
        this.amount = amount;
        this.message = message;
        this.content = content == null ? new ArrayList<String>() : content;
        this.semanticResult = semanticResult;
    }

    public int getStatus() {
        return status;
    }

    public int getAmount() {
        return amount;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getContent() {
        return content;
    }

    public String getSemanticResult() {
        return semanticResult;
    }

    @Override
    public String toString() {
        return "SpeechSemResult{status=" + status + ", amount=" + amount + ", message=" + message
                + ", content=" + content + ", semanticResult=" + semanticResult + "}";
    }
}
