package ru.garnelix.easysoap.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Expresses the matching between a field and an XML element of a SOAP request.<br/>
 * Attach it to a field.
 *
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SoapField {

    /**
     * XML element name in the SOAP request.
     */
    String name() default "";

    /**
     * Java type of the element.
     */
    Class type() default SoapField.class;

    /**
     * Is the XML element required?
     */
    boolean required() default true;

    /**
     * Namespace of the element.
     */
    String namespace() default "";

}
