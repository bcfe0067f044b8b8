/*
 * Carries one share record: a directory, its owner, a target and an integer privilege, each tied
 * to a column of the share table by @Column and @JtColumn. The other four fields are @Transient
 * with no logic behind them, so every getter and setter here simply reads or writes its field.
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.persistence.Transient;

@Table(name = "share")
public class MShare implements Serializable {

    @Column(name = "directory")
    @JtColumn(name = "directory")
    private String directory;

    @Column(name = "owner")
    @JtColumn(name = "owner")
    private String owner;

    @Column(name = "target")
    @JtColumn(name = "target")
    private String target;

    /**
     * A boxed Integer, so privilege is null until set, and unboxing it while null would throw
     * NullPointerException.
     */
    @Column(name = "privilege")
    @JtColumn(name = "privilege")
    private Integer privilege;

    /**
     * allTarget, shareName, myPath and myHidPath are neither read from nor written to the table
     * and start as null.
     */
    @Transient
    private String allTarget;

    @Transient
    private String shareName;

    @Transient
    private String myPath;

    @Transient
    private String myHidPath;


    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Integer getPrivilege() {
        return privilege;
    }

    public void setPrivilege(Integer privilege) {
        this.privilege = privilege;
    }

    public String getAllTarget() {
        return allTarget;
    }

    public void setAllTarget(String allTarget) {
        this.allTarget = allTarget;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getMyPath() {
        return myPath;
    }

    public void setMyPath(String myPath) {
        this.myPath = myPath;
    }

    public String getMyHidPath() {
        return myHidPath;
    }

    public void setMyHidPath(String myHidPath) {
        this.myHidPath = myHidPath;
    }
}
