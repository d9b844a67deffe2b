package com.lib.util.classToJson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks what JsonAnnotationParser reads and writes: on a field, the JSON key and how the value is
 * held; on a class, the classID written beside its fields so the parser can build it back.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface JsonAnnotation {
    String name() default "";

    Type type() default Type.String;

    String classID() default "";

    enum Type {
        Bool, Short, Int, Long, Float, Double, String, Array, Object
    }
}
