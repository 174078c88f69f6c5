package com.iflytek.ui.helper;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.stat.ActivityStat;
import com.iflytek.stat.CheckStat;
import com.iflytek.stat.ClientEndStat;
import com.iflytek.stat.ClientStartStat;
import com.iflytek.stat.DiyStat;
import com.iflytek.stat.MsgStat;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.SearchStat;
import com.iflytek.stat.SplashImgStat;
import com.iflytek.stat.StatBatch;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 统计事件管理者。
 *
 */
public class StatEventManager extends AnalyseEventManager {
	/**
	 * 事件个数
	 */
	private int eventCount;

	/**
	 * 实体对象
	 */
	private static StatEventManager instance;

	/**
	 * 获取实体对象。
	 */
	public static StatEventManager getInstance() {
		// Returns the shared instance, creating it on first call.
		if (instance == null) {
			instance = new StatEventManager();
		}
		return instance;
	}

	/**
	 * 重置事件计数。
	 */
	public static void resetEventCount() {
		// This only resets the NewStat sequence counter, creating the instance if needed.
		if (instance == null) {
			instance = new StatEventManager();
		}
		instance.eventCount = 0;
	}

	/**
	 * 添加搜索统计事件。
	 * 
	 * @param data
	 *            数据
	 */
	public void addSearchStat(SearchRingAndSuitResult data, String key,
			String displayName, RingResItem item, String searchId, String piwikId) {
		// Search events with no data or no piwikId are dropped silently.
		if (data == null || piwikId == null) {
			return;
		}

		BaseEvtData evt = new SearchStat(data, key, displayName, item,
				searchId, piwikId);
		recordEvent(evt);
	}

	/**
	 * 添加启动画面点击统计事件。
	 * 
	 * @param type
	 *            类型
	 * @param id
	 *            标识
	 */
	public void addSplashImgStat(String type, String id) {
		BaseEvtData evt = new SplashImgStat(type, id);
		recordEvent(evt);
	}

	/**
	 * 添加检测统计事件。
	 * 
	 * @param type
	 *            类型
	 * @param result
	 *            结果
	 * @param version
	 *            新版本号
	 */
	public void addCheckStat(String type, String result, String version) {
		// A check event is recorded only when its type is not blank.
		if (TextLayoutUtils.isNotBlank(type)) {
			BaseEvtData evt = new CheckStat(type, result, version);
			recordEvent(evt);
		}
	}

	/**
	 * 添加消息统计事件。
	 * 
	 * @param type
	 *            消息类型
	 * @param rsxCode
	 *            日志码
	 * @param id
	 *            消息标识
	 * @param keyword
	 *            关键字
	 */
	public void addMsgStat(String type, String rsxCode, String id, String keyword) {
		// Both type and id must be non-blank. Unlike the other stat methods, this goes through
		// addEvent rather than recordEvent.
		if (TextLayoutUtils.isNotBlank(type) && TextLayoutUtils.isNotBlank(id)) {
			BaseEvtData evt = new MsgStat(type, rsxCode, id, keyword);
			addEvent(evt);
		}
	}

	/**
	 * 添加活动统计事件。
	 * 
	 * @param code
	 *            事件码
	 * @param type
	 *            编辑类型
	 * @param target
	 *            目标对象
	 * @param opType
	 *            操作类型
	 * @param rsxCode
	 *            资源码
	 * @param id
	 *            标识
	 */
	public void addActivityStat(String code, String type, String target,
			String opType, String rsxCode, String id) {
		BaseEvtData evt = new ActivityStat(code, type, target, opType, rsxCode,
				id);
		recordEvent(evt);
	}

	/**
	 * 添加diy统计
	 * 
	 * @param isCancel
	 *            是否为取消
	 * @param templateId
	 *            模板标识
	 * @param templateName
	 *            模板名称
	 * @param styleId
	 *            风格标识
	 * @param styleName
	 *            风格名称
	 * @param ringId
	 *            铃声标识
	 * @param ringName
	 *            铃声名称
	 */
	public void addDiyStat(String isCancel, String templateId,
			String templateName, String styleId, String styleName,
			String ringId, String ringName) {
		BaseEvtData evt = new DiyStat(isCancel, templateId, templateName,
				styleId, styleName, ringId, ringName);
		recordEvent(evt);
	}

	/**
	 * 添加新服务统计事件。
	 * 
	 * @param opType
	 *            操作类型
	 * @param id
	 *            标识
	 * @param opView
	 *            操作视图
	 * @param result
	 *            结果
	 * @param tip
	 *            提示
	 * @param mobile
	 *            号码
	 * @param key
	 *            关键字
	 * @param rsxCode
	 *            资源码
	 * @param extras
	 *            其他信息
	 */
	public void addNewStat(String opType, String id, String opView,
			String result, String tip, String mobile, String key,
			String rsxCode, int time, ProtocolParams extras) {
		// The post-increment numbers NewStat events "0", "1", "2" and so on since the last
		// resetEventCount.
		BaseEvtData evt = new NewStat(opType, id, opView, result, tip, mobile,
				key, rsxCode, time, extras, eventCount++ + "");
		recordEvent(evt);
	}

	@Override
	public void upload() {
		// A null or empty batch sends nothing. The response reaches uploadCallback, which decides
		// on requeue or the next timer.
		if (eventsToUpload != null && !eventsToUpload.isEmpty()) {
			StatBatch batch = new StatBatch();
			batch.setEvents(eventsToUpload);
			HttpRequestSender.send(batch, uploadCallback, batch.getPostContent());
		}
	}

	/**
	 * 添加客户端启动统计事件。
	 */
	public void addClientStart() {
		ClientStartStat evt = new ClientStartStat();
		recordEvent(evt);
	}

	/**
	 * 添加客户端结束统计事件。
	 */
	public void addClientEnd() {
		ClientEndStat evt = new ClientEndStat();
		// The end event is saved through CacheForEverHelper, not queued, so it is not part of any
		// batch here.
		CacheForEverHelper.save(evt);
	}
}
