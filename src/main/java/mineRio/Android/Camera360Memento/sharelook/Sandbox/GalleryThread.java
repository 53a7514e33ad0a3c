/*
 * Worker loop that calls begin once, then sleeps up to 60 s at a time and runs loadimage for the
 * last requested position whenever a request is flagged.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

public abstract class GalleryThread extends Thread
{

	private volatile boolean isStop = false;
	private int mposition;
	private volatile boolean isLoad = false;

	@Override
	public void run()
	{
		begin();
		while (!isStop)
		{
			if (isLoad)
			{
				isLoad = false;
				loadimage(mposition);
			}
			try
			{
				Thread.sleep(6000 * 10);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	public abstract void begin();

	public abstract void loadimage(int p);

	/**
	 * Interrupts the sleep so the load starts at once; a request made during a load makes the next
	 * sleep end immediately, so it is not lost.
	 */
	public synchronized void stardload(int position)
	{
		mposition = position;
		isLoad = true;
		interrupt();
	}

	public void setStop(boolean isStop)
	{
		this.isStop = isStop;
		interrupt();
	}

}
