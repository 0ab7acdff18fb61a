package com.lorvidex.smart.mapencoder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Simplifies a track with Douglas-Peucker and writes the points that are kept in the encoded
 * polyline format read by the static map's "path=...|enc:" parameter.
 */
public class PolylineEncoder {

	/** Distance in degrees under which a point counts as lying on the segment and is dropped. */
	private static final double TOLERANCE = 0.00001;

	/**
	 * Returns a map whose "encodedPoints" is the simplified track as an encoded polyline string.
	 * The first and last points are always kept.
	 */
	public HashMap<String, Object> dpEncode(Track track) {
		ArrayList<Trackpoint> points = track.getTrackpoints();
		int n = points.size();
		boolean[] keep = new boolean[n];
		if (n > 0) {
			keep[0] = true;
			keep[n - 1] = true;
			simplify(points, 0, n - 1, keep);
		}

		StringBuilder encoded = new StringBuilder();
		long prevLat = 0;
		long prevLng = 0;
		for (int i = 0; i < n; i++) {
			if (!keep[i])
				continue;
			long lat = Math.round(points.get(i).getLatitude() * 1e5);
			long lng = Math.round(points.get(i).getLongitude() * 1e5);
			encodeSigned(lat - prevLat, encoded);
			encodeSigned(lng - prevLng, encoded);
			prevLat = lat;
			prevLng = lng;
		}

		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("encodedPoints", encoded.toString());
		return result;
	}

	/** Marks the point between first and last that is farthest from their segment, if it lies beyond the tolerance, and recurses on both halves. */
	private void simplify(ArrayList<Trackpoint> points, int first, int last, boolean[] keep) {
		double maxDist = 0;
		int index = -1;
		for (int i = first + 1; i < last; i++) {
			double d = distance(points.get(i), points.get(first), points.get(last));
			if (d > maxDist) {
				maxDist = d;
				index = i;
			}
		}
		if (index >= 0 && maxDist > TOLERANCE) {
			keep[index] = true;
			simplify(points, first, index, keep);
			simplify(points, index, last, keep);
		}
	}

	/** Distance in degrees from p to the segment a-b. */
	private double distance(Trackpoint p, Trackpoint a, Trackpoint b) {
		double ax = a.getLongitude(), ay = a.getLatitude();
		double dx = b.getLongitude() - ax, dy = b.getLatitude() - ay;
		double px = p.getLongitude() - ax, py = p.getLatitude() - ay;
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / len2));
		double ex = px - t * dx, ey = py - t * dy;
		return Math.sqrt(ex * ex + ey * ey);
	}

	/** Appends one signed value: shifted left by one, inverted if negative, then 5-bit chunks from the low end. */
	private static void encodeSigned(long value, StringBuilder out) {
		long v = value << 1;
		if (value < 0)
			v = ~v;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}
}
