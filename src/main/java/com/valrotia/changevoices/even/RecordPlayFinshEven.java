package com.valrotia.changevoices.even;

/**
 * Posted when the preview of a fresh recording has finished.
 */
public class RecordPlayFinshEven {
}
