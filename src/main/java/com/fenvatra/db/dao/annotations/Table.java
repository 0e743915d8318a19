package com.fenvatra.db.dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotacion que nos permite informacion acerca de una clase de modelo
 * relacionada con su tabla correspondiente dentro de la BD.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	/**
	 * Nombre de la tabla.
	 */
	String name();
}
