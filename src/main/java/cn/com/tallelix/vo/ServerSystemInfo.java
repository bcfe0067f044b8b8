/*
 * 主备服状态: type of GlobalCache.serverSystemInfo, which nothing in the code sets or reads yet.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ServerSystemInfo implements Serializable {
}
