/*
 * Categories a Report records in its jamType field.
 */
package com.garvefen.imstuck.models;

public enum StuckType {
    TRAFFIC, SUBWAY, BUS, PLANE, TRAIN, BIKE, TRANSIT, OTHER
}
