/*
 * Bundles one VerInfo, one SplashInfo and one PluginInfo. Each is null until its setter runs, and
 * each getter returns the stored object itself.
 */
package com.symevia.live.bean;

public class TvConfig {
	private VerInfo version;
	private SplashInfo splash;
	private PluginInfo plugin;
	public PluginInfo getPlugin() {
		return plugin;
	}
	public SplashInfo getSplash() {
		return splash;
	}
	public VerInfo getVersion() {
		return version;
	}
	public void setPlugin(PluginInfo plugin) {
		this.plugin = plugin;
	}
	public void setSplash(SplashInfo splash) {
		this.splash = splash;
	}
	public void setVersion(VerInfo version) {
		this.version = version;
	}
	
}
