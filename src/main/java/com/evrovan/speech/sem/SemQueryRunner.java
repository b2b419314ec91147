package com.evrovan.speech.sem;

public interface SemQueryRunner {
    void executeWithRetry(OnlineSemQuery query, SemCallback callback);
}
