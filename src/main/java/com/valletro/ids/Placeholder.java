package com.valletro.ids;

/**
 * Unified resource id placeholders.
 */
public final class Placeholder {

}
