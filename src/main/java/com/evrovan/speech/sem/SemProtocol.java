package com.evrovan.speech.sem;

public interface SemProtocol {
    SemResponse sendQuery(OnlineSemQuery query);
}
