/*
 * setSoundFile must run before the view is created. It stores the file and resets the range, and
 * onCreateView then starts a whole-song decode. Decodes run on RunnableExecutor and report through
 * DecodeCallback. onRunComplete hands decode results to DecodeListener and posts every action to
 * ProcessStepRunnable on mHandler, which carries out the next step. The range is kept in MP3
 * frames and shared by the seek bars and the waveform. Every move clears mDecodeSuccess, so the
 * next preview decodes again. A cut runs on AudioCutThread, and message 100001 then decodes the
 * cut with action 5.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaveformListener;
import com.iflytek.control.WaveformView;
import com.iflytek.control.dialog.AudioSelectPopup;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.EqualizerSelectListener;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.player.PcmPlayer;
import com.iflytek.player.item.MultiPcmItem;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.runnable.DecodeCallback;
import com.iflytek.ui.create.runnable.EncodeRunnable;
import com.iflytek.ui.create.runnable.FadeAndEqRunnable;
import com.iflytek.ui.create.runnable.Mp3DecodeRunnable;
import com.iflytek.ui.create.runnable.RunnableExecutor;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑一首本地MP3：看波形、选帧范围、带淡入淡出和等化试听，剪切的范围做过淡入淡出和等化后压成AAC，
 * 经设置铃声的弹框设为来电、闹钟、短信或联系人铃声，或存到铃声目录，做好的铃声可上传。
 */
public class LocalMusicEditFragment extends CreateWorkBaseFragment implements DecodeCallback, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, ComputeWaveHelper.ComputeWaveListener, EqualizerSelectListener, WaveformListener {

	/**
	 * Preview modes stored in mDecodeTpye. Mode 0, used by onCreateView, is the whole-song decode
	 * that also computes the waveform.
	 */
	static final int DECODE_EQ = 1;
	static final int DECODE_FADE_IN = 2;
	static final int DECODE_FADE_OUT = 3;
	static final int DECODE_FADE_IN_ALL = 4;
	final int PLAY_TYPE_ALL = 0;
	final int PLAY_TYPE_FADE = 1;
	/**
	 * Fade lengths in ms, indexed by mFadeIndex, so index 2 fades 2000 ms in and out. The index
	 * follows the order of the create_fade_names entries.
	 */
	private static final int[] FADE_MS = { 0, 1000, 2000, 3000 };
	/**
	 * Preferences file holding the fade index and equalizer of the last saved work.
	 */
	private static final String LAST_PARAM_PREFS = "create_last_param";

	/**
	 * Cleared on every range move and on reset. While it is true, startPreview reuses mPcmPath
	 * instead of decoding again.
	 */
	volatile boolean mDecodeSuccess;
	boolean mIsWorkSaved;
	/**
	 * Reset to false each time a cut starts.
	 */
	volatile boolean mCancelCutRing;
	AudioParam mAudioParam;
	View mEqualizerBtn;
	View mFadeBtn;
	String mPcmPath;
	String mDstAAcFile;
	String mFadeAndEqPcmPath;
	/**
	 * The mode chosen by startPreview; onRunComplete computes the waveform only when it is 0.
	 */
	int mDecodeTpye;
	/**
	 * The selected range in MP3 frames; moveRange keeps mStartPos no greater than mEndPos.
	 */
	int mStartPos;
	int mEndPos;
	/**
	 * Fade bounds in frames, which startPreview clamps inside the range.
	 */
	int mFadeInEndPos;
	int mFadeOutStartPos;
	/**
	 * 0 means set as ring and 2 means save; set by startCut.
	 */
	int mOperateType;
	Runnable mDecodeRunnable;
	Runnable mAudioCutRunnable;
	FadeAndEqRunnable mFadeAndEqRunnable;
	EncodeRunnable mEncodeRunnable;
	CheapSoundFile mSoundFile;
	private String mSrcPath;
	private String mName;
	int mEqType;
	int mFadeIndex;
	private PcmPlayer mPlayer;
	private TextView mRangeText;
	private SeekBar mStartBar;
	private SeekBar mEndBar;
	private WaveformView mWaveView;
	private AudioSelectPopup mAudioPopup;
	private List mPopupItems;
	private String mEqName;
	private String mCutMp3Path;
	private boolean mTouchMovesStart;
	/**
	 * Receives the decode callbacks that onRunComplete and onUpdateAudioParam forward.
	 */
	private final DecodeListener mDecodeListener = new DecodeListener(this);

	/**
	 * Created with no looper, so it runs on the thread that built the fragment; decode and error
	 * results come back through it.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100001) {// 剪切成功：剪下的帧解成PCM，以动作5进入淡入淡出、等化和压缩
				// Decodes the whole cut file, frames 0 to Integer.MAX_VALUE, into a new PCM path
				// and reports back with action 5.
				mAudioCutRunnable = new Mp3DecodeRunnable(mCutMp3Path, StoragePaths.getInstance().newPcmPath("cut"), 0,
						Integer.MAX_VALUE, LocalMusicEditFragment.this, 5);
				RunnableExecutor.getInstance().execute(mAudioCutRunnable);
			} else if (msg.what == 100002) {
				// A failed cut is reported as a play error of type 5 with code -1.
				post(new PlayErrorRunnable(LocalMusicEditFragment.this, 5, -1));
			}
		}
	};

	void setSoundFile(CheapSoundFile soundFile, String path, String name) {
		mSoundFile = soundFile;
		mSrcPath = path;
		mName = name;
		// resetData clears the fade and the equalizer, so it must run before the saved values are
		// read back over them.
		resetData();
		// 新的编辑从上次保存作品时的淡入淡出时长和等化类型开始
		SharedPreferences last = MyApplication.getInstance().getSharedPreferences(LAST_PARAM_PREFS, Context.MODE_PRIVATE);
		mFadeIndex = last.getInt("fade_index", 0);
		mEqType = last.getInt("eq_type", 0);
		mEqName = last.getString("eq_name", null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.create_edit, container, false);
		((TextView) root.findViewById(R.id.create_edit_title)).setText(mName);
		mRangeText = (TextView) root.findViewById(R.id.create_edit_range);
		mStartBar = (SeekBar) root.findViewById(R.id.create_edit_start);
		mEndBar = (SeekBar) root.findViewById(R.id.create_edit_end);
		mEqualizerBtn = root.findViewById(R.id.create_edit_eq);
		mFadeBtn = root.findViewById(R.id.create_edit_fade);
		mWaveView = (WaveformView) root.findViewById(R.id.create_edit_wave);
		mWaveView.setListener(this);
		for (int id : new int[] { R.id.create_edit_play, R.id.create_edit_eq, R.id.create_edit_fade,
				R.id.create_edit_set, R.id.create_edit_save, R.id.create_edit_reset, R.id.create_edit_upload }) {
			root.findViewById(id).setOnClickListener(this);
		}
		mStartBar.setOnSeekBarChangeListener(this);
		mEndBar.setOnSeekBarChangeListener(this);
		mPlayer = new PcmPlayer();
		mPlayer.init(mActivity);
		// Gives the bars the frame count as their maximum before any decode has happened.
		updateBars();
		updateFadeBtnStatus();
		updateEqualizerStatus();
		// With no sound file nothing is decoded and no waveform appears.
		if (mSoundFile != null) {
			startPreview(0);// 先解整首，解完算波形
		}
		return root;
	}

	public boolean isWorkSaved() {
		return mIsWorkSaved;
	}

	/** 放弃编辑：范围回到整首，效果清空。 */
	public void resetData() {
		stopPlay();
		mStartPos = 0;
		// An end equal to the frame count selects the whole song; it is 0 when there is no file.
		mEndPos = mSoundFile == null ? 0 : mSoundFile.getNumFrames();
		mEqType = 0;
		mEqName = null;
		mFadeIndex = 0;
		mDecodeSuccess = false;
		mIsWorkSaved = false;
		updateBars();
		// mFadeBtn is null before onCreateView, so the labels are refreshed only once the views
		// exist.
		if (mFadeBtn != null) {
			updateFadeBtnStatus();
			updateEqualizerStatus();
		}
	}

	private void updateBars() {
		// Also called from setSoundFile before the views exist, when only the fields are set.
		if (mStartBar == null) {
			return;
		}
		int frames = mSoundFile == null ? 0 : mSoundFile.getNumFrames();
		mStartBar.setMax(frames);
		mEndBar.setMax(frames);
		mStartBar.setProgress(mStartPos);
		mEndBar.setProgress(mEndPos);
		updateDisplay();
	}

	void updateDisplay() {
		if (mRangeText != null) {
			// For example, frames 0 to 1000 at 44100 Hz show as "0.0s - 26.122s".
			mRangeText.setText(frameToMs(mStartPos) / 1000f + "s - " + frameToMs(mEndPos) / 1000f + "s");
			mWaveView.setRange(mStartPos, mEndPos);
		}
		// While playing, it posts an UpdateDisplayRunnable 500 ms later.
		if (isPlaying()) {
			mHandler.postDelayed(new UpdateDisplayRunnable(this), 500);
		}
	}

	private int frameToMs(int frame) {
		int rate = mSoundFile == null ? 0 : mSoundFile.getSampleRate();
		// Frames hold 1152 samples at 32 kHz and above and 576 below; the long product avoids
		// overflow, and a rate of 0 gives 0. For example, frame 100 at 22050 Hz is
		// 100*576*1000/22050 = 2612 ms.
		return rate == 0 ? 0 : (int) ((long) frame * (rate >= 32000 ? 1152 : 576) * 1000 / rate);
	}

	private int msToFrame(int ms) {
		int rate = mSoundFile.getSampleRate();
		// The inverse, rounding down: 1000 ms at 44100 Hz is 44100/1152 = 38 frames. There is no
		// null guard, so a sound file must be set.
		return (int) ((long) ms * rate / 1000 / (rate >= 32000 ? 1152 : 576));
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// The setProgress calls in updateBars arrive with fromUser false and are ignored here, so
		// the range is not moved twice.
		if (!fromUser) {
			return;
		}
		moveRange(bar == mStartBar, progress);
		updateDisplay();
	}

	/** 把范围的起点（start为真）或终点移到frame，不越过另一端。 */
	private void moveRange(boolean start, int frame) {
		if (start) {
			// For example, with the range 100–400, dragging the start to 500 stops it at 400.
			mStartPos = Math.min(frame, mEndPos);
		} else {
			mEndPos = Math.max(frame, mStartPos);
		}
		// Any move makes the decoded PCM stale, so the next preview decodes again.
		mDecodeSuccess = false;
	}

	@Override
	public void waveformDraw() {
	}

	/** 按下波形：离按下的帧较近的一端跟着手指移动。 */
	@Override
	public void waveformTouchStart(float x) {
		int frame = xToFrame(x);
		// A tie goes to the start. For example, with the range 100–400, a touch at 250 moves the
		// start.
		mTouchMovesStart = Math.abs(frame - mStartPos) <= Math.abs(frame - mEndPos);
		waveformTouchMove(x);
	}

	@Override
	public void waveformTouchMove(float x) {
		moveRange(mTouchMovesStart, xToFrame(x));
		// Uses updateBars rather than updateDisplay, so the seek bars follow the touch as well.
		updateBars();
	}

	@Override
	public void waveformTouchEnd() {
	}

	private int xToFrame(float x) {
		int frames = mSoundFile == null ? 0 : mSoundFile.getNumFrames();
		int width = Math.max(1, mWaveView.getWidth());
		// Scales x by frames/width and clamps the result to 0..frames; a width of at least 1
		// avoids dividing by zero before layout. For example, x = 540 on a 1080-pixel view with
		// 2000 frames gives frame 1000.
		return (int) Math.max(0, Math.min(frames, (long) (x * frames / width)));
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.create_edit_play) {
			if (isPlaying()) {
				stopPlay();
			} else {
				// A nonzero fade selects DECODE_FADE_IN_ALL; otherwise DECODE_EQ is used.
				startPreview(getFadeInDuration() > 0 ? DECODE_FADE_IN_ALL : DECODE_EQ);
			}
		} else if (id == R.id.create_edit_eq) {
			QueryRevbsResult revbs = CacheForEverHelper.readQueryRevbsResult();
			// Equalizer choices come from the cached revbs result; the list is null if nothing is
			// cached.
			showChoices(mEqualizerBtn, revbs == null ? null : revbs.getRevbList(), new EqualizerDismissListener(this));
		} else if (id == R.id.create_edit_fade) {
			List items = new ArrayList();
			// Fade options are built as name-only RevbItems, so they can share the equalizer
			// popup.
			for (String name : getResources().getStringArray(R.array.create_fade_names)) {
				RevbItem item = new RevbItem();
				item.mName = name;
				items.add(item);
			}
			showChoices(mFadeBtn, items, new FadeDismissListener(this));
		} else if (id == R.id.create_edit_upload) {
			// Uploads the AAC file last named by startCut.
			if (!startUpload(mDstAAcFile)) {
				mHandler.post(new UploadFailToastRunnable(this));
			}
		} else if (id == R.id.create_edit_set) {
			// Type 0 sets the result as a ring; type 2 saves it.
			startCut(0);
		} else if (id == R.id.create_edit_save) {
			startCut(2);
		} else if (id == R.id.create_edit_reset) {
			ConfirmDialog dialog = new ConfirmDialog(mActivity, null, "放弃本次编辑？", true);
			dialog.setListener(new ConfirmDialogAdapter(this));
			dialog.show();
		}
	}

	/** 音效弹框列出items（音效或淡入淡出时长），盖在anchor下方。 */
	private void showChoices(View anchor, List items, PopupWindow.OnDismissListener onDismiss) {
		mPopupItems = items;
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		mAudioPopup = new AudioSelectPopup(mActivity, items, null, 0, this, onDismiss);
		anchor.setBackgroundResource(android.R.color.darker_gray);
		// The popup's y is the anchor's top in the window plus the anchor's height, so the popup
		// sits just below the anchor.
		mAudioPopup.showAt(anchor, 0, location[1] + anchor.getHeight());
	}

	@Override
	public void onEqualizerSelect(RevbItem item) {
		if (item.mId == null) {// 淡入淡出的选项没有音效id
			// mPopupItems is the list of the open popup, so indexOf gives the option's position,
			// which indexes FADE_MS.
			mFadeIndex = mPopupItems.indexOf(item);
		} else {
			// Equalizer ids must be numeric; parseInt throws NumberFormatException on any other
			// id.
			mEqType = Integer.parseInt(item.mId);
			mEqName = item.mName;
		}
		mAudioPopup.dismiss();
	}

	void updateEqualizerStatus() {
		((TextView) mEqualizerBtn).setText(mEqName != null ? mEqName : getString(R.string.create_edit_eq));
	}

	void updateFadeBtnStatus() {
		((TextView) mFadeBtn).setText(getResources().getStringArray(R.array.create_fade_names)[mFadeIndex]);
	}

	int getEqType() {
		return mEqType;
	}

	/**
	 * Both getters read the same index, so the fade-in and fade-out lengths are always equal.
	 */
	int getFadeInDuration() {
		return FADE_MS[mFadeIndex];
	}

	int getFadeOutDuration() {
		return FADE_MS[mFadeIndex];
	}

	/** 先把选中范围解码成PCM（范围变了才重解），解完由ProcessStepRunnable开始播放。 */
	private void startPreview(int decodeType) {
		mDecodeTpye = decodeType;
		// For example, a range of 100–500 at 44100 Hz with a 1000 ms fade (38 frames) gives a
		// fade-in end of 138 and a fade-out start of 462. In a range shorter than the fade, both
		// bounds clamp to the range.
		mFadeInEndPos = Math.min(mEndPos, mStartPos + msToFrame(getFadeInDuration()));
		mFadeOutStartPos = Math.max(mStartPos, mEndPos - msToFrame(getFadeOutDuration()));
		// Reuses the PCM by calling onRunComplete directly, the same path a finished decode takes.
		if (mDecodeSuccess) {
			onRunComplete(mPcmPath, Mp3DecodeRunnable.ACTION_DECODE);
			return;
		}
		showWaitDialog();
		// Each decode writes to a new PCM file.
		mPcmPath = StoragePaths.getInstance().newPcmPath("edit");
		mDecodeRunnable = new Mp3DecodeRunnable(mSrcPath, mPcmPath, mStartPos, mEndPos, this);
		RunnableExecutor.getInstance().execute(mDecodeRunnable);
	}

	/** 试听已解码的范围；PCM从mStartPos起，start、end为帧号。 */
	void onPlay(int start, int end, boolean fadeIn, boolean fadeOut, int playType) {
		stopPlay();
		try {
			MultiPcmItem item = new MultiPcmItem(0, new String[] { mPcmPath }, mAudioParam.getSampleRate(),
					mAudioParam.getChannelCount(), mAudioParam.getBitsPerSample());
			if (fadeIn) {
				item.setFadeIn(getFadeInDuration());
			}
			if (fadeOut) {
				item.setFadeOut(getFadeOutDuration());
			}
			item.setEqMode(mEqType);
			// The PCM begins at mStartPos, so frame numbers are shifted first. For example, with
			// start 100, playing frames 138–500 becomes frames 38–400, which are then converted to
			// ms.
			mPlayer.setPlayRange(frameToMs(start - mStartPos), frameToMs(end - mStartPos));
			mPlayer.play(item);
			updateDisplay();
		} catch (RuntimeException e) {
			toast("解码失败，播放出错");
		}
	}

	boolean isPlaying() {
		return mPlayer != null && mPlayer.getState() == com.iflytek.player.PlayState.PLAYING;
	}

	private void stopPlay() {
		if (isPlaying()) {
			mPlayer.stop();
		}
	}

	/**
	 * 整帧剪下选中范围，解码后做淡入淡出和等化，压成AAC存到铃声目录，type 0设铃声、2保存。
	 */
	void startCut(int type) {
		stopPlay();
		mOperateType = type;
		// Cleared so that an earlier cancel does not stop this cut.
		mCancelCutRing = false;
		StoragePaths.getInstance().ensureRingDir();
		// The millisecond suffix makes each file name unique, for example name_<millis>.aac in the
		// ring folder.
		mDstAAcFile = StoragePaths.getInstance().getRingPath() + mName + "_" + System.currentTimeMillis() + ".aac";
		mCutMp3Path = StoragePaths.getInstance().newRecordPath("cut", ".mp3");
		mFadeAndEqPcmPath = StoragePaths.getInstance().newPcmPath("fade");
		if (mActivity != null) {
			showWaitDialog();
		}
		AudioCutHelper helper = new AudioCutHelper(this, new File(mCutMp3Path), mStartPos, mEndPos);
		// The same field later holds the cut's decode runnable, set when message 100001 arrives.
		mAudioCutRunnable = new AudioCutThread(helper);
		helper.start();
	}

	/** 做好的铃声交给设置铃声的弹框：来电、闹钟、短信或联系人。 */
	void startSet(String file) {
		SetLocalRingDialog dialog = new SetLocalRingDialog(mActivity, null, 102, null, null, null, file, mName, null, null);
		dialog.setResultListener(new EditSetResultListener(this));
		dialog.showDialog();
	}

	void startSave(String file, boolean upload) {
		// Saving continues as step 9 of ProcessStepRunnable on mHandler.
		mHandler.post(new ProcessStepRunnable(this, 9, file));
	}

	void rememberLastParam() {
		// commit writes synchronously, so the values are on disk before the next edit reads them
		// in setSoundFile.
		MyApplication.getInstance().getSharedPreferences(LAST_PARAM_PREFS, Context.MODE_PRIVATE).edit()
				.putInt("fade_index", mFadeIndex).putInt("eq_type", mEqType).putString("eq_name", mEqName).commit();
	}

	/** 作品设为铃声的统计：type是EditSetResultListener按设置方式给的统计码（8、9、10）。 */
	void analyseDiyStat(String type) {
		StatEventManager.getInstance().addNewStat("create", null, mName, null, null, null, type, null, 0, null);
	}

	/** 作品的淡入淡出（模板）和等化（风格）统计。 */
	void analyseFadeAndEqStat() {
		StatEventManager.getInstance().addDiyStat("0", String.valueOf(getFadeInDuration()),
				mActivity.getResources().getStringArray(R.array.create_fade_names)[mFadeIndex], String.valueOf(mEqType), mEqName,
				null, mName);
	}

	void deleteFile(String path) {
		// A null path is ignored, and the result of delete is not checked.
		if (path != null) {
			new File(path).delete();
		}
	}

	@Override
	public void onRunComplete(String path, int action) {
		if (action == Mp3DecodeRunnable.ACTION_DECODE) {
			mDecodeListener.onRunComplete(path, action);
			if (mDecodeTpye == 0) {// 整首的PCM：每个MP3帧一条波形
				int rate = mAudioParam.getSampleRate();
				// One waveform value per MP3 frame's worth of 16-bit PCM. For example, 44100 Hz
				// stereo gives 1152*2*2 = 4608 bytes per frame.
				new ComputeWaveHelper((rate >= 32000 ? 1152 : 576) * mAudioParam.getChannelCount() * 2,
						mAudioParam.getChannelCount(), this).start(path);
			}
		}
		// Every action, decode or not, is posted so that ProcessStepRunnable picks the next step
		// on the handler's thread.
		mHandler.post(new ProcessStepRunnable(this, action, path));
	}

	@Override
	public void onComputeWaveSuccess(final ArrayList<Integer> waveList) {
		// Posted so that the waveform view is touched only on the handler's thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mWaveView != null) {
					mWaveView.setWaveList(waveList);
				}
			}
		});
	}

	@Override
	public void onComputeWaveError() {
	}

	@Override
	public void onUpdateDuration(int second) {
	}

	@Override
	public void onRunError(int type, int error) {
		// Errors are posted to the handler thread with their type and code.
		mHandler.post(new PlayErrorRunnable(this, type, error));
	}

	@Override
	public void onUpdateAudioParam(AudioParam audioParam) {
		mDecodeListener.onUpdateAudioParam(audioParam);
	}

	@Override
	public void onRunProgress(int max, int current, int ret) {
	}

	@Override
	public void onDestroyView() {
		// Playback stops before the view is torn down, so sound does not outlive the screen.
		stopPlay();
		super.onDestroyView();
	}
}
