package com.fenvatra.db;

/**
 * Each model reports its own id, its table name and the DDL that creates that table.
 */
public interface DbModel {

	/**
	 * Obtiene el id del modelo.
	 * 
	 * @return El id.
	 */
	int getId();

	/**
	 * Establece el id del modelo
	 * 
	 * @param id
	 *            El id a establecer.
	 */
	void setId(int id);

	/**
	 * Obtiene el nombre de la tabla para el modelo.
	 * 
	 * @return El nombre de la tabla.
	 */
	String getTableName();

	/**
	 * Genera la instruccion DDL de creación de tabla.
	 * 
	 * @return La instruccion.
	 */
	String getCreateStatement();
}
