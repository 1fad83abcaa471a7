/*
 * Declares attribute lookups by one name or several, a value update by name, and a varargs insert.
 */
package app.storage;

import java.util.List;

/** Access to the attributes table. */
public interface AttributeDao {
    List<Attribute> getAttributes(List<String> attrNames);

    Attribute getAttribute(String attrName);

    void updateAttribute(String attrName, String attrValue);

    void insertAttributes(Attribute... attributes);
}
