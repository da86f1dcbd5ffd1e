package com.valrotia.changevoices.even;

/**
 * Posted when the docker's app data was repaired, so the app list reloads.
 */
public class RepairDockerDataEvent {
}
