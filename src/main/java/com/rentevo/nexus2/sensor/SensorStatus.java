/*
 * Sensor status queries that return fixed answers. Each absence check compares a declared enum
 * constant with null, which is never true, so all of them return false. The increment and angle
 * getters return 0, and the shake check returns false.
 */
package com.rentevo.nexus2.sensor;

public final class SensorStatus {
	/**
	 * Static, so one value is shared by every instance and set through setEnabled.
	 */
	private static boolean enabled = false;
	
	public final void setOrientation(int mode)
	{
		// Mode 0 selects absolute orientation, and any other value selects relative.
		if ( mode == 0 )
		{
			OrientationMode orientation = OrientationMode.ORIENTATION_ABSOLUTE;
		}
		else
		{
			OrientationMode orientation = OrientationMode.ORIENTATION_RELATIVE;
		}
	}
	
	public final void setEnabled(boolean enabled)
	{
		 SensorStatus.enabled = enabled;
	}
	
	public final boolean isTopSensorAbsent()
	{
		return ScreenEdge.SENSOR_TOP == null ? true : false;
	}
	
	public final boolean isBottomSensorAbsent()
	{
		return ScreenEdge.SENSOR_BOTTOM == null ? true : false;
	}
	
	public final boolean isLeftSensorAbsent()
	{
		return ScreenEdge.SENSOR_LEFT == null ? true : false;
	}
	
	public final boolean isRightSensorAbsent()
	{
		return ScreenEdge.SENSOR_RIGHT == null ? true : false;
	}
	
	public final int getXIncrement()
	{
		return 0;
	}
	
	public final int getYIncrement()
	{
		return 0;
	}
	
	public final int getXAngle()
	{
		return 0;
	}
	
	public final int getYAngle()
	{
		return 0;
	}
	
	public final boolean isShakeDevice()
	{
		return false;
	}
	
	public final boolean isNorthSensorAbsent()
	{
		return CompassDirection.SENSOR_NORTH == null ? true : false;
	}
	
	public final boolean isSouthSensorAbsent()
	{
		return CompassDirection.SENSOR_SOUTH == null ? true : false;
	}
	
	public final boolean isWestSensorAbsent()
	{
		return CompassDirection.SENSOR_WEST == null ? true : false;
	}
	
	public final boolean isEastSensorAbsent()
	{
		return CompassDirection.SENSOR_EAST == null ? true : false;
	}
}
