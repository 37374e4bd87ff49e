package cn.qualefen.custompackage;

/**
 * Quick-action menu item; the list screens only declare fields of this type.
 */
public class ActionItem {
}
