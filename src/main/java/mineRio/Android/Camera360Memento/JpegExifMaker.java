/*
 * Keeps a complete APP1 segment in mData, rebuilt from scratch by the constructor and by each
 * setter, so mData matches the latest values. The big-endian TIFF data holds IFD0 with the
 * orientation and, once gps is set, a pointer to a gps IFD with N/S and E/W refs and
 * degree/minute/second rationals.
 */
package mineRio.Android.Camera360Memento;

import java.nio.ByteBuffer;

/**
 * builds the EXIF block (a whole APP1 segment) that is put into a saved jpeg:
 * the orientation and, when given, the gps position.
 */
public class JpegExifMaker {
	public byte[] mData;
	private int mOrientation = 1;
	private double[] mGps;

	public JpegExifMaker() {
		build();
	}

	public void AddDirect(int exifOrientation) {
		mOrientation = exifOrientation;
		build();
	}

	public void AddGpsInfo(double latitude, double longitude) {
		mGps = new double[] { latitude, longitude };
		build();
	}

	private void build() {
		int ifd0Count = mGps == null ? 1 : 2;
		// Offsets count from the TIFF header: 8 bytes, then a 2-byte count, 12 bytes per entry and
		// a 4-byte link; with gps, gpsIfd = 8+2+24+4 = 38 and gpsData = 38+2+60+4 = 104.
		int gpsIfd = 8 + 2 + 12 * ifd0Count + 4;
		int gpsData = gpsIfd + 2 + 12 * 5 + 4;
		int tiffLen = mGps == null ? gpsIfd : gpsData + 48;
		ByteBuffer b = ByteBuffer.allocate(10 + tiffLen);
		// The length counts itself, the six Exif bytes and the TIFF data, but not the marker.
		b.putShort((short) 0xFFE1).putShort((short) (8 + tiffLen));
		b.put("Exif\0\0MM".getBytes()).putShort((short) 42).putInt(8);
		b.putShort((short) ifd0Count);
		b.putShort((short) 0x0112).putShort((short) 3).putInt(1)
				.putShort((short) mOrientation).putShort((short) 0);
		if (mGps != null) {
			b.putShort((short) 0x8825).putShort((short) 4).putInt(1).putInt(gpsIfd);
		}
		b.putInt(0);
		if (mGps != null) {
			b.putShort((short) 5);
			b.putShort((short) 0).putShort((short) 1).putInt(4).put(new byte[] { 2, 2, 0, 0 });
			b.putShort((short) 1).putShort((short) 2).putInt(2).put((mGps[0] < 0 ? "S\0\0\0" : "N\0\0\0").getBytes());
			b.putShort((short) 2).putShort((short) 5).putInt(3).putInt(gpsData);
			b.putShort((short) 3).putShort((short) 2).putInt(2).put((mGps[1] < 0 ? "W\0\0\0" : "E\0\0\0").getBytes());
			b.putShort((short) 4).putShort((short) 5).putInt(3).putInt(gpsData + 24);
			b.putInt(0);
			putDegrees(b, mGps[0]);
			putDegrees(b, mGps[1]);
		}
		mData = b.array();
	}

	private static void putDegrees(ByteBuffer b, double value) {
		double v = Math.abs(value);
		int deg = (int) v;
		int min = (int) ((v - deg) * 60);
		// Seconds are kept in thousandths: 31.2304 gives 31, 13 and 49440/1000.
		long sec = Math.round(((v - deg) * 60 - min) * 60 * 1000);
		b.putInt(deg).putInt(1).putInt(min).putInt(1).putInt((int) sec).putInt(1000);
	}
}
