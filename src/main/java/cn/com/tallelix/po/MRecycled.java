/*
 * Holds one row of the movers_recycled table as a JPA entity, with the persisted fields read and
 * written through plain accessors and four @Transient fields that are never stored. Three of those
 * transient values are derived from path each time their getter runs: getPathStr shortens it for
 * display, while getOldPosition and getFileName split it at the last occurrence of the separator
 * returned by HelperComm.getSymbolByServer. Because these getters overwrite their fields on every
 * call, a value given to setPathStr, setOldPosition or setFileName only lasts until the matching
 * getter runs.
 */
package cn.com.tallelix.po;

import base.HelperComm;
import base.util.annotation.JtColumn;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "movers_recycled")
public class MRecycled implements Serializable {

    /**
     * IDENTITY lets the database assign the key on insert, so id stays null on a new instance
     * until it has been persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    @JtColumn(name = "ID")
    private  Integer id;

    @Column(name = "PATH")
    @JtColumn(name = "PATH")
    private String path;

    @Column(name = "Type")
    @JtColumn(name = "Type")
    private Integer type;

    @Column(name = "SIZE")
    @JtColumn(name = "SIZE")
    private Long size;

    @Column(name = "POSITION")
    @JtColumn(name = "POSITION")
    private Integer position;

    @Column(name = "User_name")
    @JtColumn(name = "User_name")
    private String userName;

    @Column(name = "Modify_time")
    @JtColumn(name = "Modify_time")
    private Date modifyTM;

    @Column(name = "Delete_time_lv1")
    @JtColumn(name = "Delete_time_lv1")
    private Date deleteTMLV1;

    @Column(name = "Delete_time_lv2")
    @JtColumn(name = "Delete_time_lv2")
    private Date deleteTMLV2;

    @Column(name = "SPath")
    @JtColumn(name = "SPath")
    private String sPath;

    /**
     * sizeStr is not derived anywhere in this class, so it holds only what a caller sets and
     * starts as null.
     */
    @Transient
    private String sizeStr;

    @Transient
    private String pathStr;

    @Transient
    private String oldPosition;

    @Transient
    private String fileName;

    /**
     * getsPath/setsPath and getSPath/setSPath both read and write the same sPath field, so either
     * pair sees changes made through the other.
     */
    public String getsPath() {
        return sPath;
    }

    public void setsPath(String sPath) {
        this.sPath = sPath;
    }

    public String getPathStr() {
        // Truncates to the first 30 characters plus "...", so a 45-character path yields 33
        // characters. This getter never null-checks path, so a null path throws
        // NullPointerException here, unlike getOldPosition and getFileName. Any value set through
        // setPathStr is overwritten on each call.
        if(path.length() > 30){
            pathStr = path.substring(0,30)+"..." ;
        }else {
            pathStr = path;
        }
        return pathStr;
    }

    public void setPathStr(String pathStr) {
        this.pathStr = pathStr;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getModifyTM() {
        return modifyTM;
    }

    public void setModifyTM(Date modifyTM) {
        this.modifyTM = modifyTM;
    }

    public Date getDeleteTMLV1() {
        return deleteTMLV1;
    }

    public void setDeleteTMLV1(Date deleteTMLV1) {
        this.deleteTMLV1 = deleteTMLV1;
    }

    public Date getDeleteTMLV2() {
        return deleteTMLV2;
    }

    public void setDeleteTMLV2(Date deleteTMLV2) {
        this.deleteTMLV2 = deleteTMLV2;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    public String getSPath() {
        return sPath;
    }

    public void setSPath(String sPath) {
        this.sPath = sPath;
    }

    /**
     * Keeps everything up to and including the last separator; with a "/" separator, path
     * "/data/a/b.txt" has its last "/" at index 7 and gives "/data/a/". If the separator is
     * absent, lastIndexOf returns -1, substring(0, 0) yields the empty string, and a null path
     * also yields the empty string.
     */
    public String getOldPosition() {
        String symbolWL = HelperComm.getSymbolByServer();
        if(path != null){
            oldPosition = path.substring(0,path.lastIndexOf(symbolWL)+1);
        }else {
            oldPosition = "";
        }

        return oldPosition;
    }

    public void setOldPosition(String oldPosition) {
        this.oldPosition = oldPosition;
    }

    /**
     * Takes what follows the last separator, so the same "/data/a/b.txt" gives "b.txt"; a path
     * with no separator comes back whole, since -1 + 1 starts the substring at index 0.
     */
    public String getFileName() {
        String symbolWL = HelperComm.getSymbolByServer();
        if(path != null){
            fileName = path.substring(path.lastIndexOf(symbolWL)+1);
        }else {
            fileName = "";
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
