package com.ellaza.mapdal;

/**
 * Marks a class or member that belongs to the SDK's own workings rather than its public surface.
 */
public @interface Internal {
}
