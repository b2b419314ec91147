package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * An answer of the question-and-answer service, handed on to the voice assistant's parser.
 */
public class QasResult {
}
