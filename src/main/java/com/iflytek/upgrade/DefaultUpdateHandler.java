/*
 * Handler used when needUpdate is 1; it overrides nothing, so every update event is a no-op.
 */
package com.iflytek.upgrade;

/**
 * 操作类型（为用户可取消升级状态下，具体升级操作）
 *   
 * 
 */
public class DefaultUpdateHandler extends UpdateStateHandler{
	
	//更新检查控制类对象
	final UpdateChecker owner;

	public DefaultUpdateHandler(UpdateChecker updateChecker){
		owner = updateChecker;
	}
}
