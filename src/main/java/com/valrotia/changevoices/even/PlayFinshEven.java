package com.valrotia.changevoices.even;

/**
 * Posted when a recording played from the record list has finished.
 */
public class PlayFinshEven {
}
