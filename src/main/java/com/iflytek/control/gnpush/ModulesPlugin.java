/*
 * Cordova bridge plugin through which a page discovers which native bridge modules exist, which
 * actions each exposes and their versions. execute sends its three actions to helpers that return
 * plain strings. One gives a comma-separated list of four module names; the other two give a JSON
 * array built from a JSON array of requested names. Lookups build a fresh instance of the named
 * plugin just to read its getFunctions and getVersion, so the answers match those classes. Unknown
 * names are dropped from the result rather than reported.
 */
package com.iflytek.control.gnpush;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.TextLayoutUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;

public class ModulesPlugin extends BasePlugin {

	private static final String ACTION_GETALLMODULENAMES = "cdv_getAllModuleNames";
	private static final String ACTION_GETMODULEFUNCTIONSANDVERSION = "cdv_getModuleFunctionsAndVersion";
	private static final String ACTION_GETMODULEVERSION = "cdv_getModuleVersion";

	/**
	 * Passes straight to BasePlugin's handling of parsed arguments; the actions below are handled
	 * in the raw-string overload.
	 */
	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) {
		return super.execute(action, args, callbackContext);
	}

	@Override
	public boolean execute(String action, String rawArgs,
			CallbackContext callbackContext) {
		boolean flag = false;
		if (ACTION_GETALLMODULENAMES.equals(action)) {
			flag = true;
			String moduleNames = getAllModulenames();
			callbackContext.success(moduleNames);
		} else if (ACTION_GETMODULEFUNCTIONSANDVERSION.equals(action)) {
			flag = true;
			String functionsAndVersion = getModuleFunctionsAndVersion(rawArgs);
			callbackContext.success(functionsAndVersion);
		} else if (ACTION_GETMODULEVERSION.equals(action)) {
			flag = true;
			String functionsAndVersion = getModuleVersion(rawArgs);
			callbackContext.success(functionsAndVersion);
		} else {
			callBackError(callbackContext, action);
		}

		return flag;
	}

	/**
	 * 获取全部模块名
	 */
	public String getAllModulenames() {
		// Order is fixed and ModulesPlugin itself is not listed, giving
		// ClientInfoPlugin,UserInfoPlugin,PagePlugin,MediaPlugin.
		return ClientInfoPlugin.class.getSimpleName() + ","
				+ UserInfoPlugin.class.getSimpleName() + ","
				+ PagePlugin.class.getSimpleName() + ","
				+ MediaPlugin.class.getSimpleName();

	}

	/**
	 * 获取模块功能和版本信息
	 */
	public String getModuleFunctionsAndVersion(String rawArgs) {

		// rawArgs must be a JSON array of module names; e.g. ["MediaPlugin","Foo"] gives an array
		// with one object holding moduleName MediaPlugin, functionNames cdv_stopPlayer and version
		// 1.0.1. Blank input returns null.
		String str = null;
		if (TextLayoutUtils.isNotBlank(rawArgs)) {
			JSONArray array = JSONArray.parseArray(rawArgs);

			JSONArray functionAndVersiontArray = new JSONArray();
			for (int i = 0; i < array.size(); i++) {
				JSONObject obj = getFuncationAndVersion(array.getString(i));
				if (obj != null) {
					functionAndVersiontArray.add(obj);
				}
			}
			str = functionAndVersiontArray.toString();
		}
		return str;
	}

	/**
	 * Name matching is exact and case-sensitive; null is returned for unknown names so the caller
	 * skips them.
	 */
	private JSONObject getFuncationAndVersion(String str) {
		JSONObject obj = new JSONObject();
		if (ClientInfoPlugin.class.getSimpleName().equals(str)) {
			obj.put("moduleName", str);
			getNV(new ClientInfoPlugin(), obj);
		} else if (UserInfoPlugin.class.getSimpleName().equals(str)) {
			obj.put("moduleName", str);
			getNV(new UserInfoPlugin(), obj);
		} else if (PagePlugin.class.getSimpleName().equals(str)) {
			obj.put("moduleName", str);
			getNV(new PagePlugin(), obj);
		} else if (MediaPlugin.class.getSimpleName().equals(str)) {
			obj.put("moduleName", str);
			getNV(new MediaPlugin(), obj);
		} else {
			obj = null;
		}

		return obj;
	}

	/**
	 * Fills functionNames and version from the plugin's own overrides; a null object is left
	 * alone.
	 */
	private void getNV(BasePlugin basePlugin, JSONObject obj) {
		if (obj != null) {
			obj.put("functionNames", basePlugin.getFunctions());
			obj.put("version", basePlugin.getVersion());
		}
	}

	/**
	 * 获取模块版本信息
	 */
	public String getModuleVersion(String rawArgs) {

		// Same input and filtering as getModuleFunctionsAndVersion, but each object carries only
		// moduleName and version.
		String str = null;
		if (TextLayoutUtils.isNotBlank(rawArgs)) {
			JSONArray array = JSONArray.parseArray(rawArgs);
			JSONArray functionAndVersiontArray = new JSONArray();
			for (int i = 0; i < array.size(); i++) {
				JSONObject obj = getVersion(array.getString(i));
				if (obj != null) {
					functionAndVersiontArray.add(obj);
				}
			}
			str = functionAndVersiontArray.toString();
		}
		return str;
	}

	public JSONObject getVersion(String str) {
		JSONObject obj = new JSONObject();
		if (ClientInfoPlugin.class.getSimpleName().equals(str)) {
			obj.put("moduleName", str);
			obj.put("version", (new ClientInfoPlugin()).getVersion());
		} else if (UserInfoPlugin.class.getSimpleName().equals(str)) {
			obj.put("moduleName", str);
			obj.put("version", (new UserInfoPlugin()).getVersion());
		} else if (PagePlugin.class.getSimpleName().equals(str)) {
			obj.put("moduleName", str);
			obj.put("version", (new PagePlugin()).getVersion());
		} else if (MediaPlugin.class.getSimpleName().equals(str)) {
			obj.put("moduleName", str);
			obj.put("version", (new MediaPlugin()).getVersion());
		} else {
			obj = null;
		}
		return obj;
	}

	@Override
	public String getFunctions() {
		// Lists this plugin's own actions, comma-separated, in the same form the helpers report
		// for other modules.
		return ACTION_GETALLMODULENAMES + "," + ACTION_GETMODULEFUNCTIONSANDVERSION + ","
				+ ACTION_GETMODULEVERSION;
	}

	@Override
	public String getVersion() {
		return "1.0.2";
	}

}
