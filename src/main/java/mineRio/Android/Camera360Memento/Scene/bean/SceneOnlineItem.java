/*
 * Plain value holder for an online scene entry: its hot, new and paid flags plus its current
 * download state, with a getter and setter for each.
 */
package mineRio.Android.Camera360Memento.Scene.bean;

public class SceneOnlineItem
{
	private boolean isHot;
	private boolean isNew;
	private boolean needPay;
	private SceneItemState state;
	
	public SceneOnlineItem(boolean isHot, boolean isNew, boolean needPay, SceneItemState state)
	{
		this.isHot = isHot;
		this.isNew = isNew;
		this.needPay = needPay;
		this.state = state;
	}

	public boolean isHot()
	{
		return isHot;
	}

	public void setHot(boolean isHot)
	{
		this.isHot = isHot;
	}

	public boolean isNew()
	{
		return isNew;
	}

	public void setNew(boolean isNew)
	{
		this.isNew = isNew;
	}

	public boolean isNeedPay()
	{
		return needPay;
	}

	public void setNeedPay(boolean needPay)
	{
		this.needPay = needPay;
	}

	
	public SceneItemState getState()
	{
		return state;
	}

	public void setState(SceneItemState state)
	{
		this.state = state;
	}



	public static enum SceneItemState
	{
		/**
		 * 下载中。
		 */
		downloading,
		/**
		 * 准备下载。
		 */
		toDownload,
		/**
		 * 下载失败。
		 */
		downloadFail,
		/**
		 * 下载成功。
		 */
		downloadSuccess,
		/**
		 * 已经存在在手机中。
		 */
		existInLocal,
		/**
		 * 初始状态。
		 */
		none
		
	}
}
