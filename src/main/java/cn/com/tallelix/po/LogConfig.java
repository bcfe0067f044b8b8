/*
 * Value type of GlobalCache.logConfigMap; nothing in the code fills or reads that map yet.
 */
package cn.com.tallelix.po;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LogConfig implements Serializable {
}
