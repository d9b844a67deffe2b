/*
 * Takes an HTTP result, parses its message as an app config and returns the parse outcome. Only
 * when parsing succeeds does it write the raw text to the private config file, in the directory
 * named by the active config's file path. The parsed object serves only as a validity check; the
 * active configuration is not replaced here.
 */
package com.lib.core.config;

import com.lib.file.FileUtils;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonParseTask;

/**
 * 校验并保存下载的配置文件的任务类
 */
public class ConfigLoadTask extends JsonParseTask {
	private HttpTaskResult params;
	@Override
	public <Params> void inputs(Params value) {
		super.inputs(value);
		// Assumes the input is an HttpTaskResult; doTask later reads its message.
		params = (HttpTaskResult) value;
	}

	@Override
	public <TResult> TResult outputs() {
		return super.outputs();
	}

	@Override
	public boolean doTask() {
		super.doTask();
		AppConfig appConfig = new AppConfig();
		boolean result = ConfigParser.parse(appConfig, params.getMessage());
		/**
		 * 仅当解析结果成功的情况下才将内容写入文件系统中
		 */
		if (result) {
			FileUtils.writePrivateFile(ConfigManager.getInstance().getContext(), ConfigManager.getInstance().getConfig().fileConfig.path, ConfigManager.APP_CONFIG, params.getMessage());
		}
		return result;
	}
}
