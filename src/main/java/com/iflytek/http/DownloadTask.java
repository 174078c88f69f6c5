/*
 * Downloads one music file into a directory on external storage, writing into a ".temp" file that
 * is renamed to the final name once the reported length is reached. Tasks share one static
 * single-thread executor, and execute() cancels a task still waiting in its queue before
 * submitting this one. run() first reuses an existing final file or, if allowed, a local
 * audio-cache copy. Otherwise it loops connect(), which connects using the temp file's current
 * length as start offset, and transferData(), which appends the body. The public running flag is
 * the stop signal, cleared by cancel(), fail() and completion; outcomes go to a weakly held
 * DownloadListener.
 */
package com.iflytek.http;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.FileCopyUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtils;
import com.iflytek.utility.UrlUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载服务类.
 */
public class DownloadTask extends HttpProxyBase implements Comparable,Runnable {
	/**
	 * 下载存放路径.
	 */
	private String downloadDir = defaultDir;

	/**
	 * URL连接数据.
	 */
	private InputStream inputStream;

	/**
	 * 是否优先从本地缓存复制.
	 */
	private boolean useLocalCopy = false;

	/**
	 * 任务组.
	 */
	private static ThreadPoolExecutor executor = null;

	/**
	 * 每次读取后的休眠时间（毫秒）.
	 */
	private int sleepInterval = 50;
	
	/**
	 * 下载文件信息.
	 */
	private WebMusicItem musicItem;
	
	/**
	 * 当前下载开始点偏移量.
	 */
	private long startOffset;
	
	/**
	 * 当前下载范围大小.
	 */
	private long rangeSize;
	/**
	 * 当前下载总长度.
	 * */
	private int contentLength;
	/**
	 * 回调.
	 */
	WeakReference<DownloadListener> listenerRef;

	/** 当前下载状态，为true正在下载，反之下载已经停止.*/
	public boolean running = false;
	
	/** 默认下载路径.*/
	private final static String defaultDir = StoragePaths.getInstance().getRingPath();
	
	private BufferedInputStream  bufferedInput;
	private Context context;
	private String fileName;
	private File tempFile;
	private RandomAccessFile randomAccessFile;
	
	static {
		// One core and one maximum thread run tasks one at a time; the queue's 1 is only an
		// initial capacity, and priority() ranks no waiting task ahead.
		executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(1));
	}

	/**
	 * 构造方法.
	 * @param musItem 下载文件信息.
	 * @param context 上下文信息.
	 * @param fileDir 下载目录.
	 * @param useLocalCopy 是否使用缓存.
	 */
	public DownloadTask(final WebMusicItem musItem, Context context ,String fileDir,
			boolean useLocalCopy) {
		
		if (fileDir != null) {
			downloadDir = fileDir;
		}

		this.useLocalCopy = useLocalCopy;
		this.context = context;
		musicItem = musItem;
		running = true;
		fileName = musicItem.getFileName();
		// Every path built from musicItem.getFileName() during the download then names the temp
		// file, e.g. "ring.mp3" becomes "ring.mp3.temp".
		String tempFileName = fileName+ ".temp";
		musicItem.setFileName(tempFileName);
		
	}

	/**
	 * 生成不重名的文件.
	 * @param uniqueFile 已存在的文件.
	 * @return 文件对象.
	 */
	private File uniqueFile(final File uniqueFile) {
		String tempName = fileName;
		String subFileName;
		int pos;
		String baseName;
		int count = 0;
		String extName;
		// fileName must contain a '.'; with none, pos is -1 and substring throws
		// StringIndexOutOfBoundsException.
		pos = tempName.lastIndexOf('.');
		extName = tempName.substring(pos);
		baseName = tempName.substring(0, pos);

		// Counts up from 1 until a free name is found, e.g. "ring.mp3" tries "ring(1).mp3", then
		// "ring(2).mp3"; fileName keeps the chosen name for later use.
		do {
			count++;
			subFileName = baseName + '(' + count + ')' + extName;
			fileName = subFileName;
			tempName = subFileName;
		} while (new File(downloadDir + tempName).exists());

		return new File(downloadDir + tempName);
	}

	/**
	 * 下载失败错误通知.
	 * @param isMajor 是否是下载过程中错误.
	 */
	private void fail(boolean isMajor) {
		running = false;
		closeStreams();
		// While downloading, the item's name is the temp name, so this deletes the partial file
		// and a retry starts from zero.
		File tempFile = new File(downloadDir + musicItem.getFileName());
		if (tempFile.exists()) {
			tempFile.delete();
		}
		if(listenerRef != null) {
			DownloadListener listener = listenerRef.get();
			if(listener != null) {
				listener.onError(isMajor);
			}
		}
	}

	/**
	 * 下载结束通知.
	 */
	private void finishDownload() {
		
		String tempName = musicItem.getFileName();
		final File tempFile = new File(downloadDir + tempName);
		final File saveFile = new File(downloadDir + fileName);
		// uniqueFile runs before renameTo and rewrites fileName, so the name set on the item below
		// matches the file created.
		if (tempFile.renameTo(saveFile.exists() ? uniqueFile(saveFile)
				: saveFile)) {
			
			musicItem.setFileName(fileName);
			LogUtil.log("cyli8","铃声下载成功>>>>>>"+fileName);
			notifyCompleted();
		} else {
			tempFile.delete();
			if(listenerRef != null) {
				DownloadListener listener = listenerRef.get();
				if(listener != null) {
					listener.onError(true);
				}
			}
		}
	}

	/**
	 * 通知下载完成.
	 */
	private void notifyCompleted() {
		com.iflytek.utility.FileUtils.registerFile(new File(downloadDir + fileName).getAbsolutePath());
		if (listenerRef != null) {
			DownloadListener listener = listenerRef.get();
			if (listener != null) {
				listener.onDownloadCompleted();
			}
		}
	}

	/**
	 * 通知下载开始.
	 */
	private void notifyStarted() {
		if (listenerRef != null) {
			DownloadListener listener = listenerRef.get();
			if (listener != null)
				listener.onDownloadStarted(musicItem);

		}
	}
	
	/**
	 * 获取下载优先级.
	 * @param task 资源对象.
	 * @return 下载资源的优先级.
	 */
	public int priority(final DownloadTask task) {
		return 0;
	}
	
	/**
	 * 关闭连接和输入流.
	 */
	@Override
	public void closeStreams() {
		// Each resource is closed separately, so one failing close is printed and the rest still
		// close; a stream field is nulled only after its close succeeds.
		if (connection != null) {
			connection.disconnect();
		}
		if (inputStream != null) {
			try {
				inputStream.close();
				inputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
		if(randomAccessFile != null){
			try {
				randomAccessFile.close();
				randomAccessFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(bufferedInput != null){
			try {
				bufferedInput.close();
				bufferedInput = null;
			}catch (IOException e){
				e.printStackTrace();
			}
		}

	}

	/**
	 * 设置请求的字节范围.
	 * @param start 开始偏移量.
	 * @param end 终止偏移量.
	 */
	@Override
	public void setRange(final long start, final long end) {

		String type = NetworkUtils.getNetworkType(context);
		if(type != null){
			connection.setRequestProperty("RANGE", "bytes= " + start + "-" + end);
		}
	}

	/**
	 * 设置下载监听者.
	 * @param lis 需要通知的监听者.
	 */
	public void setListener(final DownloadListener lis) {

		listenerRef = new WeakReference<>(lis);
	}
	
	/**
	 * 查询当前是否是WAP状态.
	 * @return true 是WAP状态.
	 */
	@Override
	public boolean isWap(){
		// True when there is no context or no network type; otherwise true only if the type
		// contains "wap" in any letter case.
		boolean isWap = true;
		if(context != null){
			String type = NetworkUtils.getNetworkType(context);
			if(type != null){
				if(type.toLowerCase().contains("wap")){
					isWap = true;
				}else{
					isWap = false;
				}
			}
		}
		return isWap;
	}
	
	/**
	 * 启动下载.
	 */
	public void execute(){
		
		// The queue holds only tasks waiting for the single worker; its head is removed and
		// cancelled so this request replaces it, while a running task continues.
		BlockingQueue <Runnable> queue=executor.getQueue();
		
		if(queue != null && !queue.isEmpty()){
			Runnable runnable = queue.peek();
			if(runnable != null){
				executor.remove(runnable);
				if(runnable instanceof DownloadTask){
					((DownloadTask)runnable).cancel();
				}
			}
		}
		executor.execute(this);
	}

	/**
	 * 优先级比较.
	 * 
	 * @param another 下载需要优先级大于该任务.
	 */
	@Override
	public int compareTo(Object another) {
		return priority((DownloadTask)another);
	}

	/**
	 * 数据传输.
	 */
	public void transferData(){
		
		// With no SD card the pass ends after onSdcardInvalid, and running is cleared so run()'s
		// loop stops.
		if(!StoragePaths.getInstance().isSdCardAvailable()) {
			if (listenerRef != null) {
				DownloadListener listener = listenerRef.get();
				if (listener != null) {
					listener.onSdcardInvalid();
				}
			}
			running = false;
			return;
		}
		StoragePaths.getInstance().ensureRingDir();
		byte[] buffer = new byte[50*1024];
		bufferedInput =new BufferedInputStream(inputStream);
		
		if(tempFile == null){
			tempFile = new File(downloadDir + musicItem.getFileName());
		}
		
		try {
			if(!tempFile.exists() && running){
				tempFile.createNewFile();
			}
			
			// bcount starts from the size connect() recorded: the temp file length, or 0 when a
			// 200 reply restarted the file.
			int bcount = musicItem.getCurrentDownloadingSize();

			randomAccessFile = new RandomAccessFile(tempFile,"rw");
			randomAccessFile.seek(tempFile.length());
			
			int len = 0;
			while (running && (len = bufferedInput.read(buffer)) != -1) {
				// With 50 KB reads and a 50 ms pause after each, throughput is capped near 1 MB
				// per second.
				if (sleepInterval > 0) {
					Thread.sleep(sleepInterval);
				}
				
				// A card removed mid-download fails the task and deletes the temp file; the
				// IOException is caught below, ending the loop.
				if(!StoragePaths.getInstance().isSdCardAvailable()) {
					fail(true);
					throw new IOException();
				}
				
				// Free space is compared with the bytes still missing, e.g. length 120000 with
				// 51200 saved needs 68800.
				int surplusLen = musicItem.getFileLength() - bcount;
				if (getAvailableBytes() < surplusLen) {
					// running is cleared either way; the throw happens only when a listener
					// reference is set, otherwise the loop ends before the next read.
					running = false;
					if (listenerRef != null) {
						DownloadListener listener = listenerRef.get();
						if (listener != null) {
							listener.onSdcardSpaceError();
						}
						throw new IOException();
					}
				}
				
				randomAccessFile.write(buffer, 0, len);
				
				
				bcount += len;
				boolean completed = false;
				// bcount is clamped to the file length; e.g. for length 120000 with 102400 saved,
				// a 17600-byte read reaches 120000 and completes.
				if (bcount >= musicItem .getFileLength()) {
					bcount = musicItem .getFileLength();
					completed = true;
				}
				musicItem.setCurrentDownloadingSize(bcount);
				if (completed) {
					finishDownload();
					running = false;
					break;
				} else {
					if (listenerRef != null) {
						DownloadListener listener = listenerRef.get();
						if (listener != null) {
							listener.onProgress( musicItem);
						}
					}
				}

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally{
			closeStreams();
		}
	}

	/**
	 * 取消下载.
	 */
	public void cancel() {
		// Removing it stops a task still waiting; a running task stops at its next running check.
		executor.remove(this);
		running = false;
	}
	
	/**
	 * 建立连接并读取文件长度.
	 */
	public void connect() {
		
		try {
			File downloadFile = new File(downloadDir);
			if (!downloadFile.exists()) {
				downloadFile.mkdirs();
			}
			if(!tempFile.exists() && running){
				tempFile.createNewFile();
			}
			musicItem.setCurrentDownloadingSize((int)tempFile.length());
			
			// The temp file's length is the resume point for both the progress count and the
			// requested start.
			startOffset = tempFile.length();
			String strurl = UrlUtils.formatUrl(musicItem.getFileDownloadUrl());
			
			// The first request spans 50 KB from the offset, e.g. 0 to 51200; after a good reply
			// rangeSize becomes the total length.
			if (rangeSize <= 0) {
				rangeSize = 50 * 1024l;
			}

			openConnection(strurl, startOffset, startOffset + rangeSize);
			LogUtil.log("DownloadUrl= ", musicItem.getFileDownloadUrl());
			int result = connection.getResponseCode();
			
			if (HttpURLConnection.HTTP_OK == result || HttpURLConnection.HTTP_PARTIAL == result) {
				// A 200 reply ignored the range and starts at byte 0, so the temp file starts over.
				if (HttpURLConnection.HTTP_OK == result && startOffset > 0) {
					tempFile.delete();
					musicItem.setCurrentDownloadingSize(0);
				}
				String range = connection.getHeaderField("Content-Range");
				if (range == null) {
					contentLength = connection.getContentLength();
				} else {
					// The total follows the slash, e.g. "bytes 51200-102399/3000000" gives
					// 3000000.
					contentLength = Integer.parseInt(range.substring(range.indexOf("/") + 1));
				}

				LogUtil.log("liangma", "网络返回文件大小" + contentLength);

				// Unknown lengths (-1) and lengths above 102,400,000 bytes fail the task instead
				// of downloading.
				if (contentLength <= 100 * 1000 * 1024 && contentLength != -1) {

					rangeSize = contentLength;
				} else {
					
					fail(true);
					return;
				}

				inputStream = connection.getInputStream();
				if (contentLength != -1) {
					musicItem.setFileLength(contentLength);
				}

			} else {
				fail(true);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			fail(true);
		} catch (IOException e) {
			e.printStackTrace();
			fail(false);
		}
	}
	
	 public long getAvailableBytes() {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blockSize = fs.getBlockSize();
			return fs.getAvailableBlocks() * blockSize;
		}

	/**
	 * 开始下载.
	 */
	@Override
	public void run() {

		if (StoragePaths.getInstance().isSdCardAvailable() && getAvailableBytes() > 0) {
			File localFile = new File(downloadDir + fileName);
			if (localFile.exists()) {
				closeStreams();
				musicItem .setFileName(fileName);
				notifyCompleted();
				return;
			}

			if (useLocalCopy) {
				String url = musicItem .getFileDownloadUrl();
				String cachePath = StoragePaths.getInstance().getAudioCacheFile(url);

				if (cachePath != null && new File(cachePath).exists()) {
					try {
						FileCopyUtils.copy(cachePath, downloadDir
								+ fileName);
						closeStreams();
						musicItem.setFileName(fileName);
						notifyCompleted();
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			notifyStarted();
			
			tempFile = new File(downloadDir + musicItem.getFileName());

			// This first connect() supplies the file length for the space check and onProgressMax
			// below.
			connect();
			
			// Low space is only reported here and the download still proceeds; an Activity context
			// gets the notice on its UI thread.
			if (getAvailableBytes() < musicItem .getFileLength()) {
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new SdcardSpaceNotifier(this));
				} else {
					if (listenerRef != null) {
						DownloadListener listener = listenerRef.get();
						if (listener != null) {
							listener.onSdcardSpaceError();
						}
					}
				}
			}

			if (running) {
				if (listenerRef != null) {
					DownloadListener listener = listenerRef.get();
					if (listener != null) {
						listener.onProgressMax();
					}
				}
			}
			
			// Each pass reconnects from the temp file's current length; completion, cancel(),
			// fail() and storage errors end the loop by clearing running.
			while (running && tempFile != null && tempFile.length() < contentLength) {
				connect();
				transferData();
			}
			
			tempFile = null;
		} else {
			if(context instanceof Activity) {
				((Activity) context).runOnUiThread(new InvalidSdcardNotifier(this));
			}else{
				if(listenerRef != null) {
					DownloadListener listener = listenerRef.get();
					if(listener != null) {
						listener.onSdcardInvalid();
					}
				}
			}
			closeStreams();
		}
	}

	
}
