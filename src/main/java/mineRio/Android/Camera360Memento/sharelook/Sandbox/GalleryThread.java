package mineRio.Android.Camera360Memento.sharelook.Sandbox;

public abstract class GalleryThread extends Thread
{

	private boolean isStop = false;
	private int mposition;
	private boolean isLoad = false;

	@Override
	public void run()
	{
		begin();
		while (!isStop)
		{
			if (isLoad)
			{
				loadimage(mposition);
			}
			isLoad = false;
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

	public synchronized void stardload(int position)
	{
		isLoad = true;
		mposition = position;
		interrupt();
	}

	public void setStop(boolean isStop)
	{
		this.isStop = isStop;
	}

}
