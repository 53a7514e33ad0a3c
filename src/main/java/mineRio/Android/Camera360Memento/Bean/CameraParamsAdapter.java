package mineRio.Android.Camera360Memento.Bean;

/**
 * a camera value the hardware supports, with its index in the values array.
 */
public class CameraParamsAdapter {
	private int mIndex;
	private String mValue;

	public CameraParamsAdapter(int index, String value) {
		mIndex = index;
		mValue = value;
	}

	public int getIndex() {
		return mIndex;
	}

	public String getValue() {
		return mValue;
	}
}
