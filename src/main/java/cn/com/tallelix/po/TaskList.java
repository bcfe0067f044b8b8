/*
 * 备份任务: the backup task the remote backup agent reports (no table). eventType 1 daily, 2 weekly
 * (periodValue = weekday); executeTime "HH:mm". The numbers start at 0 so a placeholder task can be shown.
 */
package cn.com.tallelix.po;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TaskList implements Serializable {

	/**
	 * Numeric fields start as 0 instead of null, so callers can unbox them without a null check;
	 * taskName, executeTime, taskEndTime and processRate still start as null.
	 */
	private Integer taskID = 0;

	private String taskName;

	private Integer eventType = 0;

	/**
	 * Read together with eventType and executeTime: eventType 2, periodValue 3 and executeTime
	 * "02:30" mean weekly on weekday 3 at 02:30.
	 */
	private Integer periodValue = 0;

	/**
	 * Kept as text and never parsed here, so any check of the "HH:mm" form has to happen where the
	 * value is set.
	 */
	private String executeTime;

	private Integer reserveCount = 0;

	private Integer taskStatus = 0;

	private String taskEndTime;

	/**
	 * Unlike the other numbers, this has no default, so it is null until set and must be checked
	 * before it is unboxed.
	 */
	private Double processRate;

	public Integer getTaskID() {
		return taskID;
	}

	public void setTaskID(Integer taskID) {
		this.taskID = taskID;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public Integer getEventType() {
		return eventType;
	}

	public void setEventType(Integer eventType) {
		this.eventType = eventType;
	}

	public Integer getPeriodValue() {
		return periodValue;
	}

	public void setPeriodValue(Integer periodValue) {
		this.periodValue = periodValue;
	}

	public String getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}

	public Integer getReserveCount() {
		return reserveCount;
	}

	public void setReserveCount(Integer reserveCount) {
		this.reserveCount = reserveCount;
	}

	public Integer getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(Integer taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getTaskEndTime() {
		return taskEndTime;
	}

	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}

	public Double getProcessRate() {
		return processRate;
	}

	public void setProcessRate(Double processRate) {
		this.processRate = processRate;
	}
}
