package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks whether a field takes part in serialization and deserialization.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {

	/**
	 * Whether this member is included in serialization; {@code true} by default.
	 */
	boolean serialize() default true;

	/**
	 * Whether this member is included in deserialization; {@code true} by default.
	 */
	boolean deserialize() default true;
}
