/*
 * Turns orientation-sensor readings into one rotation animation shared by every registered
 * RotateView. The constructor registers for the sensor only when VersionControl.ENABLE_ANMI is
 * true; each reading's roll picks portrait (angle 0) or landscape (angle -90), and startRotate
 * runs on all members from the last angle to the new one, unless a member is still animating or
 * ANIMATION_DELAY has not passed. unRegister stops the readings.
 */
package mineRio.Android.Camera360Memento.Bean;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.animation.Animation;

import java.util.LinkedList;

import mineRio.Android.Camera360Memento.Views.RotateView;
import mineRio.Android.GPhoto.VersionControl;

public class RotateManager implements SensorEventListener{

	private SensorManager mSensorManager;
	
	private LinkedList<RotateView> mRotateViewList;

	private float mLastAngle;
	
	/**
	 * Starts at -1 so the first reading is never held back by the delay check.
	 */
	private long mLastTime = -1;
	
	public RotateManager(Context context) {
		mRotateViewList = new LinkedList<RotateView>();
		if(VersionControl.ENABLE_ANMI){
			mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			final Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	private RotateView.Direction mDirection;

	private LinkedList<RotateView> getRotateViewList() {
		return mRotateViewList;
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		float nextAngle = mLastAngle;
		RotateView.Direction direction = mDirection;
		
		// values[2] of the orientation sensor is the roll in degrees: 75 selects portrait, 10
		// selects landscape, and 45 or -50 fall between the bands.
		final int angle = (int) event.values[2];
		if(angle >= 60) {//正常竖屏.
			nextAngle = 0;
			direction = RotateView.Direction.left;
		} else if(angle <= 30 && angle>=-30) {//正常横屏.
			nextAngle = -90;
			direction = RotateView.Direction.up;
		} else {
			// direction still equals mDirection at this point, so readings between the bands
			// always return and keep the current orientation.
			if(direction == mDirection)
				return;
			
		}
		
		if(isMemberRotating()
				||System.currentTimeMillis()-mLastTime<ANIMATION_DELAY)
			return;
		mLastTime = System.currentTimeMillis();
		
		startRotate(mLastAngle,nextAngle);
		
		mLastAngle = nextAngle;
		mDirection = direction;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/** Stops listening to the sensor; the owning screen calls it when it is destroyed. */
	public void unRegister() {
		if(mSensorManager != null)
			mSensorManager.unregisterListener(this);
	}
	

	/**
	 * 添加旋转成员视图，注意，必须在Activity运行前添加。
	 * @param member 要成为RotateManager 成员的视图。
	 */
	public void add(RotateView member){
		if(member != null)
			getRotateViewList().add(member);
	}
	
	private void startRotate(float last,float next){
		RotateView rv;
		for(Object obj : getRotateViewList()){
			rv = (RotateView) obj;
			rv.setRotate(last, next);
			rv.startRotate();
		}
	}
	
	private static int DURATION = 350;
	/**
	 * Minimum gap between rotations: 350 + 350 = 700 ms.
	 */
	private static final int ANIMATION_DELAY = DURATION+350;

	/**
	 * 判断指定的成员是否正在执行旋转动画
	 * @return 正在执行动画返回true.
	 */
	public boolean isMemberRotating(){
		boolean membersRotating = false;
		RotateView member;
		for(Object obj : getRotateViewList()){
			member = (RotateView) obj;
			final Animation animation = member.getAnimation();
			if(animation !=null &&
					animation.hasStarted()&&!animation.hasEnded()){
				membersRotating = true;
				break;
			}
		}
		return membersRotating;
	}

}
