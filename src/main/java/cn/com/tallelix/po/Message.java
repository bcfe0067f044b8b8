/*
 * 即时消息, row of table message: sender ("login(nickname)"), receiver (login name), content, time.
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Mapped both by JPA and by JtColumn with the same lower-case column names; timeStr is the only
 * field that is not stored.
 */
@SuppressWarnings("serial")
@Entity
@Table(name = "message")
public class Message implements Serializable {

	/**
	 * The database assigns the id on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	@JtColumn(name = "id")
	private Integer id;

	@Column(name = "time")
	@JtColumn(name = "time")
	private Date time;

	@Column(name = "sender")
	@JtColumn(name = "sender")
	private String sender;

	@Column(name = "receiver")
	@JtColumn(name = "receiver")
	private String receiver;

	@Column(name = "content")
	@JtColumn(name = "content")
	private String content;

	/**
	 * Not stored; getTimeStr fills it on demand from time.
	 */
	@Transient
	private String timeStr;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * A value set here lasts only while time is null, because getTimeStr overwrites it as soon as
	 * time is present.
	 */
	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	/**
	 * Formats time as yyyy-MM-dd HH:mm:ss and keeps the text in timeStr.
	 */
	public String getTimeStr() {
		// With time null, the last stored timeStr is returned unchanged, which may itself be null.
		if (time != null) {
			// A new SimpleDateFormat is built on each call because that class is not thread-safe
			// to share.
			timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		}
		return timeStr;
	}
}
