/*
 * Maps one row of the MENU table to a JPA entity whose ids come from a row in the SEQUENCES table.
 * Alongside the persisted columns, two @Transient label fields are filled in by their getters from
 * numeric codes: getTypeName turns type 0 to 3 into a fixed label and getIsSaveLoggerStr turns
 * saveLogger 0 or 1 into one. For any other code, or a null one, each label getter returns
 * whatever its field already holds, either its initial value or what a setter or earlier call
 * stored.
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Transient;

@Entity
@Table(name = "MENU")
public class Menu implements Serializable {
    /**
     * Each new id is taken from the SEQUENCES row whose NAME is MENU, using its VALUE column; with
     * allocationSize 1 the provider draws one value per insert instead of reserving a block.
     */
    @Id
    @TableGenerator(name = "Sequences", table = "SEQUENCES", pkColumnName = "NAME", valueColumnName = "VALUE", pkColumnValue = "MENU", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "Sequences")
    @Column(name = "ID")
    @JtColumn(name = "ID")
    private Integer id;

    @Column(name = "IMG_URL")
    @JtColumn(name = "IMG_URL")
    private String imgUrl;

    @Column(name = "NAME")
    @JtColumn(name = "NAME")
    private String name;

    @Column(name = "PARENT_NAME")
    @JtColumn(name = "PARENT_NAME")
    private String parentName;

    @Column(name = "TITLE")
    @JtColumn(name = "TITLE")
    private String title;

    @Column(name = "LOCATION")
    @JtColumn(name = "LOCATION")
    private String location;

    /**
     * Codes 0 to 3 are the only ones getTypeName has a label for.
     */
    @Column(name = "TYPE")
    @JtColumn(name = "TYPE")
    private Integer type;
    @Transient
    private String typeName;

    @Column(name = "GRADATION")
    @JtColumn(name = "GRADATION")
    private Integer gradation;

    @Column(name = "PERMISSION_URL")
    @JtColumn(name = "PERMISSION_URL")
    private String permissionUrl;

    @Column(name = "WIDGET_IDS")
    @JtColumn(name = "WIDGET_IDS")
    private String widgetIds;

    @Column(name = "DIALOG_WIDTH")
    @JtColumn(name = "DIALOG_WIDTH")
    private Integer dialogWidth;

    @Column(name = "DIALOG_HEIGHT")
    @JtColumn(name = "DIALOG_HEIGHT")
    private Integer dialogHeight;

    /**
     * Stored as 0 or 1 for the label in getIsSaveLoggerStr; any other value is kept as is but gets
     * no label of its own.
     */
    @Column(name = "isSaveLogger")
    @JtColumn(name = "isSaveLogger")
    private Integer saveLogger;
    /**
     * Starts as the label for 0, so a menu with a null saveLogger still reports that text unless
     * setIsSaveLoggerStr replaced it.
     */
    @Transient
    private String isSaveLoggerStr = "不记录";

    /**
     * The two checks are separate ifs rather than else-if, which is harmless since 0 and 1 cannot
     * both match; a code such as 2 leaves the field as it was last set.
     */
    public String getIsSaveLoggerStr() {
        if (saveLogger == null)
            return isSaveLoggerStr;
        if (saveLogger == 0) {
            isSaveLoggerStr = "不记录";
        }
        if (saveLogger == 1) {
            isSaveLoggerStr = "记录";
        }
        return isSaveLoggerStr;
    }

    public void setIsSaveLoggerStr(String isSaveLoggerStr) {
        this.isSaveLoggerStr = isSaveLoggerStr;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getGradation() {
        return gradation;
    }

    public void setGradation(Integer gradation) {
        this.gradation = gradation;
    }

    public Integer getSaveLogger() {
        return saveLogger;
    }

    public void setSaveLogger(Integer saveLogger) {
        this.saveLogger = saveLogger;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    public String getWidgetIds() {
        return widgetIds;
    }

    public void setWidgetIds(String widgetIds) {
        this.widgetIds = widgetIds;
    }

    /**
     * Unlike isSaveLoggerStr, typeName starts as null, so a null or unknown type returns null
     * until setTypeName or an earlier call with a known type has filled it; type 2, for example,
     * writes and returns the third label.
     */
    public String getTypeName() {
        if (type == null)
            return typeName;
        if (type == 0) {
            typeName = "最顶部菜单";
        } else if (type == 1) {
            typeName = "标签页";
        } else if (type == 2) {
            typeName = "操作菜单";
        } else if (type == 3) {
            typeName = "特殊菜单";
        }
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getDialogWidth() {
        return dialogWidth;
    }

    public void setDialogWidth(Integer dialogWidth) {
        this.dialogWidth = dialogWidth;
    }

    public Integer getDialogHeight() {
        return dialogHeight;
    }

    public void setDialogHeight(Integer dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    public Integer getDialogModule() {
        return dialogModule;
    }

    public void setDialogModule(Integer dialogModule) {
        this.dialogModule = dialogModule;
    }

    /**
     * Persisted in the DIALOG_MODULE column; it is declared after its accessors, which Java allows
     * since field order does not affect access.
     */
    @Column(name = "DIALOG_MODULE")
    private Integer dialogModule;

}
