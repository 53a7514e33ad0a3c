/*
 * Groups the fields used for stability detection into one DetectStability object per GSettings;
 * the inner class is not static, so it can only be created through a GSettings instance.
 */
package mineRio.Android.Camera360Memento;

public class GSettings {
	
	public class DetectStability
	{
		public boolean mSetting_chk_use_stability;				
		public float mDetectStabSen;
		public int mDetectStabTime;
		public boolean mHardwareSupportSensor;
		public long mDetectStabilityStartTime;
		public long mDetectStabilityLastInLimitTime;
		public boolean mStartStabilityTake;
		public float mLastSensorX=0;
		public float mLastSensorY=0;
		public float mLastSensorZ=0;
	}
	
	public final DetectStability detectStability=new DetectStability();	
	
	
	
}
