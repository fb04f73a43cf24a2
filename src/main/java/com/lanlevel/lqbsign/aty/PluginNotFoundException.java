/*
 * Throwable that holds a plugin name and builds its message around it, pointing to plugins.xml
 * configuration, on every getMessage call.
 */
package com.lanlevel.lqbsign.aty;

public class PluginNotFoundException extends Throwable{

	private static final long serialVersionUID = 1L;
	
	private String pluginName;

	public PluginNotFoundException(String pluginName) {
		this.pluginName = pluginName;
	}
	
	@Override
	public String getMessage() {
		return "Plugin " + pluginName + "未找到,请检查plugins.xml是否配置";
	}
}
