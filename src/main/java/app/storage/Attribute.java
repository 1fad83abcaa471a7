/*
 * Plain row holder for one attribute name and its string value.
 */
package app.storage;

import androidx.annotation.NonNull;

public final class Attribute {
    @NonNull
    public String attributeName;
    public String attributeValue;
}
