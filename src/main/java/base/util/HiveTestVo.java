package base.util;

/**
 * Row type for HiveUtil.main; declares no fields, so no setters are looked up.
 */
public class HiveTestVo {
}
