/*
 * Records timestamps with System.currentTimeMillis for rough timing of phases. MyTimer adds up the
 * time between each begin and pause call and logs the total.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.util.Log;

public class TestSpeed {
	
	static long all;
	static long effects;
	static long effects_pause;
	static long effects_paused;
	
	public static void startAll(){
		all = System.currentTimeMillis();
	}
	
	public static void startEffect(){
		effects = System.currentTimeMillis();
	}
	
	public static void pauseEffect(){
		effects_pause = System.currentTimeMillis();
	}
	
	public static void resumeEffect(){
		// Holds only the length of the latest pause and replaces any earlier value.
		effects_paused = System.currentTimeMillis() - effects_pause;
	}
	
	class MyTimer{
		final String name;
		public MyTimer(String tag){
			name = tag;
		}
		long time;
		long cast;
		public void begin(){
			time = System.currentTimeMillis();
		}
		
		public void pause(){
			cast += System.currentTimeMillis() - time;
		}
		
		public void print(){
			Log.i("tttt", "cast = "+cast);
		}
	}
}
