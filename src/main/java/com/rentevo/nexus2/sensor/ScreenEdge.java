/*
 * Four screen-edge constants used by SensorStatus's edge absence checks.
 */
package com.rentevo.nexus2.sensor;

enum ScreenEdge {
	SENSOR_TOP,
	SENSOR_BOTTOM,
	SENSOR_LEFT,
	SENSOR_RIGHT;
}
