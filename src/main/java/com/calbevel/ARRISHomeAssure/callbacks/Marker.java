package com.calbevel.ARRISHomeAssure.callbacks;

/**
 * Type placeholder with no required methods.
 */
public interface Marker 
{
}
