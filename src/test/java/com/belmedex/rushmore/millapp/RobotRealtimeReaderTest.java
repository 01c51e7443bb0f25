/*
 * Feeds known values to the host's realtime interface and checks that one readNow call decodes
 * each group of them.
 */
package com.belmedex.rushmore.millapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RobotRealtimeReaderTest extends HostTest {
	@Test
	public void readsPosesTemperaturesJointStatusAndSpeedScaling() {
		run("robot 32 0.1 0.2 0.3 0.4 0.5 0.6", "robot 56 1 2 3 4 5 6", "robot 87 30 31 32 33 34 35.5",
				"robot 96 253 255 252 236 1 253.5", "robot 118 0.35");
		RobotRealtimeReader reader = new RobotRealtimeReader();
		reader.readNow();
		assertArrayEquals(new double[] {0.1, 0.2, 0.3, 0.4, 0.5, 0.6}, reader.getActualJointPose(), 0);
		assertArrayEquals(new double[] {1, 2, 3, 4, 5, 6}, reader.getActualTcpPose(), 0);
		assertArrayEquals(new double[] {30, 31, 32, 33, 34, 35.5}, reader.getJointTemperatures(), 0);
		// Only the codes 253, 255, 252 and 236 have names here; 1 and the non-integer 253.5 both
		// come back as UNKNOWN_CODE.
		assertArrayEquals(new String[] {"RUNNING", "IDLE", "FAULT", "SHUTTING_DOWN", "UNKNOWN_CODE", "UNKNOWN_CODE"},
				reader.getJointStatus());
		// A stored 0.35 is reported as 35.0, a percentage.
		assertEquals(35.0, reader.getSpeedScaling(), 1e-9);
	}
}
