/*
 * Queues YUV frames for each render channel and hands them to native OpenGL ES drawing code, with
 * one background thread per channel. CreateChannel asks the native side for a channel index. That
 * index is the key for the surface map and the render task map, and it is also the thread's name.
 * Render, SetFrameRate, Update and ClearScreen look up the task by that index. Each RenderRunnable
 * owns a locked frame queue that PutData fills on the caller's thread and that its own loop
 * drains, pacing native render calls by frame rate and queue depth. release() interrupts every
 * thread, empties all three collections and frees native state.
 */
package com.dornevan;

import android.graphics.Bitmap;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: XYuvShowAgent.java
 * @Description: 通过OPENGL ES渲染YUV数据，有特殊格式方法。
 * 
 */
public class XYuvShowAgent {
	static { System.loadLibrary("NetSDKExtra"); }
	
	public static final String TAG = "XYuvShowAgent";
	
	public static int MAX_YUV_DATA_COUNT = 20;//数据栈最大个数
	
	private static XYuvShowAgent xYuvShowAgent;
	
	/**
	 * Creates the single instance on the first call and runs the native initObj on it before
	 * returning, so that setup happens once per process.
	 */
	public static XYuvShowAgent getInstance()
	{
		if (xYuvShowAgent ==null)
		{
			xYuvShowAgent = new XYuvShowAgent();
			xYuvShowAgent.initObj();
		}
		
		return xYuvShowAgent;
	}

	private XYuvShowAgent(){
		
	}
	
	//生成渲染索引对照数据表（xml里创建的EGL环境和对应索引）
	private Map<Integer, Object> glSurfaceList = new HashMap<Integer, Object>();
	//渲染索引与渲染任务对照表
	private Map<Integer, RenderRunnable> RenderRunnableList = new HashMap<Integer, RenderRunnable>();
	//渲染线程列表
	private List<Thread> RenderThreadsList = new ArrayList<Thread>();

	/***
	 * 创建EGL环境加入到渲染列表
	 * @param surface 回调参数
	 * @return 渲染通道索引
	 */
	public int CreateChannel(Object surface) {

		// The index returned by the native init becomes the channel key; the thread starts before
		// this returns, so Render can be called right away.
		int ret = init(surface);
		glSurfaceList.put(ret, surface);
		RenderRunnable r = new RenderRunnable(ret);
		RenderRunnableList.put(ret, r);
		Thread thread = new Thread(r, String.valueOf(ret));
		RenderThreadsList.add(thread);
		thread.start();
		return ret;
	}
	
	/**
	 * 设置渲染窗口色彩
	 * @param chnIndex 是Open对应的索引值。
	 * @param R 体RGB模式的R值。
	 * @param G 体RGB模式的G值。
	 * @param B 体RGB模式的B值。
	 */
	public void SetClearColorRGB(int chnIndex, int R, int G, int B)
	{
		// Any component outside 0..255 turns the call into a no-op, and no error reaches the
		// caller.
		if(R < 0 || R > 255 || G < 0 || G > 255 || B < 0 || B > 255)
		{
			return;
		}
		setClearColor(chnIndex, R, G, B);
	}

	/**
	 * 压入码流数据，等待渲染。如果运行时发现列表已满则返回错误
	 * @param chnIndex 渲染通道索引
	 * @param yuvDataBuf 数据buf
	 * @param bufLen 数据长度
	 * @param width 宽
	 * @param height 高
	 * @param scaleFactor 缩放倍数．比如１：没有缩放。２：是缩放２倍。
	 * @param scaleImgXPos 缩放后的起始位置。比如如果scaleFactor是２，则scaleImgXPos只能是0或者或者width/2
	 * @param scaleImgYPos 同scaleImgXPos。
	 * @return
	 */
	public int Render(int chnIndex, ByteBuffer yuvDataBuf, int bufLen,
			int width, int height, float scaleFactor, int scaleImgXPos,
			int scaleImgYPos)
	{
		RenderRunnable r = RenderRunnableList.get(chnIndex);
		if(r == null)
		{
			return  XYuvLibDefines.ERR_NOT_FOUND;
		}
		// Returns ERR_DATA_LIST_FULL when the channel's queue is over its limit; that frame is
		// then dropped, not retried.
		return r.PutData(yuvDataBuf, bufLen, width, height, scaleFactor, scaleImgXPos, scaleImgYPos);
	}
	

	/**
	 * 设置内部渲染循环的速度
	 * @param chnIndex 渲染通道索引
	 * @param framerate fps
	 */
	public int SetFrameRate(int chnIndex, int framerate)
	{
		RenderRunnable r = RenderRunnableList.get(chnIndex);
		if(r == null)
		{
			return XYuvLibDefines.ERR_NOT_FOUND;
		}
		// Zero or a negative value is accepted here; the render loop then falls back to a 34 ms
		// interval.
		r.m_framerate = framerate;
		
		Log.d(TAG, "render channel " + chnIndex + " set frame rate " + framerate);
		return XYuvLibDefines.ERR_NO;
	}

	/***
	 * 更新窗体
	 * @param chnIndex 渲染通道索引
	 * @return 0表示成功，其他为错误代码。
	 */
	public int Update(int chnIndex, float width, int x, int y)
    {
		RenderRunnable r = RenderRunnableList.get(chnIndex);
		if(r != null)
		{
			// Queued frames are thrown away before the native update; a channel with no render
			// task still reaches the native call, and its result is returned.
			r.Clear();
		}
		return update(chnIndex, width, x, y);
    }
    
    /***
     * 清理当前对象内的所有资源数据
     */
    public void ClearScreen(int chnIndex)
    {
    	RenderRunnable r = RenderRunnableList.get(chnIndex);
		if(r != null)
		{
			// The native clear runs only when a render task exists for the channel.
			r.Clear();
			clear(chnIndex);
		}
		
		
    }
    
    /***
     * 依据索引值释放对应s当前的渲染通道。建议每创建一条通道，release一条释放。
     * @param index 通道索引
     * @return
     */
    public int release(int index) 
    {
    	try
    	{
    		// Treats index as a position in the thread list; any exception from the lookup or the
    		// interrupt is printed, and the native channel release still runs.
    		Thread r = RenderThreadsList.get(index);
    		r.interrupt();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	    return releaseChannel(index);
    }
    
    /***
     * 在类销毁时，释放所有资源，建议在销毁类时调用
     */
    public void release()
    {
    	for(Thread t : RenderThreadsList)
    	{
			if(t != null)
			{
				t.interrupt();
			}
    	}
    	
    	// Clearing only drops the references; each thread ends on its own once the interrupt
    	// reaches one of its sleeps.
    	RenderThreadsList.clear();
		RenderRunnableList.clear();
    	glSurfaceList.clear();
        releaseLocal();
    }
    
    public void StartRender(int index)
    {
    	startRender(index);
    }
    
    public void  StopRender(int index)
    {
    	stopRender(index);
    	// Runs the native stop and clear only; frames already in this channel's Java queue stay
    	// queued.
    	clear(index);
    	
    }
    
	public int ShotScreen(int  render_index, String path) {

		return shotScreen(render_index, path);
	}
    
	private class RenderRunnable implements Runnable
	{
		/**
		 * Guards yuvDataList, which PutData and Clear touch from caller threads and GetData from
		 * the render thread.
		 */
		final Object DataListLock = new Object();
		List<YuvDataStore> yuvDataList = new LinkedList<YuvDataStore>();
		int m_chnIndex = -1;
		int m_framerate = 30;
		
		private RenderRunnable(int index)
		{
			m_chnIndex = index;
		}
		
		/**
		 *  压入码流数据，等待渲染。如果运行时发现列表已满则返回错误
		 * @param yuvDataBuf 数据buf
		 * @param bufLen 数据长度
		 * @param width 宽
		 * @param height 高
		 * @return
		 */
		public int PutData(ByteBuffer yuvDataBuf, int bufLen,
				int width,  int height, float scaleFactor, int scaleImgXPos, int scaleImgYPos)
		{
			YuvDataStore yuvData = new YuvDataStore(yuvDataBuf, bufLen, width, height, scaleFactor, scaleImgXPos, scaleImgYPos);
			synchronized (DataListLock)
			{
				// Rejects only when the list already holds more than MAX_YUV_DATA_COUNT frames;
				// with the default of 20, a push still succeeds at 20 queued and the list reaches
				// 21.
				if(yuvDataList.size() > MAX_YUV_DATA_COUNT)
				{
					return  XYuvLibDefines.ERR_DATA_LIST_FULL;
				}
				yuvDataList.add(yuvData);
			}
			return XYuvLibDefines.ERR_NO;
		}
		
		/***
		 *  获得码流数据
		 * @return 错误返回null
		 */
		public YuvDataStore GetData()
		{
			YuvDataStore yuv = null;
			synchronized (DataListLock)
			{
				if(yuvDataList.size() > 0)
				{
					// Removes from the head, so frames render in the order they were pushed.
					yuv = yuvDataList.remove(0);
				}
			}
			return yuv;
		}
		
		public void Clear()
		{
			synchronized (DataListLock)
			{
				yuvDataList.clear();
			}
		}

		/**
		 * Uptime of the last pass that tried to take a frame; starting at 0 lets the first pass
		 * through at once.
		 */
		long  lastRenderTime =0;
		@Override
		public void run() {

			//设置线程优先级, 否则在快速渲染时界面可能会出现卡顿
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
			
			while(true)
			{
				try 
				{
					long curTime = SystemClock.uptimeMillis();
					// At 30 fps the interval is 1000/30 = 33 ms; with m_framerate at 0 or below it
					// is 34 ms.
					int frameInterval = (this.m_framerate>0)?1000/this.m_framerate:34;
					// Waits out a full interval unless the queue is at least half full (10 of the
					// default 20); at that depth frames are drained with no pacing at all.
					if((curTime -lastRenderTime < frameInterval) && (yuvDataList.size() < MAX_YUV_DATA_COUNT/2))
					{
						Thread.sleep(1);
						continue;
					}
					
					// With fewer than 4 frames queued the wait stretches to two intervals, so at
					// 30 fps a nearly empty queue is drawn every 66 ms, and 4 to 9 queued frames
					// every 33 ms.
					if((curTime -lastRenderTime < (2*frameInterval)) && (yuvDataList.size() < 4)) {
						Thread.sleep(1);
						continue;
					}

					// Stamped before taking a frame, so a pass that finds the queue empty still
					// restarts the wait.
					lastRenderTime = curTime;

					YuvDataStore yuvData = GetData();
					if(yuvData == null)
					{
						Thread.sleep(1);
						continue;
					}

					// array() needs a buffer backed by a heap array; a direct buffer throws, the
					// generic catch prints the error, and that frame is lost.
					render(m_chnIndex, 
							yuvData.yuvDataBuf.array(), 
							yuvData.bufLen,
							yuvData.width, 
							yuvData.height, 
							yuvData.scaleFactor, 
							yuvData.scaleImgXPos,
							yuvData.scaleImgYPos);
				} 
				catch (InterruptedException e) 
				{
					// An interrupt from release ends the loop and the thread; it normally surfaces
					// at one of the sleep calls.
					break;
				}
				catch (Exception e)
				{
					// Any other failure is printed and the loop keeps running.
					e.printStackTrace();
				}
			}	
		}
	}
	
	private class YuvDataStore
	{
		int width = 0, height = 0, bufLen = 0;
		/**
		 * Holds the caller's buffer itself, so its bytes are read only when the render thread
		 * reaches this frame.
		 */
		ByteBuffer yuvDataBuf = null;
		float scaleFactor = 1.0f;
		int scaleImgXPos = 0;
		int scaleImgYPos = 0;
		
		public YuvDataStore(ByteBuffer yuvDataBuf, int bufLen, int width,
				int height, float scaleFactor, int scaleImgXPos, int scaleImgYPos) {
			this.width = width;
			this.height = height;
			this.bufLen = bufLen;
			this.yuvDataBuf = yuvDataBuf;
			this.scaleFactor = scaleFactor;
			this.scaleImgXPos = scaleImgXPos;
			this.scaleImgYPos = scaleImgYPos;
		}
	}
	
	static private native int init(Object glSurface);
	native private int initObj();
	static private native void render(int chnIndex, byte[] yuvDataBuf, int bufLen, int width,
			int height, float scaleFactor, int scaleImgXPos, int scaleImgYPos);
	static private native int update(int chnIndex, float width, int x, int y);
	static private native void clear(int chnIndex);
	static private native int releaseChannel(int chnIndex);
	static private native void releaseLocal();
	static private native void setClearColor(int chnIndex, int R, int G, int B);
	static private native void startRender(int chnIndex);
	static private native void stopRender(int chnIndex);
	static private native int shotScreen(int  chnIndex, String path);
	
	
	//截图回调接口函数
		private int ScreenShotCBJNI(int iEvent, int[] lpBuf, int lpBufLen, int width, int height, String shotFileName)
		{
			try {
				
				File shotFile=new File(shotFileName);
				FileOutputStream out=new FileOutputStream(shotFile);
				   //保存拍照文件
				Bitmap bitmap = Bitmap.createBitmap(lpBuf, width, height, Bitmap.Config.ARGB_8888);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				bitmap.recycle();
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as an unwritable path, returns -1; success returns 0.
				return -1;
			}
			return 0;
		}
	
}
