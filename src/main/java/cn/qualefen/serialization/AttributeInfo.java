/*
 * PropertyInfo subclass that adds no fields or methods of its own.
 */
package cn.qualefen.serialization;

@SuppressWarnings("unchecked")
public class AttributeInfo extends PropertyInfo {

}
