package ru.garnelix.easysoap.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Expresses the matching between a class and a SOAP object.<br/>
 * Attach it to a class.
 *  
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SoapObject {
	/**
	 * Namespace of the object.
	 */
	String namespace() default "";
	
	/**
	 * Action name.
	 */
	String action() default "";
	
	/**
	 * Java type of the object.
	 */
	Class type() default SoapField.class;
}
