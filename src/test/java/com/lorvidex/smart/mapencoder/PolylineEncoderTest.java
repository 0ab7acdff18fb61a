/*
 * Checks PolylineEncoder through encode, which wraps each latitude/longitude pair as a Trackpoint
 * of one Track and returns the "encodedPoints" entry of the map dpEncode gives back.
 */
package com.lorvidex.smart.mapencoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PolylineEncoderTest {

	private static String encode(double[][] points) {
		Track track = new Track();
		for (double[] p : points)
			track.addTrackpoint(new Trackpoint(p[0], p[1]));
		return (String) new PolylineEncoder().dpEncode(track).get("encodedPoints");
	}

	@Test
	public void encodesTheFormatsWorkedExample() {
		assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", encode(new double[][] {
				{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}}));
	}

	@Test
	public void dropsAPointOnTheStraightLineBetweenItsNeighbours() {
		// The middle point lies exactly halfway, 0.1 degree along each axis, so dropping it must
		// leave the two-point encoding.
		assertEquals(encode(new double[][] {{38.5, -120.2}, {38.7, -120.0}}),
				encode(new double[][] {{38.5, -120.2}, {38.6, -120.1}, {38.7, -120.0}}));
	}
}
