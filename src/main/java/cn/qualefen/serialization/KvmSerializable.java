/*
 * Contract for objects with indexed properties: callers read the count, then get, describe or set
 * each property by its index.
 */
package cn.qualefen.serialization;

import java.util.Hashtable;

public interface KvmSerializable{
    public Object getProperty(int index);
    public int getPropertyCount(); 
    @SuppressWarnings("unchecked")
    public void getPropertyInfo(int index, Hashtable properties,PropertyInfo info);
    public void setProperty(int index, Object value);
}
