package com.Nortador.zdcq.uc;

/**
 * 
 * Sdk接入配置类
 *
 */
public class UCSdkConfig {
	/**
     * CPID:渠道商ID
     */
    public static int cpId = 30017;
    /**
     * 游戏ID
     */
    public static int gameId = 538871;
    /**
     * 服务器ID
     */
    public static int serverId = 2970;
    /**
     * debug模式：true false，请在接入测试阶段调为true，会有sdk调试信息输出；发行阶段调为false
     */
    public static boolean debugMode = false;
}
