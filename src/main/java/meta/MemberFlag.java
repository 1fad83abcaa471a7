/*
 * Element-free marker for parameters, methods and fields, invisible to runtime reflection.
 */
package meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD })
public @interface MemberFlag
{
}
